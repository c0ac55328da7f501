/*
 * Drives an executor service found through an incubator binder under the who key, writing each
 * request by hand as a Binder transaction with the executor descriptor token and a code from
 * RKExecutorNativeStub. retrieveInterface must succeed before the other calls do anything. Until
 * then, and again after onProxyDeath nulls the binder, each call logs an error and returns, and
 * getCurrentTopPackage returns null. Most calls are one-way with a null reply, while
 * getCurrentTopPackage and startLauncher wait for the executor's answer.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import qualerix.os.RKExecutorNativeStub;
import qualerix.pm.RKPackage;
import qualerix.service.RKInterface;

/**
 * Talks to the executor with raw transactions under RKExecutorNativeStub's codes, so asInterface
 * returns this object rather than a typed proxy.
 */
public class RKExecutorInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {

	private final static String DESCRIPTOR = RKExecutorNativeStub.mDescriptor;
	private final static String TAG = "RKExecutorInterface";

	private IBinder proxy;
	private IBinder incubator;
	private String who;

	public RKExecutorInterface(Context ctx, String who, IBinder incubator) {
		super(ctx);
		this.who = who;
		this.incubator = incubator;
	}

	@Override
	public Object asInterface() {
		return this;
	}

	public void clearTaskList() {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// One-way calls pass no reply parcel because none is filled; exceptions are caught and
			// printed, so callers get no sign of failure.
			proxy.transact(RKExecutorNativeStub.TRANSACT_CLEAR_TASK_LIST, data, null, IBinder.FLAG_ONEWAY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
		}
	}

	public void commitTask(String task) {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(task);
			// The task string is the only payload after the token.
			proxy.transact(RKExecutorNativeStub.TRANSACT_COMMIT_TASK, data, null, IBinder.FLAG_ONEWAY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
		}
	}

	public void executeLast() {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			proxy.transact(RKExecutorNativeStub.TRANSACT_EXECUTE_LAST, data, null, IBinder.FLAG_ONEWAY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
		}
	}

	public RKPackage getCurrentTopPackage() {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return null;
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			proxy.transact(RKExecutorNativeStub.TRANSACT_GET_TOP_PACKAGE, data, reply, 0);
			reply.readException();
			// A leading 0 marks that there is no package; otherwise the RKPackage fields follow in
			// the same reply.
			if (reply.readInt() == 0)
				return null;
			return RKPackage.CREATOR.createFromParcel(reply);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both parcels are recycled here, including after the early null return and after an
			// exception.
			data.recycle();
			reply.recycle();
		}
	}

	public RKPackage getLastScene() {
		// Always throws a RuntimeException.
		throw new RuntimeException("no impl");
	}

	public void notifyRemoteClearTask() {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			proxy.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_REMOTE_CLEAR_TASK, data, null, IBinder.FLAG_ONEWAY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
		}
	}

	@Override
	public void onProxyDeath() {
		proxy = null;
	}

	@Override
	public boolean retrieveInterface() {
		boolean result = false;
		if (incubator != null) {
			proxy = getServiceRecordFromIncubator(who, incubator);
			if (proxy == null) {
				Log.e(TAG, "retrieve executor proxy failed");
			} else {
				// The death listener is set on the raw binder, which this class also uses for
				// every transaction.
				registerDeathListener(proxy, this);
				result = true;
			}
		}

		return result;
	}

	public void startIdle() {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			proxy.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_START_IDLE, data, null, IBinder.FLAG_ONEWAY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
		}
	}

	public void startLauncher(boolean startImmediately) {
		if (proxy == null) {
			Log.e(TAG, "executor is null...");
			return;
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeInt(startImmediately ? 1 : 0);
			// Unlike the others this call is two-way: it blocks until the executor replies, and
			// readException rethrows a remote failure, which the catch then prints.
			proxy.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_START_LAUNCHER, data, reply, 0);
			reply.readException();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
