/*
 * Declares the power manager's calls: touch, power-key and siren-stream switches, idle-action and
 * idle-lock control, power-state and safe-mode queries, reboot, shutdown and mode changes, and
 * pending actions.
 */
package qualerix.os;

import android.content.Intent;
import android.os.IInterface;

/**
 * Contract of the "rk_powermanager" service; NativeRKPowerManager holds its transaction codes.
 */
public interface IRKPowerManager extends IInterface {
    /**
     * No call in this contract declares RemoteException, so callers get no checked exception from
     * any of them.
     */
    void transactNLP(String message);

    void notifyRKPowerEvent(int event);

    void notifyBootDone();

    void setTopTouchSwitch(boolean on);

    void setPowerKeySwitch(boolean on);

    void setPowerKeyDoubleClickSwtich(boolean on);

    void setSirenStreamSwitch(boolean on);

    void replaceDefaultIdleAction(int type, String action);

    void clearIdleAction();

    boolean inPowerSafeMode();

    void setIdleLock(boolean on);

    int getPowerState();

    void reboot();

    void goFtm();

    void goEraseData();

    void shutdown();

    void requestPendingAction(String action, Intent intent, boolean allowDuplicate);

    RKPendingAction getLastPendingAction();

    void setSideTouchSwitch(boolean on);
}
