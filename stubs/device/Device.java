package device;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import qualerix.os.NativeRKAndroidBridge;

/**
 * Starts the stand-in device once per Robolectric sandbox: the bridge in the service manager and
 * the incubator registered with it. Services are added as other processes, each behind its own
 * RemoteProcess.
 */
public final class Device {
    public static Bridge bridge;
    public static Incubator incubator;

    private Device() {
    }

    public static synchronized void start() {
        if (bridge != null) {
            return;
        }
        bridge = new Bridge();
        incubator = new Incubator();
        addSystemService("droid_bridge", bridge);
        try {
            NativeRKAndroidBridge.asInterface(ServiceManager.getService("droid_bridge"))
                    .incubatorRegister(new RemoteProcess(incubator));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a service under its service-manager name. */
    public static RemoteProcess addSystemService(String name, IBinder service) {
        RemoteProcess remote = new RemoteProcess(service);
        ServiceManager.addService(name, remote);
        return remote;
    }

    /** Adds a service under its incubator name. */
    public static RemoteProcess addIncubatorService(String name, IBinder service) {
        RemoteProcess remote = new RemoteProcess(service);
        incubator.put(name, remote);
        return remote;
    }
}
