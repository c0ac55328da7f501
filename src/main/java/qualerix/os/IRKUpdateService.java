/*
 * Binder contract for an over-the-air update service. Two calls start work, and four others query
 * version text, update availability, update info text and whether a download is running.
 * asInterface chooses between the local Stub and a Proxy. The Proxy sends a token and method code,
 * waits, checks the reply for an exception and then reads the result. On the Stub side onTransact
 * runs the query, writes the success header first and the result after it, so the Proxy must call
 * readException before reading the value. Booleans travel as ints, 1 or 0.
 */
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

    public static abstract class Stub extends Binder implements IRKUpdateService {
        /**
         * Token checked on every request and used by asInterface to find a local implementation.
         */
        private static final String DESCRIPTOR = "qualerix.os.IRKUpdateService";

        /**
         * Proxy sends these codes and onTransact dispatches on them; a mismatch routes a call to the
         * wrong method.
         */
        static final int TRANSACTION_startOTAPackageDownload = 1;
        static final int TRANSACTION_startOTAUpdate = 2;
        static final int TRANSACTION_checkSystemVersion = 3;
        static final int TRANSACTION_checkUpdateAvailable = 4;
        static final int TRANSACTION_checkUpdateInfo = 5;
        static final int TRANSACTION_isDownloading = 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it already implements this
         * interface, and otherwise a new Proxy around the binder.
         */
        public static IRKUpdateService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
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
                    // Codes other than the six listed here and the descriptor query go to Binder's
                    // own handler.
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The cases do not follow numeric order, which a switch ignores. Only the code
                // values must match those the Proxy sends.
                case TRANSACTION_isDownloading:
                    data.enforceInterface(DESCRIPTOR);
                    // The implementation runs before anything is written, so the success header is
                    // written only after it returns.
                    boolean result = isDownloading();
                    reply.writeNoException();
                    // The result follows the no-exception header, and the Proxy reads them in that
                    // same order.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_startOTAPackageDownload:
                    data.enforceInterface(DESCRIPTOR);
                    startOTAPackageDownload();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startOTAUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    startOTAUpdate();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkSystemVersion:
                    data.enforceInterface(DESCRIPTOR);
                    String version = checkSystemVersion();
                    reply.writeNoException();
                    // The version String may be null. Parcel strings carry null, and readString on
                    // the Proxy side returns it as null.
                    reply.writeString(version);
                    return true;
                case TRANSACTION_checkUpdateAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    boolean available = checkUpdateAvailable();
                    reply.writeNoException();
                    reply.writeInt(available ? 1 : 0);
                    return true;
                case TRANSACTION_checkUpdateInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String info = checkUpdateInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
            }
        }

        private static class Proxy implements IRKUpdateService {
            /**
             * Binder every transact goes to and the value asBinder returns.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String checkSystemVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_checkSystemVersion, data, reply, 0);
                    // Must come before readString. The reply starts with the exception header, and
                    // skipping this call would read the header as the string.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Pooled Parcels are returned even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean checkUpdateAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_checkUpdateAvailable, data, reply, 0);
                    reply.readException();
                    // Any nonzero int is true, matching the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String checkUpdateInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_checkUpdateInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the token locally without contacting the service.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean isDownloading() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isDownloading, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments: the request carries only the token and the reply only the
             * header.
             */
            public void startOTAPackageDownload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service's method returns and replies.
                    this.mRemote.transact(TRANSACTION_startOTAPackageDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startOTAUpdate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_startOTAUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
