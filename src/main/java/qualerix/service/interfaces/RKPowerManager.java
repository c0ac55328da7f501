/*
 * Forwards power-management calls to a remote service found in the service manager under
 * "rk_powermanager". retrieveInterface has to succeed before anything is forwarded: it fills
 * mPowerProxy and registers this object as a death listener, and onProxyDeath clears the field
 * again. Every forwarding method except asBinder catches any Exception and only prints the stack
 * trace, so neither a remote failure nor a null proxy reaches the caller. Methods that return a
 * value fall back to null, 2 or false.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ServiceManager;

import qualerix.os.IRKPowerManager;
import qualerix.os.NativeRKPowerManager;
import qualerix.os.RKPendingAction;
import qualerix.service.RKInterface;

public class RKPowerManager extends RKInterface implements IRKPowerManager, RKInterface.RKInterfaceDeathListener {
	
	public static final int EVENT_POWER_REQUEST_AWAKE = 0;
	public static final int EVENT_POWER_REQUEST_SLEEP = 1;
	public static final int EVENT_POWER_REQUEST_IDLE_START = 2;
	public static final int EVENT_POWER_ON_SLEEP = 3;
	public static final int EVENT_POWER_REQUEST_AWAKE_DONT_AFFECT_STACK = 4;
	public static final int EVENT_POWER_REQUEST_SLEEP_DONT_AFFECT_STACK = 5;
	public static final int EVENT_POWER_REQUEST_AWAKE_SPEECH = 6;
	public static final int EVENT_POWER_REQUEST_SLEEP_SPEECH = 7;
	public static final int EVENT_POWER_REQUEST_AWAKE_SPEECH_DONT_AFFECT_STACK = 8;
	public static final int EVENT_POWER_REQUEST_SLEEP_SPEECH_DONT_AFFECT_STACK = 9;
	
	public static final String QUALERIX_AWAKE_STRING = "{\"TYPE\":\"AWAKE_FROM_START_ACTIVITY\"}";
	
	/**
	 * Remote proxy. It is null before retrieveInterface succeeds and after onProxyDeath; in that
	 * state each wrapped call throws inside its try and the exception is swallowed.
	 */
	private IRKPowerManager mPowerProxy = null;
	
	public RKPowerManager(Context context) {
		super(context);
	}

	@Override
	public IBinder asBinder() {
		// Unlike the other forwarders this has no try block, so it needs a live proxy from
		// retrieveInterface.
		return mPowerProxy.asBinder();
	}

	@Override
	public Object asInterface() {
		// Callers get this wrapper, not the raw proxy, so their calls keep the exception handling
		// below.
		return this;
	}

	@Override
	public void clearIdleAction() {
		try {
			mPowerProxy.clearIdleAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public RKPendingAction getLastPendingAction() {
		// Stays null if the call throws, so null means either no pending action or a failed call.
		RKPendingAction pendingAction = null;
		
		try {
			pendingAction = mPowerProxy.getLastPendingAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pendingAction;
	}

	@Override
	public int getPowerState() {
		// power state reported when the proxy call fails
		int powerStat = 2;
		
		try {
			powerStat = mPowerProxy.getPowerState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return powerStat;
	}

	@Override
	public void goEraseData() {
		try {
			mPowerProxy.goEraseData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goFtm() {
		try {
			mPowerProxy.goFtm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean inPowerSafeMode() {
		// False comes back both for a real false and for any failed call.
		boolean ret = false;
		
		try {
			ret = mPowerProxy.inPowerSafeMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	@Override
	public void notifyBootDone() {
		try {
			mPowerProxy.notifyBootDone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyRKPowerEvent(int event) {
		try {
			mPowerProxy.notifyRKPowerEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProxyDeath() {
		// Only the field is dropped; calls then fail quietly until retrieveInterface runs again.
		mPowerProxy = null;
	}

	@Override
	public void reboot() {
		try {
			mPowerProxy.reboot();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void replaceDefaultIdleAction(int event, String action) {
		try {
			mPowerProxy.replaceDefaultIdleAction(event, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestPendingAction(String reason, Intent action, boolean affectStack) {
		try {
			mPowerProxy.requestPendingAction(reason, action, affectStack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean retrieveInterface() {
		// NativeRKPowerManager.asInterface converts the service-manager lookup, and success is
		// judged only by whether the converted proxy is non-null.
		mPowerProxy = NativeRKPowerManager.asInterface(ServiceManager.getService("rk_powermanager"));
		if (mPowerProxy != null) {
			// Registering on the binder makes onProxyDeath null the proxy when the service process
			// dies.
			registerDeathListener(mPowerProxy.asBinder(), this);
			return true;
		}
		return false;
	}

	@Override
	public void setIdleLock(boolean lock) {
		try {
			mPowerProxy.setIdleLock(lock);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setPowerKeyDoubleClickSwtich(boolean enable) {
		try {
			mPowerProxy.setPowerKeyDoubleClickSwtich(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setPowerKeySwitch(boolean enable) {
		try {
			mPowerProxy.setPowerKeySwitch(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setSideTouchSwitch(boolean enable) {
		try {
			mPowerProxy.setSideTouchSwitch(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setSirenStreamSwitch(boolean enable) {
		try {
			mPowerProxy.setSirenStreamSwitch(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTopTouchSwitch(boolean enable) {
		try {
			mPowerProxy.setTopTouchSwitch(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shutdown() {
		try {
			mPowerProxy.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void transactNLP(String nlp) {
		try {
			mPowerProxy.transactNLP(nlp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
