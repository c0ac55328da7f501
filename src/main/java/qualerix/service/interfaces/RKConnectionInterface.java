/*
 * Looks up "rk_connection" through the service manager and keeps the RKConnectionUtil proxy for
 * asInterface.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.ServiceManager;

import qualerix.os.NativeRKConnectionUtil;
import qualerix.os.RKConnectionUtil;
import qualerix.service.RKInterface;

public class RKConnectionInterface extends RKInterface {

	private RKConnectionUtil mRKConnectionUtil =  null;
	
	public RKConnectionInterface(Context ctx) {
		super(ctx);
	}

	@Override
	public Object asInterface() {
		return mRKConnectionUtil;
	}

	@Override
	public boolean retrieveInterface() {
		// No death listener is registered here, so the field keeps the old proxy after the service
		// dies; only another retrieveInterface call replaces it.
		mRKConnectionUtil = NativeRKConnectionUtil.asInterface(ServiceManager.getService("rk_connection"));
		if (mRKConnectionUtil != null) {
			return true ;
		}
		return false ;
	}

}
