/*
 * Client-side ISiren proxy that NativeSiren.asInterface returns for a binder in another process.
 * Each method writes the descriptor token and its arguments in the order NativeSiren.onTransact
 * reads them, sends a blocking transaction on mRemote, and calls readException before reading any
 * return value. RemoteException and any exception rethrown by readException propagate to the
 * caller, since these methods catch nothing. Parcels are still recycled in finally.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/* package */class NativeSirenProxy implements ISiren {
    /**
     * Binder that receives every transaction. It is also what asBinder returns.
     */
    private IBinder mRemote;

    public NativeSirenProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * valid plays the role of the stub's endFlag. id is written only when valid is 1. For example,
     * valid 0 sends seven ints and drops id even if it is non-null, matching the stub, which reads
     * id only when the flag is 1.
     */
    @Override
    public void onSirenAlgorithmEvent(int type, int iptidx, int begp, int endp, int len, int valid,
            int idcount, String id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(type);
            data.writeInt(iptidx);
            data.writeInt(begp);
            data.writeInt(endp);
            data.writeInt(len);
            data.writeInt(valid);
            data.writeInt(idcount);
            if (valid == 1) {
                data.writeString(id);
            }
            mRemote.transact(ON_SIREN_ALGORITHM_EVENT_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * alg is sent as a single int, which the stub reads as its mode argument.
     */
    @Override
    public void openAlgorithmSiren(int alg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(alg);
            mRemote.transact(OPEN_ALGORITHM_SIREN_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            mRemote.transact(START_SIREN_STREAM_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            mRemote.transact(STOP_SIREN_STREAM_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * state is passed through unchanged as an int. No range is checked on this side.
     */
    @Override
    public void setSirenState(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeInt(state);
            mRemote.transact(SET_SIREN_STATE_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setSirenSteer(float start, float end) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            data.writeFloat(start);
            // start is written before end, matching the stub's read order of its two floats.
            data.writeFloat(end);
            mRemote.transact(SET_SIREN_STEER_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            mRemote.transact(GET_SIREN_RECORDING_STATE_TRANSACTION, data, reply, 0);
            reply.readException();
            // Only a reply of exactly 1 gives true. If the call fails, the exception propagates
            // instead of false being returned.
            res = reply.readInt() == 1;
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
            data.writeInterfaceToken(descriptor);
            // Encoded as 1 or 0, which the stub decodes by comparing with 1.
            data.writeInt(record ? 1 : 0);
            mRemote.transact(SET_SIREN_RECORDING_STATE_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            // The binder object itself is passed, and the stub reads it back with
            // readStrongBinder.
            data.writeStrongBinder(obj);
            mRemote.transact(REGISTER_NEXT_AWAKE_EVENT_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            data.writeStrongBinder(obj);
            mRemote.transact(REGISTER_LUMEN_PROXY_TRANSACTION, data, reply, 0);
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
            data.writeInterfaceToken(descriptor);
            mRemote.transact(GET_SIREN_LAST_SL_TRANSACTION, data, reply, 0);
            reply.readException();
            // The string is read before the finally block recycles the reply, so the returned
            // value does not depend on the recycled parcel.
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
