/*
 * Resolves an update-service binder from an incubator under the key who and wraps it with
 * IRKUpdateService.Stub.asInterface; that wrapper is what asInterface returns. retrieveInterface
 * returns false when the incubator or the lookup result is null. On success it registers a death
 * listener, so onProxyDeath resets the wrapper to null.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import qualerix.os.IRKUpdateService;
import qualerix.service.RKInterface;

public class RKUpdateInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {

	private static final String TAG = RKUpdateInterface.class.getSimpleName();
	private static final String ACTION = "com.qualerix.service.IRKUpdateService";
	
	private String who;
	private IBinder incubator;
	private IRKUpdateService mRKUpdateService;
	
	public RKUpdateInterface(Context context, String who, IBinder incubator) {
		super(context);
		this.who = who;
		this.incubator = incubator;
	}

	@Override
	public Object asInterface() {
		return mRKUpdateService;
	}
	
	@Override
	public void onProxyDeath() {
		mRKUpdateService = null;
	}
	
	@Override
	public boolean retrieveInterface() {
		if (incubator == null) {
			Log.i(TAG, "incubator is null when retrieve interface");
			return false;
		}

		IBinder proxy = getServiceRecordFromIncubator(who, incubator);
		if (proxy == null) {
			Log.e(TAG, "retrieve rkupdate proxy failed");
			return false;
		}
		
		// Stub.asInterface gives the local object when the service is in this process and a
		// generated proxy otherwise.
		mRKUpdateService = IRKUpdateService.Stub.asInterface(proxy);
		registerDeathListener(proxy, this);
		
		return true;
	}
	
}
