package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side stub. attachInterface makes queryLocalInterface return this object for in-process
 * callers, so they skip parceling.
 */
public abstract class NativeSiren extends Binder implements ISiren {

    public NativeSiren() {
        this.attachInterface(this, "com.qualerix.server.SirenProxyServer");
    }

    public static ISiren asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // The cast requires that any local object registered under this descriptor be a
        // NativeSiren.
        NativeSiren in = (NativeSiren) obj.queryLocalInterface("com.qualerix.server.SirenProxyServer");
        if (in == null) {
            // A binder from another process has no local interface, so calls go through the proxy.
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
            // Answers the standard descriptor query with the same string used by enforceInterface.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.qualerix.server.SirenProxyServer");
                result = true;
                break;
            case 1:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                int type = data.readInt();
                int idx = data.readInt();
                int begPos = data.readInt();
                int endPos = data.readInt();
                int len = data.readInt();
                int endFlag = data.readInt();
                int idCount = data.readInt();
                // The id string is read only when endFlag is 1, mirroring NativeSirenProxy, which
                // writes it only when valid is 1. Otherwise id is null.
                String id = (endFlag == 1) ? data.readString() : null;
                onSirenAlgorithmEvent(type, idx, begPos, endPos, len, endFlag, idCount, id);
                reply.writeNoException();
                result = true;
                break;
            case 2:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                int aalg = data.readInt();
                openAlgorithmSiren(aalg);
                reply.writeNoException();
                result = true;
                break;
            case 3:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                startSirenStream();
                reply.writeNoException();
                result = true;
                break;
            case 4:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                stopSirenStream();
                reply.writeNoException();
                result = true;
                break;
            case 5:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                int alg = data.readInt();
                setSirenState(alg);
                reply.writeNoException();
                result = true;
                break;
            case 6:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                float or = data.readFloat();
                float open = data.readFloat();
                setSirenSteer(or, open);
                reply.writeNoException();
                result = true;
                break;
            case 7:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                boolean ret = getSirenRecordingState();
                reply.writeNoException();
                // The result follows writeNoException, because the proxy calls readException
                // before readInt.
                reply.writeInt(ret ? 1 : 0);
                result = true;
                break;
            case 8:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                boolean record = 1 == data.readInt();
                setSirenRecordingState(record);
                reply.writeNoException();
                result = true;
                break;
            // These three large codes are used as they stand and must equal the ones
            // NativeSirenProxy sends.
            case 16777224:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                IBinder iBinder = data.readStrongBinder();
                registerNextAwakeEvent(iBinder);
                reply.writeNoException();
                result = true;
                break;
            case 16777225:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                IBinder iBinder1 = data.readStrongBinder();
                registerLumenProxy(iBinder1);
                reply.writeNoException();
                result = true;
                break;
            case 16777223:
                data.enforceInterface("com.qualerix.server.SirenProxyServer");
                String res = getSirenLastSL();
                reply.writeNoException();
                reply.writeString(res);
                result = true;
                break;
            default:
                // Unknown codes fall through to Binder's default handling.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
