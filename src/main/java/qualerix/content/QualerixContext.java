/*
 * Provides a process-wide singleton that holds a binder proxy to the "rkim" system service and
 * routes input listener registrations one of two ways. In service mode a registration goes to
 * QualerixInputClient together with that proxy and the caller's user id. In application mode the
 * listener is wrapped in a QualerixInputNotify and appended to an in-memory list keyed by device
 * name. notifyEventFromInstrumentation later parses a JSON event, finds the matching list and
 * calls each wrapper on it in registration order.
 */
package qualerix.content;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

import qualerix.input.QualerixInputClient;
import qualerix.input.QualerixInputNotify;
import qualerix.input.QualerixNotify;
import qualerix.os.IRKInputManager;
import qualerix.os.RKInputManagerNative;
import qualerix.service.util.RemoteServiceHelper;

public class QualerixContext {
    public static final String TAG = "QualerixContext";

    /**
     * from application
     */
    public static final int FLAG_INPUT_LISTENER_APPLICATION = 0;

    /**
     * from service, using binder
     */
    public static final int FLAG_INPUT_LISTENER_SERVICE = 1;

    /**
     * upper layer can listen for this action for WIFI disconnected events
     */
    public static final String ACTION_WIFI_DISCONNECTED = "qualerix.intent.action.WIFI_DISCONNECTED";

    /**
     * upper layer can listen for this action for entering sleep
     */
    public static final String ACTION_GO_HIBERNATE = "qualerix.intent.action.GO_HIBERNATE";

    /**
     * upper layer can listen for this action for quiting sleep
     */
    public static final String ACTION_WAKE_UP = "qualerix.intent.action.WAKE_UP";

    /**
     * upper layer can listen for this action for entering idle
     */
    public static final String ACTION_GO_IDLE = "qualerix.intent.action.GO_IDLE";

    /**
     * Set once by getInstance and never cleared, so every caller in the process shares one map and
     * one proxy.
     */
    private static QualerixContext gDefaultContext;
    /**
     * Binder proxy obtained in the constructor and passed through to QualerixInputClient on every
     * service-mode registration.
     */
    private IRKInputManager input = null;
    private QualerixInputClient mInputClient = null;
    /**
     * Application-mode listeners keyed by device name, with both side-touch devices stored under
     * DEVICE_SIDE_TOUCH. A list is created on the first registration for its device and is never
     * removed.
     */
    private HashMap<String, LinkedList<QualerixNotify>> mNotifyMap = new HashMap<>();

    /**
     * Locks on the class object so that two threads arriving first cannot both construct an
     * instance, which would look up the service and build an input client twice.
     */
    public static QualerixContext getInstance() {
        synchronized (QualerixContext.class) {
            if (gDefaultContext == null)
                gDefaultContext = new QualerixContext();
            return gDefaultContext;
        }
    }

    private QualerixContext() {
        // Looks up the "rkim" service by name, and the next line converts the result to the
        // IRKInputManager interface that the service-mode helpers use.
        IBinder b = ServiceManager.getService("rkim");
        input = RKInputManagerNative.asInterface(b);
        mInputClient = new QualerixInputClient();
    }

    /**
     * The four private helpers below each forward to QualerixInputClient with the shared proxy;
     * they differ only in the listener type.
     */
    private void registerLightLuxChangedListenerService(int userid,
            QualerixInputClient.onLightLuxChangedListener l) {
        mInputClient.registerLightLuxChangedListener(input, userid, l);
    }

    private void registerPowerKeyEventListenerService(int userid,
            QualerixInputClient.onPowerKeyEventListener l) {
        mInputClient.registerPowerKeyEventListener(input, userid, l);
    }

    private void registerSideTouchEventListenerService(int userid,
            QualerixInputClient.onSideTouchEventListener l) {
        mInputClient.registerSideTouchEventListener(input, userid, l);
    }

    private void registerTopTouchEventListenerService(int userid,
            QualerixInputClient.onTopTouchEventListener l) {
        mInputClient.registerTopTouchEventListener(input, userid, l);
    }

