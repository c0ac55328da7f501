/*
 * Looks up a binder by the who key through the incubator binder, wraps it as an RKRedqueen proxy
 * and keeps it in mCV until the remote side dies.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import qualerix.service.RKInterface;
import qualerix.service.RKRedqueen;

public class CVInterface extends RKInterface implements
		RKInterface.RKInterfaceDeathListener {

	private static final String TAG = "RedQueenInterface";

	private String who;
	private IBinder incubator;
	private RKRedqueen mCV;
	
	private final static String ACTION = "com.qualerix.server.redqueen.IRKRedqueen";

	public  CVInterface(Context context, String who, IBinder incubator) {
		super(context);
		this.who = who;
		this.incubator = incubator;
	}

	@Override
	public Object asInterface() {
		return mCV;
	}

	@Override
	public void onProxyDeath() {
		Log.i(TAG, "redqueen interface is dead...");
		// Cleared on death, so asInterface returns null until retrieveInterface succeeds again.
		mCV = null;
	}

	@Override
	public boolean retrieveInterface() {
		boolean result = false;
		// With no incubator the method returns false and logs nothing.
		if(incubator != null){
			IBinder serverRecord = getServiceRecordFromIncubator(who,incubator);
			if (serverRecord == null) {
				Log.e(TAG,"retrieve redqueen proxy failed");
			} else {
				mCV = RKRedqueen.Stub.asInterface(serverRecord);
				// Watches the raw binder, so onProxyDeath fires when that remote process goes
				// away.
				registerDeathListener(serverRecord, this);
				result = true;
			}
		}

		return result;
	}
}
