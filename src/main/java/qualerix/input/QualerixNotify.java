package qualerix.input;

/**
 * Delivers one event as a device name and text payload, and returns true if the event was
 * consumed.
 */
public interface QualerixNotify {
    boolean notify(String dev, String obj);
}
