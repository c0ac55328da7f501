package device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qualerix.input.QualerixInputClient;
import qualerix.os.RKInputManagerNative;

/**
 * Stand-in for the device's input manager ("rkim"): it keeps each client binder by device, hands
 * every reported event to the clients of its device and keeps whether one consumed it, and
 * remembers the last light sensor level and the devices registered.
 */
public class InputManager extends RKInputManagerNative {
    private static final String CLIENT_DESCRIPTOR = "qualerix.input.QualerixInputClient";
    private static final String LIGHT_SENSOR = "stk-als";
    private final Map<String, List<IBinder>> clients = new HashMap<>();
    public final List<Boolean> consumed = new ArrayList<>();
    public final List<String> devices = new ArrayList<>();
    private int lastLightLevel;

    @Override
    public synchronized void registerInputDevice(int device, String name, int vendor, int version, int pid,
            int count) {
        devices.add(device + " " + name + " " + vendor + " " + version + " " + pid + " " + count);
    }

    @Override
    public synchronized void reportInputEvent(String device, int code, int value, int pid, int uid)
            throws RemoteException {
        if (LIGHT_SENSOR.equals(device)) {
            lastLightLevel = value;
        }
        List<IBinder> targets = clients.get(device);
        if (targets == null) {
            return;
        }
        boolean eaten = false;
        for (IBinder target : targets) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(CLIENT_DESCRIPTOR);
                data.writeString(device);
                data.writeInt(code);
                data.writeInt(value);
                target.transact(QualerixInputClient.TRANSACTION_ON_EVENT_CALLBACK, data, reply, 0);
                reply.readException();
                eaten |= reply.readInt() == 1;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        consumed.add(eaten);
    }

    @Override
    public synchronized int readLastLightSensorLevel() {
        return lastLightLevel;
    }

    @Override
    public synchronized void registerInputClient(String device, int flag, IBinder token) {
        List<IBinder> list = clients.get(device);
        if (list == null) {
            list = new ArrayList<>();
            clients.put(device, list);
        }
        if (!list.contains(token)) {
            list.add(token);
        }
    }
}
