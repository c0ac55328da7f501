/*
 * Connects callers to an IoT device process over Binder. Callers use the static ControlDevices,
 * ControlScene and StartSearch methods, which write a request parcel with the interface token,
 * send it to a binder, and read back the exception marker and, for the control calls, an int
 * result. A subclass supplies the abstract methods. onBind calls onInit and hands out mProxy,
 * whose onTransact checks the token, reads the string, calls the matching abstract method and
 * writes the reply in the same order the static methods read it.
 */
package qualerix.home;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Qualerix 虚拟进程基类
 */

public abstract class RKHomeBaseVirtualDeviceService extends Service {

    private static final String DESCRIPTOR = "qualerix.home.RKHomeBaseVirtualDeviceService";
    private static final String TAG = "RKHomeBaseVirtualDeviceService";

    /**
     * The sending methods and mProxy's switch share these codes, and each code fixes the request
     * and reply layout on both sides.
     */
    private static final int CONTROL_DEVICE_TRANSACTION = 666;
    private static final int START_SEARCH_TRANSACTION = 667;
    private static final int CONTROL_DEVICES_TRANSACTION = 668;
    private static final int CONTROL_SCENES_TRANSACTION = 669;

    /**
     * 控制IOT设备的接口
     */
    public static int ControlDevices(IBinder binder, String control) throws RemoteException {
        // A null binder fails here with a RemoteException, so callers handle it the same way as
        // any other remote failure.
        if (binder == null) {
            Log.e(TAG, "empty proxy for control device");
            throw new RemoteException("empty proxy for control device");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(control);
            // Flag 0 makes this a two-way call that waits for the reply. readException must come
            // before readInt because the service writes the no-exception marker first. If the
            // remote side reported an exception, it is rethrown here and no int is read.
            binder.transact(CONTROL_DEVICES_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * 控制场景
     */
    public static int ControlScene(IBinder binder, String control) throws RemoteException {
        if (binder == null) {
            Log.e(TAG, "empty proxy for control scenes");
            throw new RemoteException("empty proxy for control scenes");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(control);
            binder.transact(CONTROL_SCENES_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * 开始搜索
     */
    public static void StartSearch(IBinder binder) throws RemoteException {
        // This is the same exchange as the control calls, but the request holds only the token and
        // nothing is read after the exception marker.
        Log.i(TAG, "StartSearch");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(START_SEARCH_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * 具体的搜索实现
     */
    protected abstract void startSearch();

    /**
     * 控制设备的实现，实现者需要根据传输过来的数据具体控制设备
     *
     * @param control 控制设备需要传递的数据
     */
    protected abstract int controlDevices(String control);

    /**
     * 控制场景的实现，实现者需要根据传输过来的场景数据进行控制
     *
     * @param control 控制场景的具体数据
     */
    protected abstract int controlScene(String control);

    /**
     * 初始化接口实现，在服务被绑定时调用
     */
    protected abstract void onInit();

    /**
     * mProxy is created once per service instance, so every onBind returns the same binder object.
     */
    private IBinder mProxy = new Binder() {
        @Override
        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query is answered with DESCRIPTOR, the same string
                // getInterfaceDescriptor returns.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case START_SEARCH_TRANSACTION:
                    // enforceInterface rejects a request whose token is not DESCRIPTOR before any
                    // abstract method runs.
                    data.enforceInterface(DESCRIPTOR);
                    startSearch();
                    reply.writeNoException();
                    return true;
                case CONTROL_DEVICES_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    String devices = data.readString();
                    int devControl = controlDevices(devices);
                    reply.writeNoException();
                    reply.writeInt(devControl);
                    return true;
                case CONTROL_SCENES_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    String scene = data.readString();
                    int sceControl = controlScene(scene);
                    reply.writeNoException();
                    reply.writeInt(sceControl);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // onInit runs on each onBind call, before the binder is returned, so a subclass can
        // prepare the state its search and control methods need.
        onInit();
        return mProxy;
    }

}
