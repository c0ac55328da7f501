package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's incubator: answers a service name with the binder registered under
 * it, or null for an unknown name.
 */
public class Incubator extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.RKIncubatorService";
    private final Map<String, IBinder> services = new HashMap<>();

    public synchronized void put(String name, IBinder service) {
        services.put(name, service);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION + 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String name = data.readString();
        IBinder service;
        synchronized (this) {
            service = services.get(name);
        }
        reply.writeNoException();
        reply.writeStrongBinder(service);
        return true;
    }
}
