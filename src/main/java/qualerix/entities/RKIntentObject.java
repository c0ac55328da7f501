/*
 * Plain holder for a parsed intent: domain, intent name, a string-to-string slot map, the matched
 * pattern, start and end positions, confidence, voice, version and confirm text. Slots can be
 * added one at a time with addSlot or replaced all at once with setSlots.
 */
package qualerix.entities;

import java.util.HashMap;
import java.util.Map;

public class RKIntentObject {

    private String domain;
    private String intent;
    /**
     * Starts as an empty HashMap so that addSlot works on a fresh object; passing null to setSlots
     * makes a later addSlot throw NullPointerException.
     */
    private Map<String, String> slots = new HashMap<>();
    private String pattern;
    /**
     * posStart, posEnd and confidence read as zero until they are set.
     */
    private int posStart = 0;
    private int posEnd = 0;
    private float confidence = 0;
    private String voice;
    private String version;
    private String confirm;

    public void addSlot(String key,String value) {
        // An existing key is overwritten. getSlots returns this same map, so edits made through it
        // show up here too.
        this.slots.put(key,value);
    }

    public float getConfidence() {
        return confidence;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getDomain() {
        return domain;
    }

    public String getIntent() {
        return intent;
    }

    public String getPattern() {
        return pattern;
    }

    public int getPosEnd() {
        return posEnd;
    }

    public int getPosStart() {
        return posStart;
    }

    public Map<String, String> getSlots() {
        return slots;
    }

    public String getVersion() {
        return version;
    }

    public String getVoice() {
        return voice;
    }

    public void setConfidence(final float confidence) {
        this.confidence = confidence;
    }

    public void setConfirm(final String confirm) {
        this.confirm = confirm;
    }


    public void setDomain(final String domain) {
        this.domain = domain;
    }


    public void setIntent(final String intent) {
        this.intent = intent;
    }


    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }


    public void setPosEnd(final int posEnd) {
        this.posEnd = posEnd;
    }


    public void setPosStart(final int posStart) {
        this.posStart = posStart;
    }

    public void setSlots(final Map<String, String> slots) {
        this.slots = slots;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setVoice(final String voice) {
        this.voice = voice;
    }

}
