/*
 * Declares a Binder contract for a bridge that hands out and registers an incubator binder,
 * toggles input devices by name, injects touch events and takes crash reports. Transaction codes
 * count up from IBinder.FIRST_CALL_TRANSACTION, which is 1, in declaration order, so the trailing
 * comments give each code's wire value.
 */
package qualerix.os;

import android.app.ApplicationErrorReport;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRKAndroidBridge extends IInterface {
    /**
     * This descriptor does not follow the qualerix.os package name. It has to match the service's
     * token exactly.
     */
    String descriptor = "com.qualerix.server.RKAndroidBridge";

    //Transactions
    int RETRIEVE_INCUBATOR_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 0;//1
    int SET_INPUT_DEVICE_ENABLE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 1;//2
    int INJECT_TOUCH_EVENT_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 2;//3
    int INCUBATOR_REGISTER_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 3;//4
    int REPORT_ANDROID_APPLICATION_CRASH = IBinder.FIRST_CALL_TRANSACTION + 4;//5
    int REPORT_CRASH_INFO = IBinder.FIRST_CALL_TRANSACTION + 5; //6


    IBinder retrieveIncubator() throws RemoteException;
    void setInputDeviceEnable(String deviceName, boolean enable) throws RemoteException;
    void injectTouchEvent(int deviceId, float x, float y, float pressure) throws RemoteException;
    void incubatorRegister(IBinder incubator) throws RemoteException;
    void reportAndroidApplicationCrash(String message) throws RemoteException;
    void reportCrashInfo(String packageName, String className, ApplicationErrorReport.CrashInfo crashInfo);
}
