/*
 * Generic envelope for a widget: a payload of type T, the sending package info, an RKWidgetTime
 * and a type string.
 */
package qualerix.entities.widget;

public class RKWidget<T> {

    private T data;
    private RKWidgetPackageInfo from;
    private RKWidgetTime time;
    private String type;

    public T getData() {
        return data;
    }

    public RKWidgetPackageInfo getFrom() {
        return from;
    }

    public RKWidgetTime getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFrom(final RKWidgetPackageInfo from) {
        this.from = from;
    }

    public void setTime(final RKWidgetTime time) {
        this.time = time;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Names the known type values as constants; setType still accepts any string.
     */
    public static class RKWidgetType {
        public static final String TYPE_MIXED_IMG_AND_TEXT = "MixedImgAndText";
    }
}
