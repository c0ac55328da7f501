package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.RKSystemUIProxy;

/**
 * Stand-in for the device's system UI ("nebula"), answering RKSystemUI and RKSystemUIProxy. It
 * keeps what is on screen: the modal presented last until it is dismissed, its payload, the HUD
 * levels and the spine's emoji and ASR text.
 */
public class SystemUI extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.nebula";
    public String modal;
    public String payload;
    public String modalType;
    public boolean modalDisplay;
    public int appCode;
    public final List<String> appVersions = new ArrayList<>();
    public String emoji;
    public String asr;
    public int volume;
    public float volumeOutOf;
    public int brightness;
    public float brightnessOutOf;

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < RKSystemUIProxy.TC_NEBULA || code > RKSystemUIProxy.TC_HUD) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == RKSystemUIProxy.TC_NEBULA) {
            int type = data.readInt();
            if (type == 0) {
                emoji = data.readString();
            } else {
                asr = data.readString();
            }
        } else if (code == RKSystemUIProxy.TC_HUD) {
            int type = data.readInt();
            int num = data.readInt();
            float outOf = data.readFloat();
            if (type == 0) {
                volume = num;
                volumeOutOf = outOf;
            } else {
                brightness = num;
                brightnessOutOf = outOf;
            }
        } else {
            String which = data.readString();
            if ("ctrl_request".equals(which)) {
                reply.writeNoException();
                reply.writeString(modal);
                return true;
            } else if ("ctrl_dismiss".equals(which)) {
                String dismissed = data.readString();
                if ("current_modal".equals(dismissed) || dismissed.equals(modal)) {
                    modal = null;
                    payload = null;
                }
            } else if ("sys_info".equals(which)) {
                modal = which;
                appCode = data.readInt();
                appVersions.clear();
                for (int i = data.readInt(); i > 0; i--) {
                    appVersions.add(data.readString());
                }
                modalDisplay = data.readInt() == 1;
            } else {
                modal = which;
                payload = data.readInt() == 1 ? data.readString() : null;
                modalType = data.readString();
                modalDisplay = data.readInt() == 1;
            }
        }
        reply.writeNoException();
        return true;
    }
}
