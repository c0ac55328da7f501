package device;

import android.app.ApplicationErrorReport;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.NativeRKAndroidBridge;

/**
 * Stand-in for the device's Android bridge ("droid_bridge"): it hands out the incubator last
 * registered with it and records the other calls.
 */
public class Bridge extends NativeRKAndroidBridge {
    private IBinder incubator;
    public final List<String> calls = new ArrayList<>();

    @Override
    public IBinder retrieveIncubator() {
        return incubator;
    }

    @Override
    public void incubatorRegister(IBinder incubator) {
        this.incubator = incubator;
    }

    @Override
    public void setInputDeviceEnable(String deviceName, boolean enable) {
        calls.add("setInputDeviceEnable " + deviceName + " " + enable);
    }

    @Override
    public void injectTouchEvent(int deviceId, float x, float y, float pressure) {
        calls.add("injectTouchEvent " + deviceId + " " + x + " " + y + " " + pressure);
    }

    @Override
    public void reportAndroidApplicationCrash(String message) {
        calls.add("reportAndroidApplicationCrash " + message);
    }

    @Override
    public void reportCrashInfo(String packageName, String className, ApplicationErrorReport.CrashInfo crashInfo) {
        calls.add("reportCrashInfo " + packageName + " " + className + " " + crashInfo.exceptionClassName
                + " " + crashInfo.exceptionMessage);
    }
}
