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

    /**
     * Server side: a subclass implements init, start and setDumpState, and onTransact unpacks each
     * incoming call by its code.
     */
    public static abstract class Stub extends Binder implements IRKSpeechService {
        private static final String DESCRIPTOR = "qualerix.os.IRKSpeechService";

        /**
         * These codes are the wire contract. Proxy sends the literals 1 and 2 and the constant for
         * 3, and onTransact switches on the same numbers, so a change must be made on both sides.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_start = 2;
        static final int TRANSACTION_setDumpState = 3;

        public Stub() {
            attachInterface(this, "qualerix.os.IRKSpeechService");
        }

        /**
         * Returns null for a null binder. If the service lives in this process, it returns the
         * local object and calls skip marshalling; otherwise it wraps the binder in a Proxy.
         */
        public static IRKSpeechService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(
                    "qualerix.os.IRKSpeechService");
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
                // Descriptor query: it is answered before any interface token is checked, so it
                // has no enforceInterface.
                case 1598968902:
                    reply.writeString("qualerix.os.IRKSpeechService");
                    return true;
                case 1:
                    data.enforceInterface("qualerix.os.IRKSpeechService");
                    // Reads the binders in the order Proxy writes them; reordering either side
                    // swaps binder1 and binder2 on the server.
                    init(data.readStrongBinder(),
                            data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("qualerix.os.IRKSpeechService");
                    start();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("qualerix.os.IRKSpeechService");
                    // Any nonzero int counts as true, matching the 1 or 0 that Proxy writes.
                    setDumpState(data.readInt() != 0 ? true : false);
                    reply.writeNoException();
                    return true;
            }
        }

        private static class Proxy implements IRKSpeechService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "qualerix.os.IRKSpeechService";
            }

            public void init(IBinder binder1, IBinder binder2) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKSpeechService");
                    parcel1.writeStrongBinder(binder1);
                    parcel1.writeStrongBinder(binder2);
                    // Flag 0 makes this a blocking call that waits for the server's reply.
                    this.mRemote.transact(1, parcel1, parcel2, 0);
                    // Rethrows an exception the server wrote into the reply.
                    parcel2.readException();
                    return;
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public void setDumpState(boolean dump) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKSpeechService");
                    parcel1.writeInt(dump ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_setDumpState, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void start() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("qualerix.os.IRKSpeechService");
                    this.mRemote.transact(2, parcel1, parcel2, 0);
                    parcel2.readException();
                    return;
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }
}
