package device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qualerix.os.IRKWifiManagerCallback;
import qualerix.os.RKWifiManagerNativeStub;

/**
 * Stand-in for the device's Wi-Fi service ("wifi"). It knows networks by SSID and password and
 * tells each listener of a connect, a disconnect or a wrong password, in the protocol its binder
 * answers to: RKWifiManager's client or an IRKWifiManagerCallback.
 */
public class Wifi extends RKWifiManagerNativeStub {
    private static final String CLIENT_DESCRIPTOR = "com.qualerix.RKWifiManager.RKWifiManagerClient";
    private final Map<String, String> networks = new HashMap<>();
    private final List<IRKWifiManagerCallback> listeners = new ArrayList<>();
    private String connectedSsid;

    public synchronized void addNetwork(String ssid, String password) {
        networks.put(ssid, password);
    }

    @Override
    protected void handleStartInit() {
    }

    @Override
    protected void handleWifiCheck(IBinder listenerToken) {
    }

    @Override
    public synchronized void setWifiStatusListener(IRKWifiManagerCallback callback) {
        if (callback != null && listeners.stream().noneMatch(l -> l.asBinder() == callback.asBinder())) {
            listeners.add(callback);
        }
    }

    @Override
    public synchronized void removeWifiStatusListener(IRKWifiManagerCallback callback) {
        if (callback != null) {
            listeners.removeIf(l -> l.asBinder() == callback.asBinder());
        }
    }

    @Override
    public synchronized boolean connect(String ssid, String password) {
        if (!networks.containsKey(ssid)) {
            return false;
        }
        if (!networks.get(ssid).equals(password)) {
            tell(2);
            return false;
        }
        connectedSsid = ssid;
        tell(1);
        return true;
    }

    @Override
    public synchronized boolean isWifiConnected() {
        return connectedSsid != null;
    }

    @Override
    public synchronized void disconnect(boolean forget) {
        if (connectedSsid == null) {
            return;
        }
        if (forget) {
            networks.remove(connectedSsid);
        }
        connectedSsid = null;
        tell(0);
    }

    /** Tells every listener: event 1 connected (selected by the user), 0 disconnected, 2 wrong password. */
    private void tell(int event) {
        for (IRKWifiManagerCallback listener : listeners) {
            try {
                IBinder binder = listener.asBinder();
                if (CLIENT_DESCRIPTOR.equals(binder.getInterfaceDescriptor())) {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(CLIENT_DESCRIPTOR);
                        data.writeInt(event);
                        if (event == 1) {
                            data.writeInt(1);
                        }
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } else if (event == 1) {
                    listener.connected(true);
                } else if (event == 0) {
                    listener.disconnected();
                } else {
                    listener.passwdError();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
