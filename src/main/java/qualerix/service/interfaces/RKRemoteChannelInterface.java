/*
 * Keeps a raw binder to a remote channel service, looked up through an incubator binder under the
 * key who, and sends report strings to it with hand-built transactions. reportToPhone sends only
 * after retrieveInterface has stored the binder. Before that, or after onProxyDeath, it logs an
 * error and drops the report.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import qualerix.service.RKInterface;

public class RKRemoteChannelInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {

	private static final String TAG = "RKRemoteChannelInterface";
	private String who = null;
	private IBinder incubator = null;
	private IBinder proxy = null;
	
	public RKRemoteChannelInterface(Context context, String who, IBinder incubator) {
		super(context);
		
		this.who = who;
		this.incubator = incubator;
		proxy = null;
	}

	@Override
	public Object asInterface() {
		return this;
	}

	@Override
	public void onProxyDeath() {
		// release remote reference
		proxy = null;
	}
	
	public void reportToPhone(String report) {
		if (proxy != null) {
			// for IPC
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			
			try {
				data.writeInterfaceToken("com.qualerix.remotechannel.service.IRemoteChannel");
				data.writeString(report);
				
				// Code 3 with flags 0 waits for the reply. readException rethrows any error the
				// remote wrote, and the catch below prints it.
				proxy.transact(3, data, reply, 0);
				
				reply.readException();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycling in finally returns both pooled parcels even when transact or
				// readException throws.
				data.recycle();
				reply.recycle();
			}
		} else {
			Log.e(TAG, "proxy is null!");
		}
	}

	@Override
	public boolean retrieveInterface() {
		if (incubator == null) {
			Log.e(TAG, "incubator is null!");
			return false;
		}
		
		// get remote reference
		proxy = getServiceRecordFromIncubator(who, incubator);
		if (proxy == null) {
			Log.e(TAG, "retrieve rkupdate proxy failed");
			return false;
		} else {
			registerDeathListener(proxy, this);
		}
		return true;
	}

}
