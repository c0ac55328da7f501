package device;

import android.os.IBinder;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the device's service manager: a Robolectric shadow of ServiceManager that keeps the
 * binders the stand-in device adds by name. Any other name gets Robolectric's own answer.
 */
@Implements(ServiceManager.class)
public class DeviceServiceManager extends ShadowServiceManager {
    private static final Map<String, IBinder> services = new HashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        synchronized (services) {
            services.put(name, service);
        }
    }

    @Implementation
    protected static IBinder getService(String name) {
        synchronized (services) {
            IBinder service = services.get(name);
            return service != null ? service : ShadowServiceManager.getService(name);
        }
    }
}
