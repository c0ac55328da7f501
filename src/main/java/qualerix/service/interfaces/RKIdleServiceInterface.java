/*
 * Obtains the idle service binder from the incubator under the who key, wraps it as IRKIdleService
 * and drops it on death, so asInterface returns null until retrieveInterface works again.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import qualerix.os.IRKIdleService;
import qualerix.service.RKInterface;

public class RKIdleServiceInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener{

	private String who;
	private IBinder incubator;
	private IRKIdleService mRKIdleService;
	
	private static final String TAG = RKIdleServiceInterface.class.getSimpleName();
	private static final String ACTION = "com.qualerix.system.idle";
	
	public RKIdleServiceInterface(Context ctx,String who,IBinder incubator) {
		super(ctx);
		this.who = who;
		this.incubator = incubator;
	}

	@Override
	public Object asInterface() {
		return mRKIdleService;
	}

	@Override
	public void onProxyDeath() {
		mRKIdleService = null;
	}

	@Override
	public boolean retrieveInterface() {
		boolean result = false ;
		// Without an incubator nothing is looked up; the miss is logged at info level and false is
		// returned.
		if (incubator == null) {
			Log.i(TAG,"incubator is null when retrieve interface");
		} else {
			IBinder rkIdleServiceProxy = getServiceRecordFromIncubator(who,incubator);
			if (rkIdleServiceProxy == null) {
				Log.e(TAG,"retrieve rkupdate proxy failed");
			} else {
				mRKIdleService = IRKIdleService.Stub.asInterface(rkIdleServiceProxy);
				// The listener watches the raw binder the proxy wraps, so that binder's death
				// triggers onProxyDeath.
				registerDeathListener(rkIdleServiceProxy, this);
				result = true;
			}
		}
		return result;
	}

}
