/*
 * Describes a button action as a target string plus a map of parameters of any type. params stays
 * null until setParams is called.
 */
package qualerix.entities.widget;

import java.util.Map;

public class RKWidgetButtonAction {
    private Map<String, Object> params;
    private String target;

    public Map<String, Object> getParams() {
        return params;
    }

    public String getTarget() {
        return target;
    }

    public void setParams(final Map<String, Object> params) {
        this.params = params;
    }

    public void setTarget(final String target) {
        this.target = target;
    }
}
