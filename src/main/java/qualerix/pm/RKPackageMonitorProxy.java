/*
 * Client-side package monitor that turns each method into a Binder transaction. Every call writes
 * the interface token and any string argument, then sends a synchronous transaction. readException
 * rethrows any error raised by the service, and the reply is decoded in the layout
 * RKNativePackageMonitor writes. Failures reach the caller as exceptions, and both parcels are
 * recycled in finally on every path.
 */
package qualerix.pm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so code outside this package obtains it through
 * RKNativePackageMonitor.asInterface.
 */
class RKPackageMonitorProxy implements IRKPackageMonitor {
    private IBinder mRemote;
    public RKPackageMonitorProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public List<RKPackage> getInstalledHomebasePackage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(TRANSACTION_GET_INSTALLED_HOMEBASE_PACKAGE, data, reply, 0);
            reply.readException();
            // Count written by the stub. A count of 0 yields an empty list; otherwise each package
            // is read in turn, consuming the reply in order.
            int size = reply.readInt();
            List<RKPackage> packages = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                RKPackage rkPackage = RKPackage.CREATOR.createFromParcel(reply);
                packages.add(rkPackage);
            }
            // A new list is built on each call, so changes made by the caller do not affect later
            // results.
            return packages;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public List<RKPackage> getInstalledIdlePackage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(TRANSACTION_GET_INSTALLED_IDLE_PACKAGE, data, reply, 0);
            reply.readException();
            int size = reply.readInt();
            List<RKPackage> packages = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                RKPackage rkPackage = RKPackage.CREATOR.createFromParcel(reply);
                packages.add(rkPackage);
            }
            return packages;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public List<RKPackage> getInstalledQualerixPackage() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(TRANSACTION_GET_INSTALLED_QUALERIX_PACKAGE, data, reply, 0);
            reply.readException();
            int size = reply.readInt();
            List<RKPackage> packages = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                RKPackage rkPackage = RKPackage.CREATOR.createFromParcel(reply);
                packages.add(rkPackage);
            }
            return packages;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public RKPackage getPackageForAndroidPackageName(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(name);
            mRemote.transact(TRANSACTION_GET_PACLAGE_FOR_ANDROID_NAME, data, reply, 0);
            reply.readException();
            // A 0 flag means the service found no package; otherwise the package follows
            // immediately in the reply.
            if (reply.readInt() == 0) {
                return null;
            } else {
                return RKPackage.CREATOR.createFromParcel(reply);
            }
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public RKPackage getPackageForDomain(String domain) throws RemoteException{
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(domain);
            mRemote.transact(TRANSACTION_GET_PACKAGE_FOR_DOMAIN, data, reply, 0);
            reply.readException();
            // Same flag-then-package layout as getPackageForAndroidPackageName.
            if (reply.readInt() == 0) {
                return null;
            } else {
                return RKPackage.CREATOR.createFromParcel(reply);
            }
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public boolean isPackageInstalled(String name) throws RemoteException{
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(name);
            mRemote.transact(TRANSACTION_IS_PACKAGE_INSTALLED, data, reply, 0);
            reply.readException();
            // Only an int of exactly 1 counts as installed.
            return reply.readInt() == 1;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
