/*
 * Marshals event-bus calls from a client into Parcels and sends them over mRemote, using the codes
 * that NativeRKEventBus switches on. register, registerAction and removeAction are always blocking
 * calls that rethrow remote exceptions. sendEvent chooses per call between a blocking and a
 * one-way transaction based on the event's sync bit, and it encodes a null event as a leading 0.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NativeRKEventBusProxy implements IRKEventBus {
    private IBinder mRemote;

    public NativeRKEventBusProxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public void register(IBinder binder, int type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKEventBus.DESCRIPTOR);
            // The binder is passed as a live reference, so the receiving side can call back into
            // it; the type int is written after it.
            _data.writeStrongBinder(binder);
            _data.writeInt(type);
            this.mRemote.transact(NativeRKEventBus.TRANSACTION_register, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void sendEvent(RKEvent event) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // The call waits for a reply when the event is non-null and its flag bit 0 is clear.
        // Example: getFlag() of 2 gives a blocking call, and 3 gives a one-way send.
        boolean needsReply = event != null && (event.getFlag() & RKEvent.FLAG_SEND_SYNC_BIT) == 0;
        try {
            _data.writeInterfaceToken(NativeRKEventBus.DESCRIPTOR);
            if (event != null) {
                _data.writeInt(1);
                event.writeToParcel(_data, 0);
                if (needsReply) {
                    this.mRemote.transact(NativeRKEventBus.TRANSACTION_sendEvent, _data, _reply, 0);
                    _reply.readException();
                } else {
                    // A one-way send passes a null reply parcel and returns without waiting, so no
                    // remote exception can reach the caller; _reply is still obtained and recycled
                    // but stays unused.
                    this.mRemote.transact(NativeRKEventBus.TRANSACTION_sendEvent, _data, null, IBinder.FLAG_ONEWAY);
                }
            } else {
                // A null event takes this separate branch and is always sent blocking, whatever
                // needsReply holds.
                _data.writeInt(0);
                this.mRemote.transact(NativeRKEventBus.TRANSACTION_sendEvent, _data, _reply, 0);
                _reply.readException();
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void registerAction(String action) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKEventBus.DESCRIPTOR);
            _data.writeString(action);
            this.mRemote.transact(NativeRKEventBus.TRANSACTION_registerAction, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void removeAction(String action) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKEventBus.DESCRIPTOR);
            _data.writeString(action);
            // registerAction and removeAction send the same single-string layout and differ only
            // in their transaction code.
            this.mRemote.transact(NativeRKEventBus.TRANSACTION_removeAction, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
