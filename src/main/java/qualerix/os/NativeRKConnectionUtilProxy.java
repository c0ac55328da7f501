/*
 * Client-side half of the RKConnectionUtil channel: each method packs its arguments into a Parcel
 * behind the interface token, sends it through mRemote with the code that the
 * NativeRKConnectionUtil stub switches on, and then unpacks the reply. Every call passes flags 0,
 * so each one blocks until the serving process answers. Each call rethrows a remote exception via
 * readException before it reads any result. Both parcels come from the pool and are recycled in
 * finally, so they are returned even when transact throws RemoteException.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NativeRKConnectionUtilProxy implements RKConnectionUtil {
    /**
     * The remote binder that every call goes through; asBinder returns this same binder, so
     * writing the proxy into a parcel sends the underlying remote object.
     */
    IBinder mRemote;

    public NativeRKConnectionUtilProxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public boolean requestConfirm(String name) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(name);
            // Flags 0 makes this a blocking two-way call; the calling thread waits until the stub
            // has run requestConfirm and written its reply.
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_requestConfirm, _data, _reply, 0);
            // Rethrows an exception the remote side wrote, before any result is read. The result
            // int follows this header, and only exactly 1 counts as true.
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public String getQualerixLocation() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_getQualerixLocation, _data, _reply, 0);
            _reply.readException();
            // A null location written by the stub arrives here as null, so callers must handle a
            // null result.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean pushNotificationToMaster(String targetPackageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(targetPackageName);
            // The code TRANSACTION_pushNotificationToMaster1 selects the stub branch that reads
            // exactly one string from the parcel.
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_pushNotificationToMaster1, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean pushMessageToMaster(String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(message);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_pushMessageToMaster, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void sendMessageThroughRemoteChannel(String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(message);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_sendMessageThroughRemoteChannel, _data, _reply, 0);
            // No result follows the header, but readException still runs, so an exception the
            // remote side wrote is rethrown here instead of being dropped.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * This overload differs from the one-argument form only by its code. The two strings must be
     * written in this order because the stub reads them positionally.
     */
    public boolean pushNotificationToMaster(String targetPackageName, String notificationTitle) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(targetPackageName);
            _data.writeString(notificationTitle);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_pushNotificationToMaster2, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean addApplicationProfile(String name, String version, String registerJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(name);
            _data.writeString(version);
            // The stub reads these three strings positionally, so the write order name, version,
            // registerJson is part of the wire contract.
            _data.writeString(registerJson);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_addApplicationProfile, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean addWidgetMessage(String messageJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            // The JSON text is sent as an opaque string; nothing on this side parses or checks it.
            _data.writeString(messageJson);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_addWidgetMessage, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void storeUserInfos(String key, String infos) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(key);
            // The key goes first and infos second, matching the stub's two consecutive readString
            // calls.
            _data.writeString(infos);
            this.mRemote.transact(NativeRKConnectionUtil.TRANSACTION_storeUserInfos, _data, _reply, 0);
            // Although the method is void, the call still blocks: transact returns only after the
            // stub has run storeUserInfos and written its header.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
