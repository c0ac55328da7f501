/*
 * Defines the Binder contract for general settings: a first-boot flag, service locale and district
 * strings, and an integer environment state. Each setting has a getter, and each except first boot
 * has a setter that takes the new value. asInterface returns the local Stub when the binder lives
 * in this process and a Proxy otherwise. The Proxy writes the token and arguments into a Parcel,
 * runs transact and reads back the exception slot and the result. Stub.onTransact mirrors each
 * Proxy method, so both sides must share the codes and the write and read order.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRKGeneralSettings extends IInterface {

    boolean getFirstBoot() throws RemoteException;

    String getServiceLocale() throws RemoteException;

    void setServiceLocale(String location) throws RemoteException;

    String getServiceDistrict() throws RemoteException;

    void setServiceDistrict(String district) throws RemoteException;

    int getEnvState() throws RemoteException;

    void setEnvState(int state) throws RemoteException;

    void setFirstBoot() throws RemoteException;

    /**
     * As an interface member this class is implicitly public and static. It is abstract, so a
     * concrete service extends it and supplies the eight setting methods.
     */
    static abstract class Stub extends Binder implements IRKGeneralSettings {
        private static final String DESCRIPTOR = "qualerix.os.IRKGeneralSettings";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0 to 7, giving 1 to 8, with setFirstBoot at 2
         * between the getters rather than in declaration order. Renumbering any code would make an
         * existing peer run a different method.
         */
        static final int TRANSACTION_getFirstBoot = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setFirstBoot = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getServiceLocale = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setServiceLocale = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getServiceDistrict = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setServiceDistrict = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getEnvState = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setEnvState = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // in-process callers get it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRKGeneralSettings asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
                // A binder from this process yields the Stub itself. A remote binder returns null
                // from queryLocalInterface and is wrapped in a new Proxy; a null binder returns
                // null before any lookup.
                return (iface != null && iface instanceof IRKGeneralSettings)
                        ? (IRKGeneralSettings) iface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            switch (code) {
                case TRANSACTION_getFirstBoot:
                    // enforceInterface throws SecurityException unless the parcel begins with this
                    // DESCRIPTOR, which every Proxy method writes first.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.getFirstBoot();
                    reply.writeNoException();
                    // true goes out as 1 and false as 0; Proxy.getFirstBoot reads any nonzero int
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_setFirstBoot:
                    data.enforceInterface(DESCRIPTOR);
                    this.setFirstBoot();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServiceLocale:
                    data.enforceInterface(DESCRIPTOR);
                    String locale = this.getServiceLocale();
                    reply.writeNoException();
                    // Parcel strings may be null, so a null locale from the implementation comes
                    // back as null in Proxy.getServiceLocale.
                    reply.writeString(locale);
                    return true;
                case TRANSACTION_setServiceLocale:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single string that Proxy.setServiceLocale wrote after the token.
                    this.setServiceLocale(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServiceDistrict:
                    data.enforceInterface(DESCRIPTOR);
                    String district = this.getServiceDistrict();
                    reply.writeNoException();
                    reply.writeString(district);
                    return true;
                case TRANSACTION_setServiceDistrict:
                    data.enforceInterface(DESCRIPTOR);
                    this.setServiceDistrict(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getEnvState:
                    data.enforceInterface(DESCRIPTOR);
                    int envState = this.getEnvState();
                    reply.writeNoException();
                    // The state is passed through as a plain int; neither side checks its range.
                    reply.writeInt(envState);
                    return true;
                case TRANSACTION_setEnvState:
                    data.enforceInterface(DESCRIPTOR);
                    this.setEnvState(data.readInt());
                    reply.writeNoException();
                    return true;
                // Framework descriptor queries carry no token, so this case writes the descriptor
                // without calling enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Any code not matched above, including out-of-range ones, falls through to Binder's
            // own handling.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * mRemote is the Proxy's only state. Each method obtains fresh pooled Parcels and recycles
         * them in finally, so a throwing transact or readException still returns them.
         */
        private static class Proxy implements IRKGeneralSettings {
            private IBinder mRemote;
            Proxy(IBinder object) {
                this.mRemote = object;
            }

            public boolean getFirstBoot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    // The token must come first because onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFirstBoot, _data, _reply, 0);
                    // readException rethrows whatever exception the service wrote in place of
                    // writeNoException, so the result below is read only on success.
                    _reply.readException();
                    // Decodes the 1 or 0 written by onTransact; any nonzero value counts as true.
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Takes no value, so only the interface token is sent.
             */
            public void setFirstBoot() throws RemoteException {
                // A reply Parcel is needed even with no return value, because readException reads
                // the status the service writes.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_setFirstBoot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getServiceLocale() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServiceLocale, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            public void setServiceLocale(String locale) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null locale is allowed by Parcel.writeString and arrives as null on the
                    // Stub side.
                    _data.writeString(locale);
                    mRemote.transact(TRANSACTION_setServiceLocale, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getServiceDistrict() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServiceDistrict, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            public void setServiceDistrict(String district) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(district);
                    mRemote.transact(TRANSACTION_setServiceDistrict, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getEnvState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The qualified name refers to the same constant that the other Proxy methods
                    // use unqualified.
                    mRemote.transact(IRKGeneralSettings.Stub.TRANSACTION_getEnvState, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            public void setEnvState(int envState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is sent unchanged; this Proxy does no range check.
                    _data.writeInt(envState);
                    mRemote.transact(IRKGeneralSettings.Stub.TRANSACTION_setEnvState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returning the wrapped remote binder means that passing this Proxy onward sends the
             * original service binder, not a new wrapper.
             */
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
