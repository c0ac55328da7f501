package qualerix.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * flag chooses where callbacks are dispatched. The no-argument constructor uses
 * FLAG_CALLBACK_IN_BINDER with no handler.
 */
public abstract class RKBusEventCallbackListener {
    private final static String TAG = "RKBusEventCallbackListener";

    private Handler mEventHandler = null;
    private boolean isInit = false;
    private Looper mLooper = null;
    private int flag;

    public RKBusEventCallbackListener() {
        this.flag = RKEventBusClient.FLAG_CALLBACK_IN_BINDER;
        this.mEventHandler = null;
        this.isInit = true;
    }

    public RKBusEventCallbackListener(int flag, Handler handler) {
        // Bad arguments are only logged. The object keeps flag 0, no handler and isInit false, so
        // callers should check isInit.
        if (flag < RKEventBusClient.FLAG_CALLBACK_IN_BACKGROUD || flag > RKEventBusClient.FLAG_CALLBACK_IN_GIVING_HANDLE) {
            Log.e(TAG, "bad flag argument");
        } else if (flag == RKEventBusClient.FLAG_CALLBACK_IN_GIVING_HANDLE && handler == null) {
            // this flag dispatches callbacks on the given handler's looper
            Log.e(TAG, "flag is FLAG_CALLBACK_IN_GIVING_HANDLE but handle is null");
        } else {
            mLooper = Looper.myLooper();
            if (null == mLooper) {
                mLooper = Looper.getMainLooper();
            }
            this.flag = flag;
            // The background and binder flags leave the handler null.
            if (flag == RKEventBusClient.FLAG_CALLBACK_IN_MAINTHREAD) {
                // dispatch on the creating thread's looper, or the main looper if it has none
                this.mEventHandler = new Handler(mLooper);
            } else if (flag == RKEventBusClient.FLAG_CALLBACK_IN_GIVING_HANDLE) {
                // A new Handler on the given handler's looper, so callbacks run on that thread but
                // not through the given handler's handleMessage.
                this.mEventHandler = new Handler(handler.getLooper());
            }
            isInit = true;
        }
    }

    public abstract boolean onEventCallback(String event, Bundle data, int errorCode);

    public int getFlag() {
        return this.flag;
    }

    public Handler getHandler() {
        return this.mEventHandler;
    }

    public boolean isInit() {
        return this.isInit;
    }
}
