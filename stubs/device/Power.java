package device;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.NativeRKPowerManager;
import qualerix.os.RKPendingAction;
import qualerix.service.interfaces.RKPowerManager;

/**
 * Stand-in for the device's power manager ("rk_powermanager"). Power events move its state
 * (AWAKE, SLEEP or IDLE); switches, idle lock and idle actions are kept; the last pending action is
 * handed back; reboot, shutdown and the like are recorded, not done.
 */
public class Power extends NativeRKPowerManager {
    public static final int AWAKE = 0;
    public static final int SLEEP = 1;
    public static final int IDLE = 2;
    private int state = AWAKE;
    public boolean topTouch;
    public boolean powerKey;
    public boolean powerKeyDoubleClick;
    public boolean sirenStream;
    public boolean sideTouch;
    public boolean idleLock;
    public boolean powerSafeMode;
    public String idleAction;
    public final List<String> calls = new ArrayList<>();
    private RKPendingAction pending;

    @Override
    public synchronized void notifyRKPowerEvent(int event) {
        if (event == RKPowerManager.EVENT_POWER_REQUEST_IDLE_START) {
            state = IDLE;
        } else if (event == RKPowerManager.EVENT_POWER_REQUEST_AWAKE
                || event == RKPowerManager.EVENT_POWER_REQUEST_AWAKE_DONT_AFFECT_STACK
                || event == RKPowerManager.EVENT_POWER_REQUEST_AWAKE_SPEECH
                || event == RKPowerManager.EVENT_POWER_REQUEST_AWAKE_SPEECH_DONT_AFFECT_STACK) {
            state = AWAKE;
        } else {
            state = SLEEP;
        }
    }

    @Override
    public synchronized int getPowerState() {
        return state;
    }

    @Override
    public synchronized void transactNLP(String message) {
        calls.add("nlp " + message);
    }

    @Override
    public synchronized void notifyBootDone() {
        calls.add("bootDone");
    }

    @Override
    public synchronized void setTopTouchSwitch(boolean on) {
        topTouch = on;
    }

    @Override
    public synchronized void setPowerKeySwitch(boolean on) {
        powerKey = on;
    }

    @Override
    public synchronized void setPowerKeyDoubleClickSwtich(boolean on) {
        powerKeyDoubleClick = on;
    }

    @Override
    public synchronized void setSirenStreamSwitch(boolean on) {
        sirenStream = on;
    }

    @Override
    public synchronized void setSideTouchSwitch(boolean on) {
        sideTouch = on;
    }

    @Override
    public synchronized void replaceDefaultIdleAction(int type, String action) {
        idleAction = type + " " + action;
    }

    @Override
    public synchronized void clearIdleAction() {
        idleAction = null;
    }

    @Override
    public synchronized boolean inPowerSafeMode() {
        return powerSafeMode;
    }

    @Override
    public synchronized void setIdleLock(boolean on) {
        idleLock = on;
    }

    @Override
    public synchronized void reboot() {
        calls.add("reboot");
    }

    @Override
    public synchronized void goFtm() {
        calls.add("goFtm");
    }

    @Override
    public synchronized void goEraseData() {
        calls.add("goEraseData");
    }

    @Override
    public synchronized void shutdown() {
        calls.add("shutdown");
    }

    @Override
    public synchronized void requestPendingAction(String action, Intent intent, boolean allowDuplicate) {
        if (!allowDuplicate && pending != null && action.equals(pending.mPendingAction)) {
            return;
        }
        pending = new RKPendingAction();
        pending.mPendingAction = action;
        pending.mPendingIntent = intent;
    }

    @Override
    public synchronized RKPendingAction getLastPendingAction() {
        return pending;
    }
}
