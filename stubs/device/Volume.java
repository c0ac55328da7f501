package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the device's volume service ("rkvolume"), answering RKVolumeManager and
 * RKVolumeManagerProxy: a level kept within MIN..MAX, moved by STEP, and the night mode.
 */
public class Volume extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.settings.service.RKVolumeService";
    public static final int MIN = 0;
    public static final int MAX = 100;
    public static final int STEP = 10;
    public int level = 50;
    public boolean nightMode;

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 8) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                setLevel(level + STEP);
                break;
            case 2:
                setLevel(level - STEP);
                break;
            case 3:
                setLevel(data.readInt());
                break;
            case 4:
                setLevel(MAX);
                break;
            case 5:
                setLevel(MIN);
                break;
            case 7:
                nightMode = data.readInt() == 1;
                break;
            default:
                break;
        }
        reply.writeNoException();
        if (code == 6) {
            reply.writeInt(level);
        } else if (code == 8) {
            reply.writeInt(nightMode ? 1 : 0);
        }
        return true;
    }

    private void setLevel(int wanted) {
        level = Math.max(MIN, Math.min(MAX, wanted));
    }
}
