/*
 * Binder callback through which a Wi-Fi service reports a connection result, a disconnection and a
 * wrong password to a listener. The listener subclasses Stub and hands it over. The sending side
 * wraps the binder with asInterface, getting the Stub itself in the same process or a Proxy across
 * processes. Each Proxy call writes a token and a method code, blocks until the listener's
 * onTransact has run the matching method, and rethrows any exception recorded in the reply.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRKWifiManagerCallback extends IInterface {
    public void connected(boolean connected) throws RemoteException;

    public void disconnected() throws RemoteException;

    public void passwdError() throws RemoteException;

    public static abstract class Stub extends Binder implements
            IRKWifiManagerCallback {

        /**
         * Token written first in each request, checked by enforceInterface, and used for the
         * same-process lookup.
         */
        private static final String DESCRIPTOR = "qualerix.os.IRKWifiManagerCallback";
        /**
         * Proxy sends these codes and onTransact dispatches on them.
         */
        static final int TRANSACTION_connected = 1;
        static final int TRANSACTION_disconnected = 2;
        static final int TRANSACTION_passwdError = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it already implements this
         * callback. Any other binder gets a new Proxy, so a listener in the same process is called
         * directly.
         */
        public static IRKWifiManagerCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IRKWifiManagerCallback) {
                    return (IRKWifiManagerCallback) iInterface;
                }
                return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connected:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int is read as true; the Proxy writes 1 or 0.
                    connected(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnected:
                    data.enforceInterface(DESCRIPTOR);
                    disconnected();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_passwdError:
                    data.enforceInterface(DESCRIPTOR);
                    passwdError();
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRKWifiManagerCallback {

            /**
             * Binder of the listener that every transact targets and that asBinder returns.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void connected(boolean connected) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the boolean as 1 or 0 because it is written as an int.
                    data.writeInt(connected ? 1 : 0);
                    // Flags 0 makes the sender wait for the listener to finish, so a slow listener
                    // delays the caller.
                    this.mRemote.transact(TRANSACTION_connected, data, reply, 0);
                    reply.readException();
                } finally {
                    // Pooled Parcels are released on every path, including a thrown
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void disconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_disconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void passwdError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_passwdError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
