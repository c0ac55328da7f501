/*
 * Service-side base for the package monitor. A subclass supplies the query methods, and onTransact
 * decodes each incoming call, invokes the matching method and writes the result back. A single
 * package is sent as an int flag: 0 for null, or 1 followed by the package. A list is sent as its
 * size followed by each package. RKPackageMonitorProxy reads exactly these layouts, so the two
 * must change together.
 */
package qualerix.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class RKNativePackageMonitor extends Binder implements IRKPackageMonitor {
    /**
     * Registering under DESCRIPTOR lets queryLocalInterface return this object to callers in the
     * same process, so asInterface can skip the proxy.
     */
    public RKNativePackageMonitor() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for null, the local object if the binder belongs to this process, and otherwise
     * an RKPackageMonitorProxy that marshals each call.
     */
    public static IRKPackageMonitor asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IRKPackageMonitor in = (IRKPackageMonitor) obj.queryLocalInterface(DESCRIPTOR);
        if (in != null) {
            return in;
        }

        return new RKPackageMonitorProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Replies with the descriptor without reading the request parcel.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_GET_PACKAGE_FOR_DOMAIN: {
                data.enforceInterface(DESCRIPTOR);
                String domain = data.readString();
                RKPackage rkPackage = getPackageForDomain(domain);
                reply.writeNoException();
                // A null result is written as a 0 flag with nothing after it, so the proxy returns
                // null without reading a package.
                if (rkPackage == null) {
                    reply.writeInt(0);
                } else {
                    reply.writeInt(1);
                    rkPackage.writeToParcel(reply, 0);
                }
                return true;
            }

            case TRANSACTION_GET_INSTALLED_QUALERIX_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                List<RKPackage> rkPackages = getInstalledQualerixPackage();
                reply.writeNoException();
                // The subclass must return a non-null list, since its size is read directly. An
                // empty list writes a count of 0 and no packages.
                reply.writeInt(rkPackages.size());
                for (RKPackage rkp : rkPackages) {
                    rkp.writeToParcel(reply, 0);
                }
                return true;
            }

            case TRANSACTION_IS_PACKAGE_INSTALLED: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                boolean installed = isPackageInstalled(packageName);
                reply.writeNoException();
                reply.writeInt(installed ? 1 : 0);
                return true;
            }

            case TRANSACTION_GET_INSTALLED_HOMEBASE_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                List<RKPackage> rkPackages = getInstalledHomebasePackage();
                reply.writeNoException();
                reply.writeInt(rkPackages.size());
                for (RKPackage rkp : rkPackages) {
                    rkp.writeToParcel(reply, 0);
                }
                return true;
            }

            case TRANSACTION_GET_PACLAGE_FOR_ANDROID_NAME: {
                data.enforceInterface(DESCRIPTOR);
                RKPackage rkPackage = getPackageForAndroidPackageName(data.readString());
                reply.writeNoException();
                if (rkPackage == null) {
                    reply.writeInt(0);
                } else {
                    reply.writeInt(1);
                    rkPackage.writeToParcel(reply, 0);
                }
                return true;
            }

            case TRANSACTION_GET_INSTALLED_IDLE_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                List<RKPackage> rkPackages = getInstalledIdlePackage();
                reply.writeNoException();
                reply.writeInt(rkPackages.size());
                for (RKPackage rkp : rkPackages) {
                    rkp.writeToParcel(reply, 0);
                }
                return true;
            }
        }
        // Codes not handled above, including unknown ones, go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
