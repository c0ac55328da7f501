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

    /**
     * Receiving side of the Wi-Fi callbacks. An implementation gets connected, disconnected and
     * passwdError as incoming Binder calls.
     */
    public static abstract class Stub extends Binder implements
            IRKWifiManagerCallback {

        private static final String DESCRIPTOR = "qualerix.os.IRKWifiManagerCallback";
        /**
         * These numbers must match the literals 1, 2 and 3 that Proxy passes to transact.
         */
        static final int TRANSACTION_connected = 1;
        static final int TRANSACTION_disconnected = 2;
        static final int TRANSACTION_passwdError = 3;

        public Stub() {
            attachInterface(this, "qualerix.os.IRKWifiManagerCallback");
        }

        /**
         * Null gives null. A callback in the same process is returned directly; otherwise a Proxy
         * forwards calls across processes.
         */
        public static IRKWifiManagerCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("qualerix.os.IRKWifiManagerCallback");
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
                // Descriptor query: it is answered without an interface token check.
                case 1598968902:
                    reply.writeString("qualerix.os.IRKWifiManagerCallback");
                    return true;
                case 1:
                    data.enforceInterface("qualerix.os.IRKWifiManagerCallback");
                    // Any nonzero int is true, matching the 1 or 0 written by Proxy.connected.
                    connected(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("qualerix.os.IRKWifiManagerCallback");
                    disconnected();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("qualerix.os.IRKWifiManagerCallback");
                    passwdError();
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRKWifiManagerCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Flag 0 makes each callback a blocking call, so a slow listener delays whoever is
             * reporting the Wi-Fi state.
             */
            public void connected(boolean connected) throws RemoteException {
                Parcel datain = Parcel.obtain();
                Parcel dataout = Parcel.obtain();
                try {
                    datain.writeInterfaceToken(DESCRIPTOR);
                    datain.writeInt(connected ? 1 : 0);
                    this.mRemote.transact(1, datain, dataout, 0);
                    // Rethrows an exception the listener side wrote into the reply.
                    dataout.readException();
                } finally {
                    // Reply and request parcels are recycled in finally, even when transact
                    // throws.
                    dataout.recycle();
                    datain.recycle();
                }
            }

            public void disconnected() throws RemoteException {
                Parcel datain = Parcel.obtain();
                Parcel dataout = Parcel.obtain();
                try {
                    datain.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(2, datain, dataout, 0);
                    dataout.readException();
                } finally {
                    dataout.recycle();
                    datain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void passwdError() throws RemoteException {
                Parcel datain = Parcel.obtain();
                Parcel dataout = Parcel.obtain();
                try {
                    datain.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(3, datain, dataout, 0);
                    dataout.readException();
                } finally {
                    dataout.recycle();
                    datain.recycle();
                }
            }
        }
    }
}
