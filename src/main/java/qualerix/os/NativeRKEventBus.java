/*
 * Receives event-bus Binder calls and dispatches them to a subclass's register, sendEvent,
 * registerAction and removeAction methods. asInterface returns this object for same-process
 * callers and a NativeRKEventBusProxy otherwise. For sendEvent, the stub mirrors the proxy's
 * choice between a blocking and a one-way call, using the event's sync bit to decide whether a
 * reply is written.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NativeRKEventBus extends Binder implements IRKEventBus {
    static final String DESCRIPTOR = "qualerix.os.IEventBus";
    static final int TRANSACTION_register = 1;
    static final int TRANSACTION_registerAction = 3;
    static final int TRANSACTION_removeAction = 4;
    static final int TRANSACTION_sendEvent = 2;

    public NativeRKEventBus() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IRKEventBus asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IRKEventBus iin = (NativeRKEventBus) obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null) {
            return new NativeRKEventBusProxy(obj);
        }
        return iin;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_register:
                data.enforceInterface(DESCRIPTOR);
                // Reads the strong binder before the int, because the proxy writes them in that
                // order.
                register(data.readStrongBinder(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_sendEvent:
                data.enforceInterface(DESCRIPTOR);
                // A leading 1 marks a parcelled event. A 0 means the caller passed null; in that
                // case no handler runs, but a header is still written because the proxy waits for
                // it.
                if (data.readInt() == 1) {
                    RKEvent event = RKEvent.CREATOR.createFromParcel(data);
                    sendEvent(event);
                    // One-way events (flag bit 0 set) get no reply
                    if ((event.getFlag() & RKEvent.FLAG_SEND_SYNC_BIT) == 0) {
                        reply.writeNoException();
                    }
                    return true;
                } else {
                    reply.writeNoException();
                    return true;
                }
            case TRANSACTION_registerAction:
                data.enforceInterface(DESCRIPTOR);
                registerAction(data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_removeAction:
                data.enforceInterface(DESCRIPTOR);
                removeAction(data.readString());
                reply.writeNoException();
                return true;
            // Answers the framework's descriptor query directly, without an interface check, using
            // the same string the constructor registered.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
