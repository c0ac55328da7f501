/*
 * Pairs a button title with an RKWidgetButtonAction that holds a target and parameters.
 */
package qualerix.entities.widget;

public class RKWidgetButton {

    private RKWidgetButtonAction action;
    private String title;

    public RKWidgetButtonAction getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(final RKWidgetButtonAction action) {
        this.action = action;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

}
