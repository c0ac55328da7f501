/*
 * Holds a widget time as a long timestamp, which defaults to zero, and a time-zone string; this
 * class fixes no unit for the timestamp.
 */
package qualerix.entities.widget;

public class RKWidgetTime {
    private long timeStamp;
    private String timeZone;

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }
}
