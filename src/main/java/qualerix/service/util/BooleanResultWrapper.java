package qualerix.service.util;

/**
 * A boolean that threads share, such as a ready flag guarded by a lock and condition.
 */
public class BooleanResultWrapper {
    private volatile boolean result;

    public BooleanResultWrapper(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
