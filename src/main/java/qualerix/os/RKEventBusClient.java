/*
 * Connects a process to the rk_event_bus system service: one client per process registers a single
 * binder callback with the bus, keeps a map from action strings to listeners, and forwards sends
 * to the bus. When the bus calls back, CallbackStub reads the RKEvent, looks up the listener for
 * its action and runs it on the binder thread, a new thread, or the listener's Handler, depending
 * on the listener's flag. For sync events the binder thread blocks until the listener returns and
 * writes its boolean back as 1 or 0, while async events get no reply. mMap is shared between
 * caller threads and binder threads, and every access to it synchronizes on the map itself.
 */
package qualerix.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import qualerix.service.util.BooleanResultWrapper;

public class RKEventBusClient {
    public static final String TAG = "EventBusClient";
    /**
     * Transaction code the bus uses to deliver an event to this callback; it has the same value as
     * IBinder.FIRST_CALL_TRANSACTION (1).
     */
    public static final int TRANSACTION_ON_EVENT_CALLBACK = 1;

    /**
     * Holds one listener per action, so registering an action again replaces the earlier listener;
     * binder callbacks read it from other threads, hence the locking on the map.
     */
    private HashMap<String, RKBusEventCallbackListener> mMap = new HashMap<String, RKBusEventCallbackListener>();
    private CallbackStub mCallback = null;

    /**
     * Cached bus proxy, resolved on first use under the class lock and then reused by every
     * instance method.
     */
    private static IRKEventBus sEventBus = null;
    private static RKEventBusClient sEventBusClient = null;

    /**
     * Listener flags that choose where a callback runs; CallbackStub compares listener.getFlag()
     * against these values. Any other value runs nothing: async events are dropped and sync events
     * are answered with 0.
     */
    public final static int FLAG_CALLBACK_IN_BACKGROUD = 0;
    public final static int FLAG_CALLBACK_IN_BINDER = 1;
    public final static int FLAG_CALLBACK_IN_MAINTHREAD = 2;
    public final static int FLAG_CALLBACK_IN_GIVING_HANDLE = 3;

