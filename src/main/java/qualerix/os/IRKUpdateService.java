package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRKUpdateService extends IInterface {
    void startOTAPackageDownload() throws RemoteException;

    void startOTAUpdate() throws RemoteException;

    String checkSystemVersion() throws RemoteException;

    boolean checkUpdateAvailable() throws RemoteException;

    String checkUpdateInfo() throws RemoteException;

    public boolean isDownloading() throws RemoteException;

    /**
     * Server side of the update service. Each case checks the token, calls the method, writes the
     * no-exception header, and then writes any result.
     */
    public static abstract class Stub extends Binder implements IRKUpdateService {
        private static final String DESCRIPTOR = "qualerix.os.IRKUpdateService";

        /**
         * Codes must stay in step with the literals Proxy passes to transact; a mismatch routes a
         * call to the wrong method.
         */
        static final int TRANSACTION_startOTAPackageDownload = 1;
        static final int TRANSACTION_startOTAUpdate = 2;
        static final int TRANSACTION_checkSystemVersion = 3;
        static final int TRANSACTION_checkUpdateAvailable = 4;
        static final int TRANSACTION_checkUpdateInfo = 5;
        static final int TRANSACTION_isDownloading = 6;

        public Stub() {
            attachInterface(this, "qualerix.os.IRKUpdateService");
        }

        /**
         * A null binder gives null, a same-process binder gives the local object, and anything
         * else gives a Proxy.
         */
        public static IRKUpdateService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(
                    "qualerix.os.IRKUpdateService");
                if (iInterface != null && iInterface instanceof IRKUpdateService) {
                    return (IRKUpdateService) iInterface;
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
                // Descriptor query: the reply is only the descriptor string, with no token check
                // and no exception header.
                case 1598968902:
                    reply.writeString("qualerix.os.IRKUpdateService");
                    return true;
                // Case order in the switch does not matter; only the code value selects the
                // branch.
                case 6:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    boolean result = isDownloading();
                    // The no-exception header must come before the result, because Proxy reads it
                    // first and only then reads the int.
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 1:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    startOTAPackageDownload();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    startOTAUpdate();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    String ret3 = checkSystemVersion();
                    reply.writeNoException();
                    // The version string may be null; writeString and readString carry null
                    // through.
                    reply.writeString(ret3);
                    return true;
                case 4:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    boolean ret4 = checkUpdateAvailable();
                    reply.writeNoException();
                    reply.writeInt(ret4 ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface("qualerix.os.IRKUpdateService");
                    String ret5 = checkUpdateInfo();
                    reply.writeNoException();
                    reply.writeString(ret5);
                    return true;
            }
        }

        private static class Proxy implements IRKUpdateService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Each getter runs readException before reading its value, so a server-side failure
             * throws instead of returning a stale or empty result.
             */
            public String checkSystemVersion() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(3, parcel1, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readString();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even on
                    // RemoteException.
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public boolean checkUpdateAvailable() throws RemoteException {
                boolean bool = false;
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(4, parcel1, parcel2, 0);
                    parcel2.readException();
                    // Any nonzero value is taken as true, so a reply of 2 still means an update is
                    // available.
                    int result = parcel2.readInt();
                    if (result != 0) {
                        bool = true;
                    }
                    return bool;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public String checkUpdateInfo() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(5, parcel1, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readString();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "qualerix.os.IRKUpdateService";
            }

            public boolean isDownloading() throws RemoteException {
                boolean result = false;
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(6, parcel1, parcel2, 0);
                    parcel2.readException();
                    int out = parcel2.readInt();
                    if (out != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            /**
             * The two start calls carry only the token and block until the server replies.
             */
            public void startOTAPackageDownload() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(1, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void startOTAUpdate() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKUpdateService");
                    this.mRemote.transact(2, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }
}
