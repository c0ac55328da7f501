/*
 * Holds a confirmation request: its type, method, slot, gesture, prompt text, a list of options
 * and the RKIntentObject it concerns. The lowercase constants carry names that pair them with the
 * type, method and slot fields, but no method here reads them or checks that the fields hold one
 * of them.
 */
package qualerix.entities;

public class RKConfirmObject {

    public final static String type_intent = "intent";
    public final static String type_slot = "slot";
    public final static String method_voice = "voice";
    public final static String method_gesture = "gesture";
    public final static String slot_confirm = "confirm";

    private String gesture;
    private String method;
    private String slot;
    private String tts;
    private String type;
    /**
     * Stored and returned by reference, so changes a caller makes to the array are visible through
     * this object.
     */
    private String[] options;
    private RKIntentObject intent;

    public String getGesture() {
        return gesture;
    }

    public RKIntentObject getIntent() {
        return intent;
    }

    public String getMethod() {
        return method;
    }

    public String[] getOptions() {
        return options;
    }

    public String getSlot() {
        return slot;
    }

    public String getTts() {
        return tts;
    }

    public String getType() {
        return type;
    }

    public void setGesture(final String gesture) {
        this.gesture = gesture;
    }


    public void setIntent(final RKIntentObject intent) {
        this.intent = intent;
    }


    public void setMethod(final String method) {
        this.method = method;
    }

    public void setOptions(final String[] options) {
        this.options = options;
    }

    public void setSlot(final String slot) {
        this.slot = slot;
    }

    public void setTts(final String tts) {
        this.tts = tts;
    }

    public void setType(final String type) {
        this.type = type;
    }

}
