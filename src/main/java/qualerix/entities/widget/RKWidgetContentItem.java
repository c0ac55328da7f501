/*
 * One piece of widget content: a type, a data string and a style map. TYPE_IMG and TYPE_TXT are
 * the type values named here, but setType does not restrict it to them.
 */
package qualerix.entities.widget;

import java.util.HashMap;
import java.util.Map;

public class RKWidgetContentItem {

    public static final String TYPE_IMG = "Img";
    public static final String TYPE_TXT = "Text";
    private String data;
    /**
     * Defaults to an empty map, so getStyle returns non-null unless setStyle was given null.
     */
    private Map<String, Object> style = new HashMap<>();
    private String type;

    public String getData() {
        return data;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setStyle(final Map<String, Object> style) {
        this.style = style;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
