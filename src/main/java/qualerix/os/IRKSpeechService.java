/*
 * Binder contract for a speech service with three calls: init with two binder handles, start, and
 * a dump-state switch. Stub.asInterface returns the local Stub when caller and service share a
 * process and a Proxy otherwise. The Proxy writes each call with an interface token and a method
 * code, and Stub.onTransact reads the arguments back and calls the subclass. No call returns a
 * value, so replies hold only the exception header.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRKSpeechService extends IInterface {

    public void init(IBinder binder1, IBinder binder2)
            throws RemoteException;

    public void setDumpState(boolean dump) throws RemoteException;

    public void start() throws RemoteException;

    public static abstract class Stub extends Binder implements IRKSpeechService {
        /**
         * Token checked on every request and used for the local lookup in asInterface.
         */
        private static final String DESCRIPTOR = "qualerix.os.IRKSpeechService";

        /**
         * These codes are the wire contract. Proxy sends them and onTransact switches on them, so a
         * peer built against other numbers misroutes every call.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_start = 2;
        static final int TRANSACTION_setDumpState = 3;

        public Stub() {
            // Lets asInterface in the same process find this object and bypass the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder that has a local implementation of this type is
         * returned as that object; any other binder gets a new Proxy.
         */
        public static IRKSpeechService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IRKSpeechService) {
                    return (IRKSpeechService) iInterface;
                }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two binders in the order the Proxy wrote them. Swapping the reads
                    // would swap the two init arguments.
                    init(data.readStrongBinder(),
                            data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setDumpState:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true; the Proxy writes 1 or 0.
                    setDumpState(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRKSpeechService {
            /**
             * Target of every transact in this Proxy and the value asBinder returns.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void init(IBinder binder1, IBinder binder2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes binder1 before binder2, matching the read order in onTransact.
                    data.writeStrongBinder(binder1);
                    data.writeStrongBinder(binder2);
                    // Flags 0 means a blocking call that waits for the service's reply.
                    this.mRemote.transact(TRANSACTION_init, data, reply, 0);
                    // An exception recorded by the service surfaces here as an exception.
                    reply.readException();
                } finally {
                    // Parcels go back to the pool on every path, including a thrown
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDumpState(boolean dump) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(dump ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_setDumpState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
