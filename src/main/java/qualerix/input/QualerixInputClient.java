/*
 * Each register method gives the service a device name, a handle and the shared mEventCallback,
 * then stores the listener in that device kind's list. When the service calls back with
 * TRANSACTION_ON_EVENT_CALLBACK, onTransact reads the device, type and event, and
 * handleEventCallback calls every listener for that device and reports whether any consumed the
 * event. The lists are copy-on-write, so a registration made while a callback loop runs does not
 * disturb that loop.
 */
package qualerix.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CopyOnWriteArrayList;

import qualerix.os.IRKInputManager;

/**
 * Receives input events from the input manager through the binder mEventCallback and passes them
 * to the registered listeners, chosen by device name.
 */
public class QualerixInputClient {
    public static final String TAG = "QualerixInputClient";

    public static final String DESCRIPTOR = "qualerix.input.QualerixInputClient";
    /**
     * This transaction's request holds the token, a device string and two ints. The reply is the
     * no-exception marker followed by 1 or 0.
     */
    public static final int TRANSACTION_ON_EVENT_CALLBACK = 1;

    /**
     * Incoming device names are compared with equals, so these strings must match exactly what the
     * service sends.
     */
    public final static String DEVICE_POWER_KEY = "gpio-keys";
    public final static String DEVICE_SIDE_TOUCH = "side_touch";
    public final static String DEVICE_TOP_TOUCH = "at42qt1010";
    public final static String DEVICE_LIGHT_SENSOR = "stk-als";

    public final static String DEVICE_CV_GESTURE = "cv-gesture";

    public final static String DEVICE_SIDE_TOUCH_LEFT   = "sn5100_letf";
    public final static String DEVICE_SIDE_TOUCH_RIGHT  = "sn5100_right";

    private CopyOnWriteArrayList<onLightLuxChangedListener> mLightLuxChangedListener = new CopyOnWriteArrayList<onLightLuxChangedListener>();

    private CopyOnWriteArrayList<onPowerKeyEventListener> mPowerKeyEventListener = new CopyOnWriteArrayList<onPowerKeyEventListener>();

    private CopyOnWriteArrayList<onSideTouchEventListener> mSideTouchEventListener = new CopyOnWriteArrayList<onSideTouchEventListener>();

    private CopyOnWriteArrayList<onTopTouchEventListener> mTopTouchEventListener = new CopyOnWriteArrayList<onTopTouchEventListener>();

    /**
     * One callback binder per client is shared by every registration, so the service reaches all
     * of this client's listeners through the same object.
     */
    private EventCallback mEventCallback = new EventCallback();

    public static interface onLightLuxChangedListener {
        boolean onLightLuxChanged(int type, int lux);
    }

    public static interface onPowerKeyEventListener {
        boolean onPowerKeyEvent(int keyCode, int action);
    }

    public static interface onSideTouchEventListener {
        boolean onLeftSideTouchEvent(int type, int action);
        boolean onRightSideTouchEvent(int type, int action);
    }

    public static interface onTopTouchEventListener {
        boolean onTopTouchEvent(int type, int action);
    }

    public void registerLightLuxChangedListener(
            IRKInputManager service, int handle, onLightLuxChangedListener listener) {
        // With a null service nothing is registered and the listener is dropped. If
        // registerInputClient throws, the exception is only printed and the listener is still
        // added to the list.
        if (service != null) {
            try {
                service.registerInputClient(DEVICE_LIGHT_SENSOR, handle, mEventCallback);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mLightLuxChangedListener.add(listener);
        }
    }

    public void registerPowerKeyEventListener(
            IRKInputManager service, int handle, onPowerKeyEventListener listener) {
        if (service != null) {
            try {
                service.registerInputClient(DEVICE_POWER_KEY, handle, mEventCallback);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mPowerKeyEventListener.add(listener);
        }
    }

    public void registerSideTouchEventListener(
            IRKInputManager service, int handle, onSideTouchEventListener listener) {
        // Side touch registers two device names with the same handle and callback. If the left
        // registration throws, the right one is skipped, but the listener is still added.
        if (service != null) {
            try {
                service.registerInputClient(DEVICE_SIDE_TOUCH_LEFT,  handle, mEventCallback);
                service.registerInputClient(DEVICE_SIDE_TOUCH_RIGHT, handle, mEventCallback);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mSideTouchEventListener.add(listener);
        }
    }

    public void registerTopTouchEventListener(
            IRKInputManager service, int handle, onTopTouchEventListener listener) {
        if (service != null) {
            try {
                service.registerInputClient(DEVICE_TOP_TOUCH, handle, mEventCallback);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            mTopTouchEventListener.add(listener);
        }
    }

    private class EventCallback extends Binder implements IInterface {
        public EventCallback() {
            // attachInterface makes queryLocalInterface with DESCRIPTOR return this object for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_EVENT_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    String device = data.readString();
                    int type = data.readInt();
                    int event = data.readInt();
                    // Listeners run inside onTransact, on the thread that delivered the
                    // transaction, and the caller waits for them unless the call was one-way.
                    boolean ret = handleEventCallback(device, type, event);
                    reply.writeNoException();
                    // The boolean result travels back as an int: 1 when some listener consumed the
                    // event, 0 otherwise.
                    reply.writeInt(ret ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every listener in the matching list is called, even after one returns true, so all of them
     * see the event. The result is true if at least one returned true: listeners returning false
     * then true give true. An unmatched device name returns false without calling anyone. dev must
     * be non-null because equals is called on it.
     */
    private boolean handleEventCallback(String dev, int type, int event) {
        boolean consumed = false;
        if (dev.equals(DEVICE_SIDE_TOUCH_LEFT)) {
            if (mSideTouchEventListener != null) {
                for (onSideTouchEventListener listener : mSideTouchEventListener) {
                    if (listener.onLeftSideTouchEvent(type, event)) {
                        consumed = true;
                    }
                }
                return consumed;
            }
        } else if (dev.equals(DEVICE_SIDE_TOUCH_RIGHT)) {
            if (mSideTouchEventListener != null) {
                for (onSideTouchEventListener listener : mSideTouchEventListener) {
                    if (listener.onRightSideTouchEvent(type, event)) {
                        consumed = true;
                    }
                }
                return consumed;
            }
        } else if (dev.equals(DEVICE_TOP_TOUCH)) {
            if (mTopTouchEventListener != null) {
                for (onTopTouchEventListener listener : mTopTouchEventListener) {
                    if (listener.onTopTouchEvent(type, event)) {
                        consumed = true;
                    }
                }
                return consumed;
            }
        } else if (dev.equals(DEVICE_POWER_KEY)) {
            if (mPowerKeyEventListener != null) {
                for (onPowerKeyEventListener listener : mPowerKeyEventListener) {
                    // For the power key, the type value is passed as keyCode and the event value
                    // as action.
                    if (listener.onPowerKeyEvent(type, event)) {
                        consumed = true;
                    }
                }
                return consumed;
            }
        } else if (dev.equals(DEVICE_LIGHT_SENSOR)) {
            if (mLightLuxChangedListener != null) {
                for (onLightLuxChangedListener listener : mLightLuxChangedListener) {
                    // For the light sensor, the event value is passed as the lux reading.
                    if (listener.onLightLuxChanged(type, event)) {
                        consumed = true;
                    }
                }
                return consumed;
            }
        }
        return false;
    }
}
