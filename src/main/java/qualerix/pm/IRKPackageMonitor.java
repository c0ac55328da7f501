/*
 * Defines the contract for a package-monitor service shared by the Binder stub and its proxy. It
 * covers the query methods, the interface token, and the transaction codes both sides use to route
 * each call.
 */
package qualerix.pm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IRKPackageMonitor extends IInterface {
    /**
     * Fields in an interface are implicitly public static final, so these are constants visible to
     * every implementer.
     */
    final int TYPE_SCENE = 0;
    final int TYPE_CUT = 1;
    final int TYPE_SERVICE = 2;

    final static String DESCRIPTOR = "qualerix.pm.IRKPackageMonitor";
    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION. The stub's switch and the proxy's calls
     * both refer to these names, so the values may change as long as each stays distinct.
     */
    final static int TRANSACTION_GET_PACKAGE_FOR_DOMAIN                     = IBinder.FIRST_CALL_TRANSACTION + 0;
    final static int TRANSACTION_GET_INSTALLED_QUALERIX_PACKAGE                = IBinder.FIRST_CALL_TRANSACTION + 1;
    final static int TRANSACTION_IS_PACKAGE_INSTALLED                       = IBinder.FIRST_CALL_TRANSACTION + 2;
    final static int TRANSACTION_GET_INSTALLED_HOMEBASE_PACKAGE             = IBinder.FIRST_CALL_TRANSACTION + 3;
    final static int TRANSACTION_GET_PACLAGE_FOR_ANDROID_NAME               = IBinder.FIRST_CALL_TRANSACTION + 4;
    final static int TRANSACTION_GET_INSTALLED_IDLE_PACKAGE                 = IBinder.FIRST_CALL_TRANSACTION + 5;

    public boolean isPackageInstalled(String packageName) throws RemoteException;
    public List<RKPackage> getInstalledQualerixPackage() throws RemoteException;
    public List<RKPackage> getInstalledHomebasePackage() throws RemoteException;
    public List<RKPackage> getInstalledIdlePackage() throws RemoteException;
    public RKPackage getPackageForAndroidPackageName(String name) throws RemoteException;
    public RKPackage getPackageForDomain(String domain) throws RemoteException;
}
