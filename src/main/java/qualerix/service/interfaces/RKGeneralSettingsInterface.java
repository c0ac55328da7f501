/*
 * Looks up "rk_settings" in the service manager, wraps it with the IRKGeneralSettings stub and
 * clears the proxy when its binder dies, so asInterface may return null between a death and the
 * next retrieval.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.ServiceManager;

import qualerix.os.IRKGeneralSettings;
import qualerix.service.RKInterface;

public class RKGeneralSettingsInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {

    private IRKGeneralSettings mGeneralSettings = null;

    public RKGeneralSettingsInterface(Context ctx) {
        super(ctx);
    }

    @Override
    public Object asInterface() {
        return mGeneralSettings;
    }

    @Override
    public void onProxyDeath() {
        mGeneralSettings = null;
    }

    @Override
    public boolean retrieveInterface() {
        mGeneralSettings = IRKGeneralSettings.Stub.asInterface(ServiceManager.getService("rk_settings"));
        if (mGeneralSettings != null) {
            // Watching asBinder ties the listener to the same remote object the proxy calls.
            registerDeathListener(mGeneralSettings.asBinder(), this);
            return true;
        }
        return false;
    }
}
