/*
 * Bridges a Wi-Fi manager service across Binder. The abstract stub runs on the service side and
 * decodes incoming transactions into calls on the subclass. The nested Proxy runs in the client
 * and encodes each call into a parcel under the matching transaction code. Both sides must agree
 * on the interface token, the order of arguments, and booleans sent as int 1 or 0, so any change
 * to a transaction must be made in onTransact and the Proxy together. asInterface decides whether
 * a caller gets a local object or a Proxy for a given binder.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public abstract class RKWifiManagerNativeStub extends Binder implements IRKWifiManager {
    private static final String TAG = "RKWifiManagerNativeStub";
    /**
     * Every Proxy call writes this as the interface token and each onTransact case checks it with
     * enforceInterface, so both processes must use this exact string.
     */
    public static final String DESCRIPTOR = "com.qualerix.wifi.RKWifiManagerService";

    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION. Renumbering or reordering them
     * changes which case a client's call lands in.
     */
    private static final int TRANSACT_START_INIT = FIRST_CALL_TRANSACTION + 0;
    private static final int TRANSACT_CHECK_WIFI = FIRST_CALL_TRANSACTION + 1;
    private static final int TRANSACT_IS_WIFI_CONNECTED = FIRST_CALL_TRANSACTION + 2;
    private static final int TRANSACT_CONNECT_WIFI = FIRST_CALL_TRANSACTION + 3;
    private static final int TRANSACT_DISCONNECT_WIFI = FIRST_CALL_TRANSACTION + 4;
    private static final int TRANSACT_SET_WIFI_CHANGE_LISTENER = FIRST_CALL_TRANSACTION + 5;
    private static final int TRANSACT_REMOVE_WIFI_CHANGE_LISTENER = FIRST_CALL_TRANSACTION + 6;

    /**
     * Subclass hooks that onTransact calls for the start-init and check-wifi codes. The Proxy has
     * no method that sends either code.
     */
    protected abstract void handleStartInit();
    protected abstract void handleWifiCheck(IBinder listenerToken);

    /**
     * Returns null for a null binder, the object queryLocalInterface finds under DESCRIPTOR, or
     * otherwise a Proxy that forwards every call through the binder. The found object must be an
     * RKWifiManagerNativeStub, or the cast throws ClassCastException.
     */
    public static IRKWifiManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IRKWifiManager in = (RKWifiManagerNativeStub) obj.queryLocalInterface(DESCRIPTOR);
        if (in != null) {
            return in;
        }

        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean res = true;
        switch (code) {
            case TRANSACT_START_INIT: {
                Log.i(TAG, "onTransactStartInit...");
                data.enforceInterface(DESCRIPTOR);
                handleStartInit();
                reply.writeNoException();
                break;
            }
            case TRANSACT_CHECK_WIFI: {
                Log.i(TAG, "onTransactCheckWifi...");
                data.enforceInterface(DESCRIPTOR);
                // The listener binder is passed to the subclass as read, so it is null if the
                // caller wrote none.
                IBinder listenerBinder = data.readStrongBinder();
                handleWifiCheck(listenerBinder);
                reply.writeNoException();
                break;
            }
            case TRANSACT_IS_WIFI_CONNECTED: {
                Log.i(TAG, "onTransactIsWifiConnected...");
                data.enforceInterface(DESCRIPTOR);
                boolean result = isWifiConnected();
                reply.writeNoException();
                // The result follows the exception header, matching the Proxy's
                // readException-then-readInt order.
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case TRANSACT_CONNECT_WIFI: {
                Log.i(TAG, "onTransactiConnectWifi...");
                data.enforceInterface(DESCRIPTOR);
                String ssid = data.readString();
                // Reads ssid then psd, the same order in which Proxy.connect writes them.
                String psd = data.readString();
                boolean result = connect(ssid, psd);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case TRANSACT_DISCONNECT_WIFI: {
                Log.i(TAG, "onDisconnectWifi...");
                data.enforceInterface(DESCRIPTOR);
                // Only an int of exactly 1 means true; any other value reaches disconnect as
                // false.
                disconnect(data.readInt() == 1);
                reply.writeNoException();
                break;
            }
            case TRANSACT_SET_WIFI_CHANGE_LISTENER: {
                Log.i(TAG, "onSetWifiChangeListener");
                data.enforceInterface(DESCRIPTOR);
                IRKWifiManagerCallback callback =
                        IRKWifiManagerCallback.Stub.asInterface(data.readStrongBinder());
                setWifiStatusListener(callback);
                reply.writeNoException();
                break;
            }
            case TRANSACT_REMOVE_WIFI_CHANGE_LISTENER:  {
                Log.i(TAG, "onRemoveWifiChangeListener");
                data.enforceInterface(DESCRIPTOR);
                IRKWifiManagerCallback callback =
                        IRKWifiManagerCallback.Stub.asInterface(data.readStrongBinder());
                removeWifiStatusListener(callback);
                reply.writeNoException();
                break;
            }

            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
        return res;
    }

    /**
     * Client-side view of the service. It holds only the remote binder and obtains a fresh pair of
     * parcels for each call.
     */
    public static class Proxy implements IRKWifiManager {
        IBinder binder;

        public Proxy(IBinder obj) {
            binder = obj;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Any failure, including a remote exception rethrown by readException, is printed and
         * swallowed. A false return can therefore mean either not connected or a failed call.
         */
        @Override
        public boolean isWifiConnected() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result = false;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder.transact(TRANSACT_IS_WIFI_CONNECTED,
                        data, reply, 0);
                reply.readException();
                result = reply.readInt() == 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Recycling both parcels in finally returns them to the pool whether or not the
                // transaction succeeded.
                data.recycle();
                reply.recycle();
            }
            return result;
        }

        @Override
        public boolean connect(String ssid, String psd) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // As with isWifiConnected, any exception leaves the result at false.
            boolean result = false;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(ssid);
                data.writeString(psd);
                binder.transact(TRANSACT_CONNECT_WIFI,
                        data, reply, 0);
                reply.readException();
                result = reply.readInt() == 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
            return result;
        }

        @Override
        public void disconnect(boolean closeWifi) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(closeWifi ? 1 : 0);
                binder.transact(TRANSACT_DISCONNECT_WIFI,
                        data, reply, 0);
                reply.readException();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public void setWifiStatusListener(IRKWifiManagerCallback listener) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // A null listener is sent as a null binder instead of calling asBinder on null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                binder.transact(TRANSACT_SET_WIFI_CHANGE_LISTENER,
                        data, reply, 0);
                reply.readException();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public void removeWifiStatusListener(IRKWifiManagerCallback listener) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                binder.transact(TRANSACT_REMOVE_WIFI_CHANGE_LISTENER,
                        data, reply, 0);
                reply.readException();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
