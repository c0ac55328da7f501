package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for IRKInputManager. The descriptor string in attachInterface, queryLocalInterface,
 * enforceInterface and INTERFACE_TRANSACTION must be identical in all four places.
 */
public abstract class RKInputManagerNative extends Binder implements
        IRKInputManager {

    public RKInputManagerNative() {
        attachInterface(this, "qualerix.os.IRKInputManager");
    }

    public static IRKInputManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Within the same process this returns the local object instead of a proxy.
        IRKInputManager in = (RKInputManagerNative) obj
                .queryLocalInterface("qualerix.os.IRKInputManager");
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
        // Codes 1 to 4 and the read order of each argument list must match what the caller writes.
        case 1:
            // register input device
            data.enforceInterface("qualerix.os.IRKInputManager");
            registerInputDevice(
                    data.readInt(),
                    data.readString(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt());
            return true;
        case 2:
            // report input event
            data.enforceInterface("qualerix.os.IRKInputManager");
            reportInputEvent(
                    data.readString(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt(),
                    data.readInt());
            return true;
        case 3:
            // read last light sensor level
            data.enforceInterface("qualerix.os.IRKInputManager");
            // The int is written with no exception header, unlike case 4, so the caller reads it
            // directly.
            reply.writeInt(readLastLightSensorLevel());
            return true;
        case 4:
            // register input client
            data.enforceInterface("qualerix.os.IRKInputManager");
            registerInputClient(
                    data.readString(),
                    data.readInt(),
                    data.readStrongBinder());
            reply.writeNoException();
            return true;
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("qualerix.os.IRKInputManager");
            return true;
        default:
            break;
        }
        return super.onTransact(code, data, reply, flags);
    }

}
