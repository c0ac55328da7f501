package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQualerixCloudPushService extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void cloudPushOnMessageCallback(String s) throws RemoteException;

    void cloudPushChannelReconnect() throws RemoteException;

    void pushMessageToUserAccount(String userAccount, String s) throws RemoteException;

    void cloudPushChannelConnected() throws RemoteException;

    /**
     * Server side of the cloud push service. onTransact dispatches by code, and each branch checks
     * the interface token first.
     */
    public static abstract class Stub extends Binder implements IQualerixCloudPushService {

        private static final String DESCRIPTOR = "qualerix.os.IQualerixCloudPushService";
        /**
         * Proxy sends these constants and onTransact matches their literal values, so renumbering
         * one side alone misroutes every call.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_cloudPushOnMessageCallback = 2;
        static final int TRANSACTION_cloudPushChannelReconnect = 3;
        static final int TRANSACTION_pushMessageToUserAccount = 4;
        static final int TRANSACTION_cloudPushChannelConnected = 5;

        public Stub() {
            attachInterface(this, "qualerix.os.IQualerixCloudPushService");
        }

        /**
         * Returns null for null, the local object when in-process, and otherwise a Proxy that
         * marshals each call.
         */
        public static IQualerixCloudPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("qualerix.os.IQualerixCloudPushService");
            if (iInterface != null && iInterface instanceof IQualerixCloudPushService) {
                return (IQualerixCloudPushService) iInterface;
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
                // Descriptor query: only the descriptor string is written, with no token check.
                case 1598968902:
                    reply.writeString("qualerix.os.IQualerixCloudPushService");
                    return true;
                case 1: {
                    data.enforceInterface("qualerix.os.IQualerixCloudPushService");
                    // Reads in exactly the write order of Proxy.basicTypes: int, long, boolean as
                    // int, float, double, string. Java evaluates arguments left to right, so that
                    // order holds.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("qualerix.os.IQualerixCloudPushService");
                    cloudPushOnMessageCallback(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("qualerix.os.IQualerixCloudPushService");
                    cloudPushChannelReconnect();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("qualerix.os.IQualerixCloudPushService");
                    // The first string is userAccount and the second is the message, in the same
                    // order Proxy writes them.
                    pushMessageToUserAccount(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("qualerix.os.IQualerixCloudPushService");
                    cloudPushChannelConnected();
                    reply.writeNoException();
                    return true;
                }
            }
        }

        private static class Proxy implements IQualerixCloudPushService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Field order here fixes the wire layout. Adding or moving a write needs the same
             * change in onTransact case 1.
             */
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    parcel1.writeInt(anInt);
                    parcel1.writeLong(aLong);
                    // A boolean travels as an int, so true is 1 and false is 0; the reader treats
                    // any nonzero value as true.
                    parcel1.writeInt(aBoolean ? 1 : 0);
                    parcel1.writeFloat(aFloat);
                    parcel1.writeDouble(aDouble);
                    parcel1.writeString(aString);
                    this.mRemote.transact(Stub.TRANSACTION_basicTypes, parcel1, parcel2, 0);
                    // Rethrows an exception the server wrote; with flag 0 the call has already
                    // waited for the reply.
                    parcel2.readException();
                } finally {
                    // Both parcels are recycled in finally, even when transact or readException
                    // throws.
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void cloudPushOnMessageCallback(String message) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    // The message may be null; writeString carries it and readString returns null
                    // on the other side.
                    parcel1.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushOnMessageCallback, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void cloudPushChannelReconnect() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushChannelReconnect, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void pushMessageToUserAccount(String userAccount, String message) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    parcel1.writeString(userAccount);
                    parcel1.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_pushMessageToUserAccount, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void cloudPushChannelConnected() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushChannelConnected, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }
}
