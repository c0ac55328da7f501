/*
 * Binder IPC contract for a cloud push service. Callers hold the interface, and Stub.asInterface
 * hands back either the in-process Stub itself or a Proxy that turns each call into a Parcel. The
 * Proxy writes an interface token and the arguments, sends them with transact under a per-method
 * code, then rethrows any exception the other side recorded. On the receiving side Stub.onTransact
 * checks the token, reads the arguments in the order they were written, calls the matching
 * abstract method on the subclass and writes an empty success reply. Every method here returns
 * void, so a reply carries only the exception header.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQualerixCloudPushService extends IInterface {

    /**
     * Carries one value of each primitive kind plus a String. The boolean travels as an int, 1 for
     * true and 0 for false.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void cloudPushOnMessageCallback(String message) throws RemoteException;

    void cloudPushChannelReconnect() throws RemoteException;

    void pushMessageToUserAccount(String userAccount, String message) throws RemoteException;

    void cloudPushChannelConnected() throws RemoteException;

    public static abstract class Stub extends Binder implements IQualerixCloudPushService {

        /**
         * Token written first in every request and checked before dispatch. It is also the key
         * queryLocalInterface looks up, so Proxy and Stub must agree on it exactly.
         */
        private static final String DESCRIPTOR = "qualerix.os.IQualerixCloudPushService";
        /**
         * Proxy sends these constants and onTransact dispatches on them, so a peer built against
         * other numbers misroutes every call.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_cloudPushOnMessageCallback = 2;
        static final int TRANSACTION_cloudPushChannelReconnect = 3;
        static final int TRANSACTION_pushMessageToUserAccount = 4;
        static final int TRANSACTION_cloudPushChannelConnected = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that a lookup in the same process finds it
            // and asInterface skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder in this process that already implements this
         * interface is returned unchanged, so its calls run directly without Parcels. Any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static IQualerixCloudPushService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Finds an object only when one was attached in this process, which is what the Stub
            // constructor does.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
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
                // Codes not listed here fall through to Binder's own handling of the framework's
                // built-in transactions.
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers the framework's descriptor query so a peer can learn which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes: {
                    // Rejects a request whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order exactly: int, long, int as
                    // boolean, float, double, String. Any other order yields wrong values. Any
                    // nonzero int counts as true.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    // Marks success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cloudPushOnMessageCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    cloudPushOnMessageCallback(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cloudPushChannelReconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    cloudPushChannelReconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pushMessageToUserAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two Strings in write order, account first and then message.
                    pushMessageToUserAccount(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cloudPushChannelConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    cloudPushChannelConnected();
                    reply.writeNoException();
                    return true;
                }
            }
        }

        private static class Proxy implements IQualerixCloudPushService {

            /**
             * Binder that every call is sent through. asBinder also returns it, so the Proxy's
             * identity is that of the remote object.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Both Parcels come from the platform pool and go back in the finally block
                // whether transact succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the Stub
                    // side has run the method.
                    this.mRemote.transact(Stub.TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. With a clean
                    // reply it returns and the call completes.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cloudPushOnMessageCallback(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushOnMessageCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cloudPushChannelReconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushChannelReconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reports the same token the Stub registers, without a round trip.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void pushMessageToUserAccount(String userAccount, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userAccount);
                    data.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_pushMessageToUserAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cloudPushChannelConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_cloudPushChannelConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
