package device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's settings service ("rk_settings" in the incubator), answering
 * RKSettingsInterface and RKSettingsProxy from its fields, and telling each registered Bluetooth
 * client of state and track changes.
 */
public class Settings extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.rksettings.RemoteSettingsServices";
    private static final String BT_CLIENT_DESCRIPTOR = "com.qualerix.rksettings.btclient";
    public String region = "CN";
    public String language = "zh-CN";
    public String master = "master-1";
    public String location = "living room";
    public int envState = 1;
    public int idleType = 2;
    public int hibernateTime = 300;
    public boolean wifiDisconnectedInUse;
    public int powerOnBootChecks;
    public int wifiDisconnects;
    /** Previous and current state of: bt, bt connection, a2dp connection, avrcp connection, a2dp play. */
    public final int[][] btStates = new int[5][2];
    public String album;
    public String title;
    public String artist;
    public boolean firstTrack;
    public final List<Integer> avrcpCommands = new ArrayList<>();
    public final List<IBinder> btClients = new ArrayList<>();

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 4 || code > 43) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code >= 30 && code <= 36) {
            avrcpCommands.add(code);
            return true;
        }
        switch (code) {
            case 20:
                wifiDisconnects++;
                return true;
            case 21:
                powerOnBootChecks++;
                return true;
            case 25:
                hibernateTime = data.readInt();
                break;
            case 37:
                IBinder client = data.readStrongBinder();
                if (!btClients.contains(client)) {
                    btClients.add(client);
                }
                break;
            default:
                break;
        }
        reply.writeNoException();
        switch (code) {
            case 4:
                reply.writeString(language);
                break;
            case 5:
                reply.writeString(region);
                break;
            case 8:
                reply.writeString(master);
                break;
            case 16:
                reply.writeInt(envState);
                break;
            case 19:
                reply.writeInt(wifiDisconnectedInUse ? 1 : 0);
                break;
            case 22:
                reply.writeString(location);
                break;
            case 24:
                reply.writeInt(idleType);
                break;
            case 26:
                reply.writeInt(hibernateTime);
                break;
            case 38:
                writeTrack(reply);
                break;
            default:
                if (code >= 39 && code <= 43) {
                    reply.writeInt(btStates[code - 39][0]);
                    reply.writeInt(btStates[code - 39][1]);
                }
                break;
        }
        return true;
    }

    private void writeTrack(Parcel parcel) {
        parcel.writeInt(3);
        parcel.writeInt(1);
        parcel.writeString(title);
        parcel.writeInt(2);
        parcel.writeString(artist);
        parcel.writeInt(3);
        parcel.writeString(album);
        parcel.writeInt(firstTrack ? 1 : 0);
    }

    private void tell(int code, Parcel data) throws RemoteException {
        for (IBinder client : btClients) {
            client.transact(code, data, null, IBinder.FLAG_ONEWAY);
        }
    }

    /** Moves one Bluetooth state (index as in btStates) to state and tells the client. */
    public synchronized void changeBtState(int which, int state) throws RemoteException {
        btStates[which][0] = btStates[which][1];
        btStates[which][1] = state;
        // notify codes: bt 1, connection 2, a2dp connection 3, avrcp connection 4, a2dp play 7
        int[] codes = {1, 2, 3, 4, 7};
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(BT_CLIENT_DESCRIPTOR);
            data.writeInt(btStates[which][0]);
            data.writeInt(state);
            tell(codes[which], data);
        } finally {
            data.recycle();
        }
    }

    public synchronized void changeTrack(String album, String title, String artist, boolean first)
            throws RemoteException {
        this.album = album;
        this.title = title;
        this.artist = artist;
        this.firstTrack = first;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(BT_CLIENT_DESCRIPTOR);
            writeTrack(data);
            tell(5, data);
        } finally {
            data.recycle();
        }
    }
}
