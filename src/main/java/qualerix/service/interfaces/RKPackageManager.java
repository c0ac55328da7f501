/*
 * Holds an IRKPackageMonitor proxy for the "rkpm" service from the service manager, cleared on
 * binder death so asInterface returns null until retrieval succeeds again.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.ServiceManager;

import qualerix.pm.IRKPackageMonitor;
import qualerix.pm.RKNativePackageMonitor;
import qualerix.service.RKInterface;

public class RKPackageManager extends RKInterface implements RKInterface.RKInterfaceDeathListener {


	private IRKPackageMonitor mRKPackageMonitor = null;

	public RKPackageManager(Context ctx) {
		super(ctx);
	}

	@Override
	public Object asInterface() {
		return mRKPackageMonitor;
	}

	@Override
	public void onProxyDeath() {
		mRKPackageMonitor = null;
	}

	@Override
	public boolean retrieveInterface() {
		// A failed lookup leaves the field null and returns false, with no listener registered.
		mRKPackageMonitor = RKNativePackageMonitor.asInterface(ServiceManager.getService("rkpm"));
		if (mRKPackageMonitor != null) {
			registerDeathListener(mRKPackageMonitor.asBinder(), this);
			return true ;
		}
		return false ;
	}

}
