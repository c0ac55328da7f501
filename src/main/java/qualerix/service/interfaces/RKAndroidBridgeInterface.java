/*
 * Looks up "droid_bridge" through the service manager and wraps it as IRKAndroidBridge, nulling
 * the proxy in onProxyDeath so asInterface returns null until retrieval succeeds again.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.ServiceManager;

import qualerix.os.IRKAndroidBridge;
import qualerix.os.NativeRKAndroidBridge;
import qualerix.service.RKInterface;

public class RKAndroidBridgeInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener{

	private IRKAndroidBridge mBridgeProxy = null;

	public RKAndroidBridgeInterface(Context ctx) {
		super(ctx);
	}

	@Override
	public Object asInterface() {
		return mBridgeProxy;
	}

	@Override
	public void onProxyDeath() {
		mBridgeProxy = null;
	}

	@Override
	public boolean retrieveInterface() {
		mBridgeProxy = NativeRKAndroidBridge.asInterface(ServiceManager.getService("droid_bridge"));
		if (mBridgeProxy != null) {
			// Registered only on success, since asBinder needs a non-null proxy.
			registerDeathListener(mBridgeProxy.asBinder(), this);
			return true ;
		}
		return false ;
	}

}
