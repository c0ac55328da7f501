/*
 * Server-side Binder base for ISiren: a subclass supplies the ISiren methods, and onTransact
 * unpacks each incoming Parcel and calls them. The constructor attaches this object under
 * descriptor. As a result, asInterface returns the object itself when the binder is in the same
 * process and wraps it in a NativeSirenProxy otherwise. Each handled case checks the interface
 * token, reads arguments in the order the proxy writes them, calls the method, and writes the
 * no-exception header before any return value. Codes not listed fall through to Binder.onTransact.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NativeSiren extends Binder implements ISiren {

    public NativeSiren() {
        // Attaching under descriptor lets queryLocalInterface find this object, so same-process
        // callers call it directly without parceling.
        this.attachInterface(this, descriptor);
    }

    /**
     * A null binder gives null. A binder without a local interface is wrapped in a proxy that
     * transacts remotely.
     */
    public static ISiren asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        NativeSiren in = (NativeSiren) obj.queryLocalInterface(descriptor);
        if (in == null) {
            return new NativeSirenProxy(obj);
        }
        return in;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean result = false;
        switch (code) {
            case INTERFACE_TRANSACTION:
                // This answers with the descriptor string and skips enforceInterface, since the
                // caller is asking which interface this is.
                reply.writeString(descriptor);
                result = true;
                break;
            case ON_SIREN_ALGORITHM_EVENT_TRANSACTION:
                data.enforceInterface(descriptor);
                int type = data.readInt();
                int idx = data.readInt();
                int begPos = data.readInt();
                int endPos = data.readInt();
                int len = data.readInt();
                int endFlag = data.readInt();
                int idCount = data.readInt();
                // The id string is present in the parcel only when endFlag is 1. With endFlag 0,
                // nothing more is read and null is passed as id.
                String id = (endFlag == 1) ? data.readString() : null;
                onSirenAlgorithmEvent(type, idx, begPos, endPos, len, endFlag, idCount, id);
                reply.writeNoException();
                result = true;
                break;
            case OPEN_ALGORITHM_SIREN_TRANSACTION:
                data.enforceInterface(descriptor);
                int mode = data.readInt();
                openAlgorithmSiren(mode);
                reply.writeNoException();
                result = true;
                break;
            case START_SIREN_STREAM_TRANSACTION:
                data.enforceInterface(descriptor);
                startSirenStream();
                reply.writeNoException();
                result = true;
                break;
            case STOP_SIREN_STREAM_TRANSACTION:
                data.enforceInterface(descriptor);
                stopSirenStream();
                reply.writeNoException();
                result = true;
                break;
            case SET_SIREN_STATE_TRANSACTION:
                data.enforceInterface(descriptor);
                int state = data.readInt();
                setSirenState(state);
                reply.writeNoException();
                result = true;
                break;
            case SET_SIREN_STEER_TRANSACTION:
                data.enforceInterface(descriptor);
                float start = data.readFloat();
                float end = data.readFloat();
                setSirenSteer(start, end);
                reply.writeNoException();
                result = true;
                break;
            case GET_SIREN_RECORDING_STATE_TRANSACTION:
                data.enforceInterface(descriptor);
                boolean recording = getSirenRecordingState();
                // The no-exception header must come before the value, because the proxy's
                // readException consumes it before reading the int.
                reply.writeNoException();
                reply.writeInt(recording ? 1 : 0);
                result = true;
                break;
            case SET_SIREN_RECORDING_STATE_TRANSACTION:
                data.enforceInterface(descriptor);
                // Only 1 means true, so any other int, such as 2, reads as false.
                boolean record = 1 == data.readInt();
                setSirenRecordingState(record);
                reply.writeNoException();
                result = true;
                break;
            // These three large codes must equal the ones NativeSirenProxy sends.
            case REGISTER_NEXT_AWAKE_EVENT_TRANSACTION:
                data.enforceInterface(descriptor);
                IBinder callback = data.readStrongBinder();
                registerNextAwakeEvent(callback);
                reply.writeNoException();
                result = true;
                break;
            case REGISTER_LUMEN_PROXY_TRANSACTION:
                data.enforceInterface(descriptor);
                IBinder proxy = data.readStrongBinder();
                registerLumenProxy(proxy);
                reply.writeNoException();
                result = true;
                break;
            case GET_SIREN_LAST_SL_TRANSACTION:
                data.enforceInterface(descriptor);
                String lastSL = getSirenLastSL();
                reply.writeNoException();
                reply.writeString(lastSL);
                result = true;
                break;
            default:
                // Binder.onTransact handles the standard system codes and returns false for codes
                // it does not know, which the caller sees as an unhandled transaction.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
