package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contract of the "rkim" input manager; RKInputManagerNative dispatches it under codes 1 to 4.
 */
public interface IRKInputManager extends IInterface {
    void registerInputDevice(int device, String name, int vendor, int version, int pid, int count) throws RemoteException;

    void reportInputEvent(String type, int code, int value, int pid, int uid) throws RemoteException;

    int readLastLightSensorLevel() throws RemoteException;

    void registerInputClient(String client, int flag, IBinder token) throws RemoteException;
}
