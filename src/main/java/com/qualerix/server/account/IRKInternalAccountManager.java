package com.qualerix.server.account;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Internal account calls, served by NativeRKAccountManager under codes 1001 to 1003.
 */
public interface IRKInternalAccountManager {
    void login(IBinder binder) throws RemoteException;

    void bindMaster(String master, IBinder binder) throws RemoteException;

    void unbindMaster(String master, IBinder binder) throws RemoteException;
}
