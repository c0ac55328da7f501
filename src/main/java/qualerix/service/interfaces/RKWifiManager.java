/*
 * Client for a remote wifi service that both sends commands and receives connection events.
 * Outgoing calls write WIFI_MANAGER_DESCRIPTOR and their arguments into a parcel and transact on
 * mWifiProxy, which retrieveInterface fills and onProxyDeath clears. Incoming events arrive on the
 * inner RKWifiManagerClient binder, which setRKWifiConnectChangeListener hands to the service and
 * which turns each event code into a call on the single registered listener. connect, disconnect
 * and isWifiConnected throw a RuntimeException when the proxy is null instead of returning a
 * default.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import qualerix.service.RKInterface;

public class RKWifiManager extends RKInterface implements RKInterface.RKInterfaceDeathListener {

    private static final String TAG = "RKWifiManager";

    /**
     * Event codes carried as the first int of an incoming connection-change call; any other value
     * is logged and ignored.
     */
    private static final int EVENT_WIFI_CONNECT = 1;
    private static final int EVENT_WIFI_DISCONNECT = 0;
    private static final int EVENT_WIFI_PASSWD_ERROR = 2;

    /**
     * The only code the client binder handles itself; every other code goes to the Binder
     * superclass.
     */
    private static final int TRANSACTION_ON_WIFIMANAGER_CONNECTION_CHANGED = IBinder.FIRST_CALL_TRANSACTION;

    // Wifi Manager interface
    private static final String WIFI_MANAGER_DESCRIPTOR = "com.qualerix.wifi.RKWifiManagerService";
    private IBinder                  mWifiProxy;

    /**
     * Token the client binder attaches and checks on incoming calls, separate from the one written
     * on outgoing requests.
     */
    private static final String DESCRIPTOR = "com.qualerix.RKWifiManager.RKWifiManagerClient";
    private IBinder             incubator;
    private String              who;
    private RKWifiManagerClient mRKWifiManagerClient = null;

    private onRKWifiConnectChangeListener mRKWifiConnectChangeListener = null;

    public RKWifiManager(Context ctx, String service, IBinder incubator) {
        super(ctx);      
        who = service;
        this.incubator = incubator;

        // Created once per manager, so the same binder object is passed each time a listener is
        // set.
        mRKWifiManagerClient = new RKWifiManagerClient();
    }

    @Override
    public Object asInterface() {
        return this;
    }


    public boolean                      connect(String SSID, String PASSWD) {
        boolean ret = false;
        if(mWifiProxy == null){
            Log.e(TAG, "wifi proxy is null ...");
            // Unlike errors inside the transaction, a missing proxy is not absorbed: callers must
            // have run retrieveInterface or handle the exception.
            throw new RuntimeException("wifi proxy is null ...");
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(WIFI_MANAGER_DESCRIPTOR);
            data.writeString(SSID);
            data.writeString(PASSWD);

            // SSID is written before the password; a reply int of 1 gives true, and any exception
            // leaves ret false.
            mWifiProxy.transact(4, data, reply, 0);
            reply.readException();

            ret = (reply.readInt() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ret;
    }

    public void                         disconnect(boolean bForget) {
        if(mWifiProxy == null){
            Log.e(TAG, "wifi proxy is null ...");
            throw new RuntimeException("wifi proxy is null ...");
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(WIFI_MANAGER_DESCRIPTOR);
            data.writeInt(bForget ? 1:0);
            mWifiProxy.transact(5, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public boolean                      isWifiConnected() {
        boolean ret = false;
        if(mWifiProxy == null){
            Log.e(TAG, "wifi proxy is null ...");
            throw new RuntimeException("wifi proxy is null ...");
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(WIFI_MANAGER_DESCRIPTOR);
            mWifiProxy.transact(3, data, reply, 0);
            reply.readException();

            // False covers both "not connected" and "call failed", so the caller cannot tell them
            // apart.
            ret = (reply.readInt() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ret;
    }

    public static interface onRKWifiConnectChangeListener {
        public void wifiConnected(boolean isUserSelected);
        public void wifiDisconnected();
        public void wifiPasswdError();
    }


    @Override
    public void onProxyDeath() {
        // Only the proxy is cleared; the listener and client binder stay with this manager.
        mWifiProxy = null;
    }

    @Override
    public boolean retrieveInterface() {
        if(incubator == null) {
            return false;
        }

        mWifiProxy = getServiceRecordFromIncubator(who, incubator);
        if(mWifiProxy == null) {
            Log.e(TAG, "retrieve tts proxy failed");
            return false;
        }
        registerDeathListener(mWifiProxy, this);
        return true;
    }

    /** Wifi Manager **/
    private class RKWifiManagerClient extends Binder implements IInterface {
        public RKWifiManagerClient() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch(code) {
            case TRANSACTION_ON_WIFIMANAGER_CONNECTION_CHANGED: {
                // Rejects a parcel whose token is not DESCRIPTOR before any field is read.
                data.enforceInterface(DESCRIPTOR);

                int event = data.readInt();
                // With no listener the event is still reported as handled, and the rest of the
                // parcel is left unread.
                if(mRKWifiConnectChangeListener == null)
                    return true;

                if(event == EVENT_WIFI_CONNECT) {
                    // Only the connect event carries a second int. Example: ints 1, 1 give
                    // wifiConnected(true); 1, 0 give wifiConnected(false); a lone 0 gives
                    // wifiDisconnected.
                    boolean isUserSelected = (data.readInt() == 1);
                    mRKWifiConnectChangeListener.wifiConnected(isUserSelected);
                } else if (event == EVENT_WIFI_DISCONNECT)  {
                    mRKWifiConnectChangeListener.wifiDisconnected();
                } else if (event == EVENT_WIFI_PASSWD_ERROR) {
                    mRKWifiConnectChangeListener.wifiPasswdError();
                } else {
                    Log.w(TAG, "wifi manager client receive unknown evt " + event);
                }
                // True is returned for every event code, known or not.
                return true;
            }

            default:
                return super.onTransact(code, data, reply, flags);
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }


    public void                         setRKWifiConnectChangeListener(onRKWifiConnectChangeListener listener){
        // Only one listener is held; a second call replaces the first after a warning.
        if(mRKWifiConnectChangeListener != null) {
            Log.w(TAG, "overwrite current wifi connection change listener");
        }
        // Stored before the transaction, so the listener is kept even if handing the client to the
        // service fails.
        mRKWifiConnectChangeListener = listener;

        // set Client
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(WIFI_MANAGER_DESCRIPTOR);
            // The client binder goes to the service so it can later call back with the
            // connection-change code.
            data.writeStrongBinder(mRKWifiManagerClient);

            mWifiProxy.transact(6, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
