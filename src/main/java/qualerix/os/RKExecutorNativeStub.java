/*
 * Server side of the IRKExecutor binder interface: a subclass supplies the behaviour, and
 * onTransact unpacks each incoming call by its transaction code and invokes the matching method.
 * asInterface gives callers either the local object or an RKExecutorProxy, which writes the same
 * descriptor, codes and argument order that this side reads. Most cases write no reply;
 * startSettings, startLauncher and getCurrentTopPackage write a no-exception header, so a caller
 * that waits can read it.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import qualerix.pm.RKPackage;

public abstract class RKExecutorNativeStub extends Binder implements IRKExecutor{
    private static final String TAG = "RKExecutorNativeStub";
    /**
     * Interface token that every case checks with enforceInterface; the proxy writes it first in
     * each data parcel, and a mismatch makes enforceInterface throw.
     */
    public static final String mDescriptor = "com.qualerix.RKExecutorService";
    /**
     * The codes run consecutively from FIRST_CALL_TRANSACTION (1) to FIRST_CALL_TRANSACTION + 11
     * (12). The proxy sends these same constants, so renumbering one changes the wire contract for
     * both sides.
     */
    public static final int TRANSACT_START_INIT = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACT_NOTIFY_BOOT_COMPLETE = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACT_EXECUTE_LAST = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACT_NOTIFY_START_GUIDE = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACT_NOTIFY_START_IDLE = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACT_NOTIFY_START_SETTINGS = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACT_NOTIFY_START_LAUNCHER = IBinder.FIRST_CALL_TRANSACTION + 6;
    public static final int TRANSACT_CLEAR_TASK_LIST = IBinder.FIRST_CALL_TRANSACTION + 7;
    public static final int TRANSACT_NOTIFY_TASK_STATUS_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 8;
    public static final int TRANSACT_COMMIT_TASK = IBinder.FIRST_CALL_TRANSACTION + 9;
    public static final int TRANSACT_NOTIFY_REMOTE_CLEAR_TASK = IBinder.FIRST_CALL_TRANSACTION + 10;
    public static final int TRANSACT_GET_TOP_PACKAGE = IBinder.FIRST_CALL_TRANSACTION + 11;

    /**
     * Cast an IBinder object into an IRKExecutor interface
     */
    public static IRKExecutor asInterface(IBinder obj) {
        // A null binder gives null; when the local-interface query returns null, for example for a
        // binder from another process, the binder is wrapped in a new RKExecutorProxy.
        if (obj == null) {
            return null;
        }
        IRKExecutor result = (RKExecutorNativeStub)obj.queryLocalInterface(mDescriptor);
        if (result == null) {
            result = new RKExecutorProxy(obj);
        }
        return result;
    }

    /**
     * Start the executor.
     */
    protected abstract void executorStart();

    /**
     * Notify boot complete
     */
    protected abstract void handleBootComplete();

    protected abstract void startSettings(boolean force_from_server);

    protected abstract void startGuide();

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public String getInterfaceDescriptor() {
        return mDescriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException{
        switch(code) {
            case TRANSACT_START_INIT:
                data.enforceInterface(mDescriptor);
                Log.i(TAG,"onTransactStartInit...");
                executorStart();
                return true;
            case TRANSACT_NOTIFY_BOOT_COMPLETE:
                data.enforceInterface(mDescriptor);
                Log.i(TAG,"onTransactBootComplete...");
                handleBootComplete();
                return true;
            // Here the log line comes before enforceInterface, so it is printed even for a parcel
            // that carries the wrong token.
            case TRANSACT_EXECUTE_LAST:
                Log.i(TAG,"onTransactGetLastApp...");
                data.enforceInterface(mDescriptor);
                executeLast();
                return true;
            case TRANSACT_NOTIFY_START_GUIDE:
                data.enforceInterface(mDescriptor);
                startGuide();
                return true;
            case TRANSACT_NOTIFY_START_IDLE:
                data.enforceInterface(mDescriptor);
                startIdle();
                return true;
            case TRANSACT_NOTIFY_START_SETTINGS:
                data.enforceInterface(mDescriptor);
                // The flag arrives as an int: exactly 1 means true, and 0 or any other value means
                // false.
                startSettings(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACT_NOTIFY_START_LAUNCHER:
                data.enforceInterface(mDescriptor);
                startLauncher(data.readInt() == 1);
                reply.writeNoException();
                return true;
            case TRANSACT_CLEAR_TASK_LIST:
                data.enforceInterface(mDescriptor);
                clearTaskList();
                return true;
            case TRANSACT_NOTIFY_TASK_STATUS_CHANGED:
                data.enforceInterface(mDescriptor);
                // Arguments are read in the order the proxy writes them: status, package name,
                // class name, then a binder.
                handleReportTopTaskStatusChanged(
                        data.readInt(), data.readString(),
                        data.readString(), data.readStrongBinder());
                return true;
            case TRANSACT_COMMIT_TASK:
                data.enforceInterface(mDescriptor);
                commitTask(data.readString());
                return true;
            case TRANSACT_NOTIFY_REMOTE_CLEAR_TASK:
                data.enforceInterface(mDescriptor);
                notifyRemoteClearTask();
                return true;

            case TRANSACT_GET_TOP_PACKAGE:
                data.enforceInterface(mDescriptor);
                // The no-exception header is written before getCurrentTopPackage runs, so the
                // reply always starts with it. A presence marker follows: 1 and then the parcelled
                // RKPackage, or 0 for null, which the proxy turns back into null.
                reply.writeNoException();

                final RKPackage pkg = getCurrentTopPackage();

                if (null != pkg) {
                    reply.writeInt(1);
                    pkg.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }

                return true;
            default:
                // Unknown codes go to Binder's default handling, which also answers
                // INTERFACE_TRANSACTION with getInterfaceDescriptor().
                return super.onTransact(code, data, reply, flags);
        }
    }
}
