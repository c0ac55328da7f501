/*
 * Client side of the power-manager Binder interface. Each method packs the interface token and its
 * arguments into a Parcel, sends it through mRemote with a fixed transaction code, and for two-way
 * calls reads the reply. transactNLP and notifyBootDone are one-way, and the rest block until the
 * service replies. Every method catches RemoteException, so on failure a caller gets a default
 * instead: false from inPowerSafeMode, -1 from getPowerState, null from getLastPendingAction.
 * Arguments are written in the order the service reads them, and every Parcel obtained is recycled
 * in a finally block.
 */
package qualerix.os;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/* package */class NativeRKPowerManagerProxy implements IRKPowerManager {

    /**
     * Binder that receives every transaction. It is set once in the constructor and also handed
     * back by asBinder.
     */
    private IBinder mRemote;

    /**
     * The binder is stored as given. With null, the first call throws NullPointerException at
     * transact, which the RemoteException catch blocks do not intercept.
     */
    public NativeRKPowerManagerProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Parcel.writeString accepts null, so a null message is sent as a null string rather than
     * failing here.
     */
    @Override
    public void transactNLP(String message) {
        Parcel data = Parcel.obtain();
        try {
            // The stub checks this token with enforceInterface, so both sides share one constant.
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeString(message);
            // Sent one-way with a null reply, so this returns without waiting and can never see an
            // exception from the service.
            mRemote.transact(NativeRKPowerManager.TRANSACTION_transactNLP, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            // Recycling in finally returns the parcel to the pool on every path, including after a
            // RemoteException.
            data.recycle();
        }
    }

    /**
     * This is a two-way call, so the caller blocks until the service has handled the event.
     */
    @Override
    public void notifyRKPowerEvent(int event) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(event);
            // The codes must stay in step with the service's dispatch; changing a number routes
            // the call to a different remote method.
            mRemote.transact(NativeRKPowerManager.TRANSACTION_notifyRKPowerEvent, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply. Only
            // RemoteException is caught below, so unchecked ones such as SecurityException still
            // reach the caller.
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * This is one-way and carries only the interface token, so no reply parcel is obtained.
     */
    @Override
    public void notifyBootDone() {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_notifyBootDone, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
        }
    }

    /**
     * Booleans travel as int 1 or 0. Every switch setter in this class uses the same encoding, and
     * setIdleLock does too.
     */
    @Override
    public void setTopTouchSwitch(boolean on) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(on ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setTopTouchSwitch, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setPowerKeySwitch(boolean on) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(on ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setPowerKeySwitch, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setPowerKeyDoubleClickSwtich(boolean on) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(on ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setPowerKeyDoubleClickSwtich, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setSirenStreamSwitch(boolean on) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(on ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setSirenStreamSwitch, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * type is written before action, and the service must read them in that order or the values
     * are misread.
     */
    @Override
    public void replaceDefaultIdleAction(int type, String action) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(type);
            data.writeString(action);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_replaceDefaultIdleAction, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void clearIdleAction() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_clearIdleAction, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * result stays false when the call fails. Only a reply value of exactly 1 counts as true, so 0
     * or 2 both give false.
     */
    @Override
    public boolean inPowerSafeMode() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_inPowerSafeMode, data, reply, 0);
            reply.readException();
            result = (reply.readInt() == 1);
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    @Override
    public void setIdleLock(boolean on) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(on ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setIdleLock, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * -1 is returned when the transaction fails before the int is read. A service that replies -1
     * looks the same to the caller.
     */
    @Override
    public int getPowerState() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = -1;
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_getPowerState, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * reboot, goFtm, goEraseData and shutdown all send only the token and wait for the reply. If
     * the transaction fails they return normally, as if it had succeeded.
     */
    @Override
    public void reboot() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_reboot, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void goFtm() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_goFtm, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void goEraseData() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_goEraseData, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void shutdown() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_shutdown, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The parcel layout is: the action string, then a presence int, then allowDuplicate as 1 or 0.
     * A non-null intent writes 1 followed by the intent's own fields, and a null intent writes
     * only 0. For example, a null intent with allowDuplicate true gives the action, 0, 1.
     */
    @Override
    public void requestPendingAction(String action, Intent intent, boolean allowDuplicate) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeString(action);
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(allowDuplicate ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_requestPendingAction, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The reply holds a presence int followed, when it is 1, by the RKPendingAction fields. Any
     * other flag value, or a RemoteException, yields null.
     */
    @Override
    public RKPendingAction getLastPendingAction() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        RKPendingAction result = null;
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_getLastPendingAction, data, reply, 0);
            reply.readException();
            if (1 == reply.readInt()) {
                // createFromParcel reads from the current position, so it must come straight after
                // the flag, before anything else is read from the reply.
                result = RKPendingAction.CREATOR.createFromParcel(reply);
            }
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Encoded like the other switch setters: true as 1, false as 0.
     */
    @Override
    public void setSideTouchSwitch(boolean val) { 
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NativeRKPowerManager.DESCRIPTOR);
            data.writeInt(val ? 1 : 0);
            mRemote.transact(NativeRKPowerManager.TRANSACTION_setSideTouchSwitch, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // remote failures are ignored
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
