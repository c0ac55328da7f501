/*
 * Fetches the "rk_account" service from the system service manager, wraps it as an
 * IRKAccountManager and watches its binder, so the proxy is cleared when the service dies.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.ServiceManager;

import qualerix.os.IRKAccountManager;
import qualerix.os.NativeRKAccountManager;
import qualerix.service.RKInterface;

public class RKAccountInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {

	private IRKAccountManager mRKAccountManager = null;

	public RKAccountInterface(Context ctx) {
		super(ctx);
	}

	@Override
	public Object asInterface() {
		return mRKAccountManager;
	}

	@Override
	public void onProxyDeath() {
		mRKAccountManager = null;
	}

	@Override
	public boolean retrieveInterface() {
		// Each call replaces the held proxy; a failed lookup leaves it null and returns false.
		mRKAccountManager = NativeRKAccountManager.asInterface(ServiceManager
				.getService("rk_account"));
		if (mRKAccountManager != null) {
			registerDeathListener(mRKAccountManager.asBinder(), this);
			return true;
		}
		return false;
	}
}
