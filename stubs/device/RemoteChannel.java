package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's remote channel to the phone ("remotechannel_ws"): it records each
 * report sent to the phone.
 */
public class RemoteChannel extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.remotechannel.service.IRemoteChannel";
    public final List<String> reports = new ArrayList<>();

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reports.add(data.readString());
        reply.writeNoException();
        return true;
    }
}
