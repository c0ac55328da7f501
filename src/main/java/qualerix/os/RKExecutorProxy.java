/*
 * Client side of IRKExecutor for a remote binder: each method writes the shared interface token
 * and its arguments into a parcel and sends it under the matching RKExecutorNativeStub code. Every
 * transaction method first checks that the binder is alive and, if it is not, logs and returns
 * early. Most calls are one-way with no reply parcel; startLauncher and getCurrentTopPackage wait
 * for a reply and read its exception header. Transaction failures are printed and swallowed, so
 * callers see a normal return.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import qualerix.pm.RKPackage;

class RKExecutorProxy implements IRKExecutor {
    private static final String TAG = "RKExecutorProxy";
    /**
     * The remote binder that every call goes through; asBinder returns it unchanged.
     */
    private IBinder binder;

    public RKExecutorProxy(IBinder remote) {
        binder = remote;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void startIdle() {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"startIdle: binder not alive");
            return;
        }
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            // FLAG_ONEWAY with a null reply parcel, so the call returns without waiting for the
            // remote side to run startIdle.
            binder.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_START_IDLE,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void startLauncher(boolean force_from_server) {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"startLauncher: binder not alive");
            return;
        }
        Parcel _data = Parcel.obtain();
        // Two-way call: the stub writes a no-exception header for this code, and readException
        // rethrows any exception recorded there, which the catch below then prints.
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            // Booleans are sent as 1 or 0, and the stub treats only 1 as true.
            _data.writeInt(force_from_server ? 1 : 0);
            binder.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_START_LAUNCHER,_data,_reply,0);
            _reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            // Both parcels go back to the pool in finally, whether the call succeeded or threw.
            _reply.recycle();
        }
    }

    @Override
    public void executeLast() {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"executeLast: binder not alive");
            return;
        }
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            binder.transact(RKExecutorNativeStub.TRANSACT_EXECUTE_LAST,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void clearTaskList() {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"clearTaskList: binder not alive");
            return;
        }
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            binder.transact(RKExecutorNativeStub.TRANSACT_CLEAR_TASK_LIST,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void handleReportTopTaskStatusChanged(int status, String pkgName, String clazzName, IBinder binder) {
        if(!this.binder.isBinderAlive()) {
            Log.e(TAG,"handleReportTopTaskStatusChanged: binder not alive");
            return;
        }
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            // Written in the order the stub reads them: status, package name, class name, binder.
            _data.writeInt(status);
            _data.writeString(pkgName);
            _data.writeString(clazzName);
            _data.writeStrongBinder(binder);
            this.binder.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_TASK_STATUS_CHANGED,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void commitTask(String rootTaskName) {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"commitTask: binder not alive");
            return;
        }

        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            _data.writeString(rootTaskName);
            binder.transact(RKExecutorNativeStub.TRANSACT_COMMIT_TASK,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            _data.recycle();
        }
    }

    @Override
    public void notifyRemoteClearTask() {
        if(!binder.isBinderAlive()) {
            Log.e(TAG,"notifyRemoteClearTask: binder not alive");
            return;
        }

        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            binder.transact(RKExecutorNativeStub.TRANSACT_NOTIFY_REMOTE_CLEAR_TASK,_data,null,IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            _data.recycle();
        }
    }

    @Override
    public RKPackage getCurrentTopPackage() {
        RKPackage rkp = null;

        if(!binder.isBinderAlive()) {
            Log.e(TAG,"getCurrentTopPackage: binder not alive");
            // Returns null when the binder is dead, the same value as when the remote reports no
            // top package or the call fails.
            return rkp;
        }

        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(RKExecutorNativeStub.mDescriptor);
            binder.transact(RKExecutorNativeStub.TRANSACT_GET_TOP_PACKAGE,_data,_reply,0);
            _reply.readException();

            // The stub sends 1 before a parcelled RKPackage and 0 for none; any nonzero marker is
            // taken to mean a package follows.
            if (0 != _reply.readInt()) {
                rkp = RKPackage.CREATOR.createFromParcel(_reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _data.recycle();
            _reply.recycle();
        }

        return rkp;
    }
}
