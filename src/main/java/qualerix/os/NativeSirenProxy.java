package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/* package */class NativeSirenProxy implements ISiren {
    /**
     * Proxy for ISiren. Unlike the power manager proxy, RemoteException reaches the caller here;
     * the finally blocks only recycle the parcels.
     */
    private IBinder mRemote;

    public NativeSirenProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onSirenAlgorithmEvent(int type, int iptidx, int begp, int endp, int len, int valid,
            int idcount, String id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeInt(type);
            data.writeInt(iptidx);
            data.writeInt(begp);
            data.writeInt(endp);
            data.writeInt(len);
            data.writeInt(valid);
            data.writeInt(idcount);
            // id is sent only when valid is 1, and the stub reads it under the same condition. For
            // any other value the id is dropped and the remote side receives null.
            if (valid == 1) {
                data.writeString(id);
            }
            // Transaction codes and argument order must stay identical to NativeSiren.onTransact.
            mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void openAlgorithmSiren(int alg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeInt(alg);
            mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void startSirenStream() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void stopSirenStream() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            mRemote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setSirenState(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeInt(state);
            mRemote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setSirenSteer(float o, float a) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeFloat(o);
            // o is written before a, matching the stub's read order of its two floats.
            data.writeFloat(a);
            mRemote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public boolean getSirenRecordingState() throws RemoteException {
        boolean res = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            mRemote.transact(7, data, reply, 0);
            reply.readException();
            // Only exactly 1 is treated as recording.
            res = (reply.readInt() == 1) ? true : false;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return res;
    }

    @Override
    public void setSirenRecordingState(boolean record) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeInt((record) ? 1 : 0);
            mRemote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void registerNextAwakeEvent(IBinder obj) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            // The stub reads this with readStrongBinder, so the binder reference itself is passed,
            // not a copy of any data.
            data.writeStrongBinder(obj);
            mRemote.transact(16777224, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void registerLumenProxy(IBinder obj) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            data.writeStrongBinder(obj);
            mRemote.transact(16777225, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public String getSirenLastSL() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.server.SirenProxyServer");
            mRemote.transact(16777223, data, reply, 0);
            reply.readException();
            // finally runs after readString has produced the value, so recycling the reply does
            // not affect the returned string.
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
