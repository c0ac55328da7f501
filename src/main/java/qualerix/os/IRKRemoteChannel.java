package qualerix.os;

import android.os.IInterface;

/**
 * Contract of the "remotechannel_ws" service, which RKRemoteChannelProxy reaches.
 */
public interface IRKRemoteChannel extends IInterface {
    void reportToPhone(String feature);
}
