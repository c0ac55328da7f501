/*
 * Receives power-manager Binder calls and routes each transaction code to an abstract method that
 * a subclass implements. The calls cover switches, idle actions, power-state queries, reboot,
 * shutdown and other device commands, and pending actions. asInterface returns this object for
 * same-process callers and wraps any other binder in NativeRKPowerManagerProxy. Each coded branch
 * checks the interface token, reads its arguments in a fixed order and calls the method. Most
 * branches then write the no-exception header followed by any result.
 */
package qualerix.os;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NativeRKPowerManager extends Binder implements IRKPowerManager {
    static final String DESCRIPTOR = "qualerix.os.IRKPowerManager";
    static final int TRANSACTION_clearIdleAction = 8;
    static final int TRANSACTION_getLastPendingAction = 17;
    static final int TRANSACTION_getPowerState = 11;
    static final int TRANSACTION_goEraseData = 14;
    static final int TRANSACTION_goFtm = 13;
    static final int TRANSACTION_inPowerSafeMode = 9;
    static final int TRANSACTION_notifyBootDone = 2;
    static final int TRANSACTION_notifyRKPowerEvent = 1;
    static final int TRANSACTION_reboot = 12;
    static final int TRANSACTION_replaceDefaultIdleAction = 7;
    static final int TRANSACTION_requestPendingAction = 16;
    static final int TRANSACTION_setIdleLock = 10;
    static final int TRANSACTION_setPowerKeyDoubleClickSwtich = 5;
    static final int TRANSACTION_setPowerKeySwitch = 4;
    static final int TRANSACTION_setSideTouchSwitch = 18;
    static final int TRANSACTION_setSirenStreamSwitch = 6;
    static final int TRANSACTION_setTopTouchSwitch = 3;
    static final int TRANSACTION_shutdown = 15;
    /**
     * Code 666 lies outside the 1 to 18 range of the other codes; a caller must send exactly this
     * value to reach transactNLP.
     */
    static final int TRANSACTION_transactNLP = 666;

    public NativeRKPowerManager() {
        // This registration is what makes asInterface hand back this object, rather than a proxy,
        // within the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IRKPowerManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IRKPowerManager iin = (NativeRKPowerManager) obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null) {
            return new NativeRKPowerManagerProxy(obj);
        }
        return iin;
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_notifyRKPowerEvent:
                data.enforceInterface(DESCRIPTOR);
                notifyRKPowerEvent(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_notifyBootDone:
                data.enforceInterface(DESCRIPTOR);
                // Writes nothing to the reply, not even the no-exception header, unlike the
                // neighbouring branches.
                notifyBootDone();
                return true;
            case TRANSACTION_setTopTouchSwitch:
                data.enforceInterface(DESCRIPTOR);
                // Boolean switches arrive as ints and only 1 means on; for example, a sent value
                // of 2 turns the switch off.
                setTopTouchSwitch(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_setPowerKeySwitch:
                data.enforceInterface(DESCRIPTOR);
                setPowerKeySwitch(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_setPowerKeyDoubleClickSwtich:
                data.enforceInterface(DESCRIPTOR);
                setPowerKeyDoubleClickSwtich(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_setSirenStreamSwitch:
                data.enforceInterface(DESCRIPTOR);
                setSirenStreamSwitch(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_replaceDefaultIdleAction:
                data.enforceInterface(DESCRIPTOR);
                // The int is read before the string, so the sender must write them in that order.
                replaceDefaultIdleAction(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_clearIdleAction:
                data.enforceInterface(DESCRIPTOR);
                clearIdleAction();
                reply.writeNoException();
                return true;
            case TRANSACTION_inPowerSafeMode:
                data.enforceInterface(DESCRIPTOR);
                boolean safeMode = inPowerSafeMode();
                reply.writeNoException();
                reply.writeInt(safeMode ? 1 : 0);
                return true;
            case TRANSACTION_setIdleLock:
                data.enforceInterface(DESCRIPTOR);
                setIdleLock(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_getPowerState:
                data.enforceInterface(DESCRIPTOR);
                int powerState = getPowerState();
                reply.writeNoException();
                // The power state is passed through as a raw int, with no range check.
                reply.writeInt(powerState);
                return true;
            case TRANSACTION_reboot:
                data.enforceInterface(DESCRIPTOR);
                reboot();
                reply.writeNoException();
                return true;
            case TRANSACTION_goFtm:
                data.enforceInterface(DESCRIPTOR);
                goFtm();
                reply.writeNoException();
                return true;
            case TRANSACTION_goEraseData:
                data.enforceInterface(DESCRIPTOR);
                goEraseData();
                reply.writeNoException();
                return true;
            case TRANSACTION_shutdown:
                data.enforceInterface(DESCRIPTOR);
                shutdown();
                reply.writeNoException();
                return true;
            case TRANSACTION_requestPendingAction:
                Intent intent;
                data.enforceInterface(DESCRIPTOR);
                String action = data.readString();
                // The parcel layout is the action string, a presence int, the Intent only when
                // that int is 1, and then the boolean int. For example, "a", 0, 1 gives a null
                // intent and true. The boolean must be read after the Intent has been consumed, or
                // it would read Intent data instead.
                if (data.readInt() != 1) {
                    intent = null;
                } else {
                    intent = Intent.CREATOR.createFromParcel(data);
                }
                requestPendingAction(action, intent, data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_getLastPendingAction:
                data.enforceInterface(DESCRIPTOR);
                RKPendingAction pendingAction = getLastPendingAction();
                reply.writeNoException();
                // Null is encoded as a single 0; a present action is encoded as 1 followed by its
                // parcelled fields, so the reader must check the marker before unparcelling.
                if (pendingAction != null) {
                    reply.writeInt(1);
                    pendingAction.writeToParcel(reply, 0);
                    return true;
                }
                reply.writeInt(0);
                return true;
            case TRANSACTION_setSideTouchSwitch:
                data.enforceInterface(DESCRIPTOR);
                setSideTouchSwitch(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACTION_transactNLP:
                data.enforceInterface(DESCRIPTOR);
                // Like notifyBootDone, this branch returns without writing anything to the reply.
                transactNLP(data.readString());
                return true;
            case INTERFACE_TRANSACTION:
                // The descriptor query is answered before any interface check, using the same
                // string the constructor registered.
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unmatched codes fall through to Binder's default handling, which returns false
                // for codes it does not handle.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
