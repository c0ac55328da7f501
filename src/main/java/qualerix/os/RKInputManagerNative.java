package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for IRKInputManager. It shares the descriptor and transaction codes of
 * RKInputManagerProxy, so both sides use the same wire contract.
 */
public abstract class RKInputManagerNative extends Binder implements
        IRKInputManager {

    public RKInputManagerNative() {
        attachInterface(this, RKInputManagerProxy.DESCRIPTOR);
    }

    public static IRKInputManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Within the same process this returns the local object instead of a proxy.
        IRKInputManager in = (RKInputManagerNative) obj
                .queryLocalInterface(RKInputManagerProxy.DESCRIPTOR);
        if (in != null) {
            return in;
        }
        return new RKInputManagerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch(code) {
        // The codes and the read order of each argument list must match what the caller writes.
        case RKInputManagerProxy.TRANSACTION_registerInputDevice:
            data.enforceInterface(RKInputManagerProxy.DESCRIPTOR);
            registerInputDevice(
                    data.readInt(),
                    data.readString(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt());
            return true;
        case RKInputManagerProxy.TRANSACTION_reportInputEvent:
            data.enforceInterface(RKInputManagerProxy.DESCRIPTOR);
            reportInputEvent(
                    data.readString(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt());
            return true;
        case RKInputManagerProxy.TRANSACTION_readLastLightSensorLevel:
            data.enforceInterface(RKInputManagerProxy.DESCRIPTOR);
            // The int is written with no exception header, unlike registerInputClient, so the
            // caller reads it directly.
            reply.writeInt(readLastLightSensorLevel());
            return true;
        case RKInputManagerProxy.TRANSACTION_registerInputClient:
            data.enforceInterface(RKInputManagerProxy.DESCRIPTOR);
            registerInputClient(
                    data.readString(),
                    data.readInt(),
                    data.readStrongBinder());
            reply.writeNoException();
            return true;
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString(RKInputManagerProxy.DESCRIPTOR);
            return true;
        default:
            break;
        }
        return super.onTransact(code, data, reply, flags);
    }

}