    /**
     * Registers the single callback binder with the bus, together with the thread-mode flag. A
     * failure is only printed, and getInstance still caches this instance, so later calls do not
     * retry the registration.
     */
    private RKEventBusClient(int flag) {
        mCallback = new CallbackStub();
        try {
            getEventBus().register(mCallback, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the service up by name only while the cached proxy is null; the class lock keeps two
     * concurrent first calls from resolving it twice.
     */
    private static IRKEventBus getEventBus() {
        synchronized (RKEventBusClient.class) {
            if (sEventBus == null) {
                IBinder binder = ServiceManager.getService("rk_event_bus");
                sEventBus = NativeRKEventBus.asInterface(binder);
            }
            return sEventBus;
        }
    }

    /**
     * Returns the process-wide client. The flag only matters on the first call, which creates the
     * client and registers it with that flag; later calls get the same client whatever flag they
     * pass.
     */
    public static RKEventBusClient getInstance(int flag) {
        synchronized (RKEventBusClient.class) {
            if (sEventBusClient == null) {
                sEventBusClient = new RKEventBusClient(flag);
            }
            return sEventBusClient;
        }
    }

    /**
     * Runs the listener on a new thread. In sync mode the calling binder thread waits on cond
     * until the worker sets ready, then returns the listener's result; in async mode it returns
     * false at once and the listener's return value is dropped.
     */
    private boolean processEventCallbackInBackground(final RKEvent event, final RKBusEventCallbackListener listener, boolean isSync) {
        if(isSync) {
            final Lock lock = new ReentrantLock();
            final Condition cond = lock.newCondition();
            // The worker sets ready under the lock before signalling, and the wait loop checks it
            // under the same lock, so a worker that finishes before the caller starts waiting
            // cannot leave the caller blocked; the loop also absorbs spurious wakeups.
            final BooleanResultWrapper ready = new BooleanResultWrapper(false);
            final BooleanResultWrapper result = new BooleanResultWrapper(false);
            new Thread(new BackgroundRunnable(listener, event, lock, cond, result, ready)).start();
            lock.lock();
            try{
                while(!ready.getResult()){
                    cond.await();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                lock.unlock();
            }
            return result.getResult();
        }
        else {
            new Thread(new Runnable() {
                public void run() {
                    listener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
                }
            }).start();
        }
        return false;
    }

    /**
     * Worker for the sync background path: it stores the listener's return value in the shared
     * result, then sets readyFlag and signals under the lock, so the waiting caller wakes with the
     * value already in place.
     */
    private class BackgroundRunnable implements Runnable{
        private Lock lock;
        private Condition cond;
        private RKBusEventCallbackListener mListener;
        private RKEvent event;
        private BooleanResultWrapper result;
        private BooleanResultWrapper readyFlag;
        public BackgroundRunnable(RKBusEventCallbackListener listener, RKEvent rkEvent,
                                  Lock _lock, Condition _cond, BooleanResultWrapper _result, BooleanResultWrapper _ready){
            mListener = listener;
            event = rkEvent;
            lock = _lock;
            cond = _cond;
            result = _result;
            readyFlag = _ready;
        }
        public boolean getResult(){
            return result.getResult();
        }
        @Override
        public void run() {
            // The result is written before the lock is taken; the caller reads it only after it
            // sees readyFlag set, and the lock handoff makes this write visible to it.
            result.setResult(mListener.onEventCallback(event.getAction(),
                    event.getExtra(), event.getFlag()));
            lock.lock();
            try{
                readyFlag.setResult(true);
                cond.signal();

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                lock.unlock();
            }
        }
    }

    /**
     * Runnable posted to the listener's Handler. With isWait true it mirrors BackgroundRunnable
     * and signals the waiting binder thread; with isWait false the lock, condition and wrappers
     * are null and never touched, and the listener's result is dropped.
     */
    private class HandlerRunnable implements Runnable{
        private Lock lock;
        private Condition cond;
        private RKBusEventCallbackListener mListener;
        private RKEvent event;
        private BooleanResultWrapper result;
        private BooleanResultWrapper hdReady;
        private boolean isWait;
        public HandlerRunnable(RKBusEventCallbackListener listener, RKEvent rkEvent, Lock _lock, Condition _cond,
                               boolean ifWait, BooleanResultWrapper _result, BooleanResultWrapper _ready){
            mListener = listener;
            event = rkEvent;
            lock = _lock;
            cond = _cond;
            isWait = ifWait;
            result = _result;
            hdReady = _ready;
        }
        public boolean getResult(){
            return result.getResult();
        }
        @Override
        public void run() {
            if(isWait) {
                result.setResult(mListener.onEventCallback(event.getAction(),
                        event.getExtra(), event.getFlag()));
                lock.lock();
                try{
                    hdReady.setResult(true);
                    cond.signal();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    lock.unlock();
                }
            }
            else {
                mListener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
            }

        }
    }

    /**
     * Posts the listener call to listener.getHandler(). In sync mode the binder thread blocks
     * until the handler's thread has run the listener, so the caller must not be on that same
     * looper, and CallbackStub checks this before calling. A null handler is logged and gives
     * false, and the listener is not called.
     */
    private boolean processEventCallbackInHandle(final RKEvent event, final RKBusEventCallbackListener listener, boolean isSync) {
        if(isSync) {
            final Lock lock = new ReentrantLock();
            final Condition cond = lock.newCondition();
            final BooleanResultWrapper hsReady = new BooleanResultWrapper(false);
            final BooleanResultWrapper result = new BooleanResultWrapper(false);
            if(listener.getHandler() != null) {
                listener.getHandler().post(new HandlerRunnable(listener, event, lock, cond, true, result, hsReady));
                lock.lock();
                try{
                    while (!hsReady.getResult()){
                        cond.await();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    lock.unlock();
                }
                return result.getResult();
            }else{
                Log.e(TAG, "handler is null!");
            }
        }
        else {
            if(listener.getHandler() != null) {
                listener.getHandler().post(new HandlerRunnable(listener, event, null, null, false, null, null));
            }else{
                Log.e(TAG, "handler is null!");
            }
        }
        return false;
    }

    /**
     * Register for an action. Only when register success, will an listener can
     * receive sendEvent with target action from remote.
     * 
     * @param action The action to register.
     * @param listener The listener to use when receiving callbacks.
     * @return whether register action success.
     */
    public boolean registerAction(String action, RKBusEventCallbackListener listener) {
        boolean result = false;
        // A listener that is not initialised is rejected before the map or the bus is touched, and
        // false is returned.
        if (!listener.isInit()) {
            Log.e(TAG, "listener is not init!");
        } else {
            synchronized (mMap) {
                // Re-registering an existing action only swaps the local listener and returns
                // true; the bus already knows this action, so no remote call is made.
                if (mMap.containsKey(action)) {
                    Log.w(TAG, "replace action for " + action);
                    mMap.put(action, listener);
                    return true;
                } else {
                    // The listener is stored before the remote registration, so a callback that
                    // arrives right after registering finds it. If the remote call fails, the
                    // entry is removed again, so a retry calls the bus, and false is returned.
                    mMap.put(action, listener);
                }
            }
            try {
                getEventBus().registerAction(action);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                synchronized (mMap) {
                    mMap.remove(action);
                }
            }
        }
        return result;
    }

    /**
     * Remove for an action. Only when remove success, will an listener can NOT
     * receive sendEvent with target action from remote.
     * 
     * @param action The action to remove.
     */
    public void removeAction(String action) {
        // The local entry is removed first, so callbacks for this action stop reaching the
        // listener even if the remote removal below fails; an unknown action returns without
        // contacting the bus.
        synchronized (mMap) {
            if (!mMap.containsKey(action)) {
                Log.w(TAG, "cannot find such action");
                return;
            } else {
                mMap.remove(action);
            }
        }
        try {
            getEventBus().removeAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatch the specified RKEvent.
     * 
     * @param action Action of this RKEvent.
     * @param extra Extra Bundle of this RKEvent.
     * @param flag Flags of this RKEvent. Please refer to FLAG_SEND_SYNC,
     *            FLAG_SEND_ASYNC, FLAG_NO_DEPRIVAL, FLAG_DEPRIVAL.
     */
    public void sendEvent(String action, Bundle extra, int flag) {
        // The caller's flag replaces the constructor default of 0 (sync, no deprival); for
        // example, flag 3 means FLAG_SEND_ASYNC | FLAG_DEPRIVAL.
        RKEvent event = new RKEvent(action);
        event.setExtra(extra);
        event.setFlag(flag);
        try {
            // A failure to reach the bus is only printed; the caller gets no indication.
            getEventBus().sendEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatch the specified RKEvent.
     * 
     * @param event The event to deliver.
     */
    public void sendEvent(RKEvent event) {
        try {
            getEventBus().sendEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder object the bus calls back through; the constructor registers it once, and it routes
     * each incoming event to the listener stored in mMap.
     */
    private class CallbackStub extends Binder implements IInterface {
        /**
         * Interface token that enforceInterface checks; the bus must write this same string when
         * it calls back, and it is the answer to INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "qualerix.os.EventBus.S";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ON_EVENT_CALLBACK: {
                    data.enforceInterface(DESCRIPTOR);
                    // The event is read straight after the token, in the order
                    // RKEvent.writeToParcel uses: action, flag, then the extra bundle.
                    RKEvent event = RKEvent.CREATOR.createFromParcel(data);
                    int eventflag = event.getFlag();
                    RKBusEventCallbackListener listener;
                    synchronized (mMap) {
                        listener = mMap.get(event.getAction());
                    }
                    // With no listener, or one that is not initialised, a sync sender still gets a
                    // well-formed reply of 0 (false), while an async sender gets nothing.
                    if (listener == null || !listener.isInit()) {
                        Log.e(TAG, "listener is null or not init..");
                        // Only bit 0 decides sync or async: eventflag 2 (FLAG_DEPRIVAL) gives 2 &
                        // 1 = 0, which is sync, and eventflag 3 gives 3 & 1 = 1, which is async.
                        if ((eventflag & RKEvent.FLAG_SEND_SYNC_BIT) == RKEvent.FLAG_SEND_SYNC) {
                            reply.writeNoException();
                            reply.writeInt(0);
                        }
                        return true;
                    }

                    int callbackflag = listener.getFlag();
                    // Async events return at once with no reply data, and the listener's return
                    // value is ignored in every mode.
                    if ((eventflag & RKEvent.FLAG_SEND_SYNC_BIT) == RKEvent.FLAG_SEND_ASYNC) {
                        //callback in async way, no result is written back
                        if(callbackflag == FLAG_CALLBACK_IN_BINDER){
                            //execute callback directly
                            listener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_BACKGROUD){
                            //post to background
                            processEventCallbackInBackground(event, listener, false);
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_GIVING_HANDLE){
                            //post to the giving handle
                            processEventCallbackInHandle(event, listener, false);
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_MAINTHREAD){
                            //post to the listener's handler
                            processEventCallbackInHandle(event, listener, false);
                        }
                        return true;
                    }
                    else{
                        boolean result = false;
                        // Binder mode runs the listener on this binder thread and writes the reply
                        // right here, skipping the shared reply code below.
                        if(callbackflag == FLAG_CALLBACK_IN_BINDER){
                            //execute callback directly
                            result = listener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
                            reply.writeNoException();
                            if (result) {
                                reply.writeInt(1);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_BACKGROUD){
                            //post to background
                            result = processEventCallbackInBackground(event, listener, true);
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_GIVING_HANDLE){
                            //post to the giving handle
                            if(listener.getHandler() != null && listener.getHandler().getLooper() == Looper.myLooper()){
                                // The binder thread is already on the handler's looper, so posting
                                // and waiting would block the very thread that has to run the
                                // runnable; the listener is called directly instead.
                                result = listener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
                            }else{
                                result = processEventCallbackInHandle(event, listener, true);
                            }
                        }
                        else if(callbackflag == FLAG_CALLBACK_IN_MAINTHREAD){
                            //run directly when already on the handler's looper
                            if(listener.getHandler() != null && listener.getHandler().getLooper() == Looper.myLooper()){
                                result = listener.onEventCallback(event.getAction(), event.getExtra(), event.getFlag());
                            }else{
                                // GIVING_HANDLE and MAINTHREAD take the same path; both use the
                                // listener's own Handler.
                                result = processEventCallbackInHandle(event, listener, true);
                            }
                        }
                        // Reply layout for every non-binder sync mode: the no-exception header,
                        // then 1 for true or 0 for false. A listener flag that matches no mode
                        // leaves result false, so the reply is 0.
                        reply.writeNoException();
                        if (result) {
                            reply.writeInt(1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                }
            }
            // Codes other than INTERFACE_TRANSACTION and TRANSACTION_ON_EVENT_CALLBACK go to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    };

}
