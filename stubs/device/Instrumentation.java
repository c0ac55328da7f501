package device;

import qualerix.content.QualerixContext;

/**
 * Stand-in for the device framework's Instrumentation, which hands input events to the app's
 * QualerixContext. The framework reaches notifyEventFromInstrumentation through two layers of its
 * own, and ART's Thread.getStackTrace adds one frame (VMStack) that this JVM does not, so three
 * layers stand for them here.
 */
public class Instrumentation {
    public boolean notifyEventToQualerixContext(String event) {
        return dispatchInputEvent(event);
    }

    private boolean dispatchInputEvent(String event) {
        return deliverInputEvent(event);
    }

    private boolean deliverInputEvent(String event) {
        return sendInputEvent(event);
    }

    private boolean sendInputEvent(String event) {
        return QualerixContext.getInstance().notifyEventFromInstrumentation(event);
    }
}
