/*
 * Holds one service entry: a name, the binder that reaches the service and an int type, all fixed
 * at construction, plus a connection object that can be attached later.
 */
package qualerix.service;

import android.os.IBinder;

public class RKServiceRecord {
	/**
	 * Intended values for mServiceType; the constructor stores any int without checking it against
	 * these.
	 */
	public static final int SERVICE_TYPE_SYSTEM_SERVICE = 0;
	public static final int SERVICE_TYPE_NATIVE_SERVICE = 1;
	public static final int SERVICE_TYPE_REMOTE_SERVICE = 2;
	private int mServiceType;
	private String who;
	private IBinder mBinder;
	/**
	 * Stays null until setCommonServiceConnection is called, since the constructor never sets it.
	 */
	private CommonServiceConnection mRemoteConnection; // remote connection by
														// AIDL

	public RKServiceRecord(String who, IBinder binder, int serviceType) {
		this.who = who;
		this.mBinder = binder;
		this.mServiceType = serviceType;
	}

	public CommonServiceConnection getCommonServiceConnection() {
		return mRemoteConnection;
	}

	public String getName() {
		return who;
	}

	public IBinder getProxy() {
		return mBinder;
	}

	public int getServiceType() {
		return mServiceType;
	}

	public void setCommonServiceConnection(CommonServiceConnection mRemoteConnection) {
		this.mRemoteConnection = mRemoteConnection;
	}
}