    /**
     * can be called only from Instrumentation; returns true if a registered
     * listener consumed the event, else false
     * 
     * @param data JSON with "device" and "event"
     * @return whether the event was consumed
     */
    public boolean notifyEventFromInstrumentation(String data) {
        // Stays false unless at least one listener returns true, and it is returned unchanged on
        // every early exit.
        boolean isEventConsumed = false;
        // This is the caller check. The frame at index 5 must be a method named
        // notifyEventToQualerixContext. Adding or removing a call frame between that method and this
        // one makes every call return false.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Logged separately from the short-trace case; both return false without calling any
        // listener.
        if (elements.length == 0) {
            Log.e(TAG, "CALLED FROM UNKNOWN POSITION...");
            return false;
        }
        if (elements.length < 6) {
            Log.e(TAG, "expect called from Instrumentation..."
                    + "stack length..." + elements.length);
            return false;
        } else {
            if (!elements[5].getMethodName()
                    .equals("notifyEventToQualerixContext")) {
                Log.e(TAG, "expect called from Instrumentation..."
                        + "with index 5" + elements[5].getMethodName());
                return false;
            }
        }

        try {
            // Malformed JSON or a missing "device" or "event" key throws before any listener runs,
            // so the catch below leaves the result false.
            JSONObject json = new JSONObject(data);
            String dev = json.getString("device");
            String event = json.getString("event");
            // both side touch sensors share one listener list
            String key = dev;
            if (dev.equals(QualerixInputClient.DEVICE_SIDE_TOUCH_LEFT)
                    || dev.equals(QualerixInputClient.DEVICE_SIDE_TOUCH_RIGHT)) {
                key = QualerixInputClient.DEVICE_SIDE_TOUCH;
            }

            LinkedList<QualerixNotify> list = mNotifyMap.get(key);
            // No list, or an empty one, means no application listener is registered for this
            // device, and the event is reported as unconsumed.
            if (list == null || list.isEmpty())
                return isEventConsumed;

            // Every listener is called even after one has consumed the event, and the first true
            // sticks. For example, listeners returning false, true and false are all called, and
            // the result is true.
            Iterator<QualerixNotify> iterator = list.iterator();
            while (iterator.hasNext()) {
                QualerixNotify qualerixNotify = iterator.next();
                // The raw dev is passed rather than key, so a side-touch listener can still tell
                // left from right.
                boolean block = qualerixNotify.notify(dev, event);
                if (!isEventConsumed)
                    isEventConsumed = block;
            }
        } catch (Exception e) {
            // An exception thrown by a listener is also printed and swallowed here;
            // isEventConsumed keeps whatever value it had already reached.
            e.printStackTrace();
        }
        return isEventConsumed;
    }

    public IInterface getSystemRemoteService(String name) {
        // Delegates the lookup by name to the RemoteServiceHelper singleton; nothing is cached in
        // this class.
        return RemoteServiceHelper.instance().getService(name);
    }

    public void registerLightLuxChangedListener(
            QualerixInputClient.onLightLuxChangedListener l, int mode, int userid) {
        // mode picks the path: SERVICE forwards to the remote input manager with userid,
        // APPLICATION stores a local wrapper and ignores userid, and any other value is only
        // logged.
        if (mode == FLAG_INPUT_LISTENER_SERVICE) {
            registerLightLuxChangedListenerService(userid, l);
        } else if (mode == FLAG_INPUT_LISTENER_APPLICATION) {
            String dev = QualerixInputClient.DEVICE_LIGHT_SENSOR;
            LinkedList<QualerixNotify> list = mNotifyMap.get(dev);
            QualerixInputNotify notify = new QualerixInputNotify(l);
            // Registering the same listener twice adds two wrappers, so it is notified twice per
            // event.
            if (list == null) {
                list = new LinkedList<QualerixNotify>();
                mNotifyMap.put(dev, list);
            }
            list.add(notify);
        } else {
            Log.e(TAG, "no such flag " + mode);
        }
    }

    /**
     * Same two paths as the light-sensor registration, keyed by DEVICE_POWER_KEY in application
     * mode.
     */
    public void registerPowerKeyEventListener(
            QualerixInputClient.onPowerKeyEventListener l, int mode, int userid) {
        if (mode == FLAG_INPUT_LISTENER_SERVICE) {
            registerPowerKeyEventListenerService(userid, l);
        } else if (mode == FLAG_INPUT_LISTENER_APPLICATION) {
            String dev = QualerixInputClient.DEVICE_POWER_KEY;
            LinkedList<QualerixNotify> list = mNotifyMap.get(dev);
            QualerixInputNotify notify = new QualerixInputNotify(l);
            if (list == null) {
                list = new LinkedList<QualerixNotify>();
                mNotifyMap.put(dev, list);
            }
            list.add(notify);
        } else {
            Log.e(TAG, "no such flag " + mode);
        }
    }

    /**
     * Stored under DEVICE_SIDE_TOUCH, the key that notifyEventFromInstrumentation maps both the
     * left and the right side-touch devices onto.
     */
    public void registerSideTouchEventListener(
            QualerixInputClient.onSideTouchEventListener l, int mode, int userid) {
        if (mode == FLAG_INPUT_LISTENER_SERVICE) {
            registerSideTouchEventListenerService(userid, l);
        } else if (mode == FLAG_INPUT_LISTENER_APPLICATION) {
            String dev = QualerixInputClient.DEVICE_SIDE_TOUCH;
            LinkedList<QualerixNotify> list = mNotifyMap.get(dev);
            QualerixInputNotify notify = new QualerixInputNotify(l);
            if (list == null) {
                list = new LinkedList<QualerixNotify>();
                mNotifyMap.put(dev, list);
            }
            list.add(notify);
        } else {
            Log.e(TAG, "no such flag " + mode);
        }
    }

    /**
     * Same two paths as the other registrations, keyed by DEVICE_TOP_TOUCH in application mode.
     */
    public void registerTopTouchEventListener(
            QualerixInputClient.onTopTouchEventListener l, int mode, int userid) {
        if (mode == FLAG_INPUT_LISTENER_SERVICE) {
            registerTopTouchEventListenerService(userid, l);
        } else if (mode == FLAG_INPUT_LISTENER_APPLICATION) {
            String dev = QualerixInputClient.DEVICE_TOP_TOUCH;
            LinkedList<QualerixNotify> list = mNotifyMap.get(dev);
            QualerixInputNotify notify = new QualerixInputNotify(l);
            if (list == null) {
                list = new LinkedList<QualerixNotify>();
                mNotifyMap.put(dev, list);
            }
            list.add(notify);
        } else {
            Log.e(TAG, "no such flag " + mode);
        }
    }
}
