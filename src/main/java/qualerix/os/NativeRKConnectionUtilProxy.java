package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the connection interface. Each method writes the interface token and its
 * arguments, calls transact synchronously with flags 0, and reads the reply in the same layout the
 * stub writes it.
 */
class NativeRKConnectionUtilProxy implements RKConnectionUtil {
    IBinder mRemote;

    public NativeRKConnectionUtilProxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public boolean requestConfirm(String name) throws RemoteException {
        // Only a reply value of exactly 1 counts as true; any other int leaves the result false.
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(name);
            // Code 1 must stay equal to TRANSACTION_requestConfirm in the stub. The same pairing
            // holds for codes 2 to 9 in the methods below.
            this.mRemote.transact(1, _data, _reply, 0);
            // Rethrows an exception the remote side wrote, before any result is read. The result
            // int follows this header.
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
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
            this.mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
            String _result = _reply.readString();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean pushNotificationToMaster(String targetPackageName) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(targetPackageName);
            this.mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean pushMessageToMaster(String message) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(message);
            this.mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * No result is read, but the call still waits for the remote side and surfaces its exception.
     */
    public void sendMessageThroughRemoteChannel(String message) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(message);
            this.mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * This overload differs from the one-argument form only by code 6. The two strings must be
     * written in this order because the stub reads them positionally.
     */
    public boolean pushNotificationToMaster(String targetPackageName, String notificationTitle) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(targetPackageName);
            _data.writeString(notificationTitle);
            this.mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean addApplicationProfile(String name, String version, String registerJson) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(name);
            _data.writeString(version);
            _data.writeString(registerJson);
            this.mRemote.transact(7, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean addWidgetMessage(String messageJson) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(messageJson);
            this.mRemote.transact(8, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 1) {
                result = true;
            }
            return result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Key is written before infos, matching the stub's read order. The call blocks until the
     * remote side finishes.
     */
    public void storeUserInfos(String key, String infos) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NativeRKConnectionUtil.DESCRIPTOR);
            _data.writeString(key);
            _data.writeString(infos);
            this.mRemote.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
