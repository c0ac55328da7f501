/*
 * Client-side Binder proxy that turns each interface call into a transaction on the wrapped remote
 * binder, tagged with the interface descriptor and one of four fixed codes. Arguments go into a
 * pooled Parcel in a fixed order, and the receiving side must read them back in that same order.
 * Two calls are one-way and send no reply parcel, while the other two wait for the remote side.
 * Every path recycles its parcels in a finally block.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RKInputManagerProxy implements IRKInputManager {
    static final String DESCRIPTOR = "qualerix.os.IRKInputManager";

    static final int TRANSACTION_registerInputDevice = 1;
    static final int TRANSACTION_reportInputEvent = 2;
    static final int TRANSACTION_readLastLightSensorLevel = 3;
    static final int TRANSACTION_registerInputClient = 4;

    private final IBinder mRemote;

    public RKInputManagerProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public int readLastLightSensorLevel() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Synchronous call; the reply is expected to hold only the level as an int, which is
            // read directly with no exception header read first.
            mRemote.transact(TRANSACTION_readLastLightSensorLevel, _data, _reply, 0);
            _result = _reply.readInt();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
        return _result;
    }

    @Override
    public void registerInputClient(String client, int flag, IBinder token) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(client);
            _data.writeInt(flag);
            _data.writeStrongBinder(token);
            mRemote.transact(TRANSACTION_registerInputClient, _data, _reply, 0);
            // Rethrows on this thread any exception that the remote side wrote into the reply.
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void registerInputDevice(int device, String name, int vendor, int version, int pid, int count) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(device);
            _data.writeString(name);
            _data.writeInt(vendor);
            _data.writeInt(version);
            _data.writeInt(pid);
            _data.writeInt(count);
            // One-way, so this returns once the request is queued; no reply parcel is passed and
            // remote failures are not reported back.
            mRemote.transact(TRANSACTION_registerInputDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void reportInputEvent(String type, int code, int value, int pid, int uid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(type);
            _data.writeInt(code);
            _data.writeInt(value);
            _data.writeInt(pid);
            _data.writeInt(uid);
            // Uses the same one-way pattern as device registration, so each event is sent without
            // waiting for the receiver.
            mRemote.transact(TRANSACTION_reportInputEvent, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
