/*
 * Receives Binder calls for the RKConnectionUtil interface in the serving process and routes each
 * one, by its transaction code, to an abstract method that a subclass implements. asInterface is
 * the client's entry point: it returns this object directly when the binder lives in the same
 * process, and otherwise wraps the binder in NativeRKConnectionUtilProxy. That proxy writes the
 * same descriptor token, codes and argument order that onTransact reads back. Every handled call
 * checks the token first, then reads its arguments, runs the method and writes the no-exception
 * header before any result.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the connection interface. Subclasses supply the methods, and this class unpacks
 * incoming calls. The proxy sends the codes below, so changing one on this side alone lands calls
 * on the wrong method.
 */
public abstract class NativeRKConnectionUtil extends Binder implements RKConnectionUtil {
    /**
     * Interface token that every incoming call must carry; enforceInterface rejects a parcel whose
     * token differs, and the constructor registers this object under the same string.
     */
    static final String DESCRIPTOR = "qualerix.os.RKConnectionUtil";
    static final int TRANSACTION_addApplicationProfile = 7;
    static final int TRANSACTION_addWidgetMessage = 8;
    static final int TRANSACTION_getQualerixLocation = 2;
    static final int TRANSACTION_pushMessageToMaster = 4;
    static final int TRANSACTION_pushNotificationToMaster1 = 3;
    static final int TRANSACTION_pushNotificationToMaster2 = 6;
    static final int TRANSACTION_requestConfirm = 1;
    static final int TRANSACTION_sendMessageThroughRemoteChannel = 5;
    static final int TRANSACTION_storeUserInfos = 9;

    public NativeRKConnectionUtil() {
        // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
        // object, so same-process callers skip parceling entirely.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. The local lookup succeeds only when the binder is this stub in the
     * same process; a binder from another process gets a proxy that marshals each call.
     */
    public static RKConnectionUtil asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        RKConnectionUtil iin = (NativeRKConnectionUtil) obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null) {
            return new NativeRKConnectionUtilProxy(obj);
        }
        return iin;
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch (code) {
            case TRANSACTION_requestConfirm:
                data.enforceInterface(DESCRIPTOR);
                result = requestConfirm(data.readString());
                // The header from writeNoException must come before the result int, because the
                // proxy calls readException on the header before it reads the int.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_getQualerixLocation:
                data.enforceInterface(DESCRIPTOR);
                String location = getQualerixLocation();
                reply.writeNoException();
                reply.writeString(location);
                return true;
            case TRANSACTION_pushNotificationToMaster1:
                data.enforceInterface(DESCRIPTOR);
                result = pushNotificationToMaster(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_pushMessageToMaster:
                data.enforceInterface(DESCRIPTOR);
                result = pushMessageToMaster(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_sendMessageThroughRemoteChannel:
                data.enforceInterface(DESCRIPTOR);
                sendMessageThroughRemoteChannel(data.readString());
                // Void calls still write the header, since the proxy blocks and calls
                // readException on this reply.
                reply.writeNoException();
                return true;
            case TRANSACTION_pushNotificationToMaster2:
                data.enforceInterface(DESCRIPTOR);
                // Both strings are read positionally, in the order the proxy writes them: target
                // package, then title.
                result = pushNotificationToMaster(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_addApplicationProfile:
                data.enforceInterface(DESCRIPTOR);
                // Reads name, version and registerJson in that order; a change in the proxy's
                // write order would silently shift values between parameters.
                result = addApplicationProfile(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_addWidgetMessage:
                data.enforceInterface(DESCRIPTOR);
                result = addWidgetMessage(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case TRANSACTION_storeUserInfos:
                data.enforceInterface(DESCRIPTOR);
                storeUserInfos(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            default:
                // Codes not matched here, including the framework's descriptor query, go to
                // Binder's default handling, which returns false for codes it does not know.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
