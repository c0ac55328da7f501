package device;

import java.util.ArrayList;
import java.util.List;

import qualerix.os.IQualerixCloudPushService;

/**
 * Stand-in for the device's cloud push service: it records each call with its arguments and
 * whether the channel is connected.
 */
public class CloudPush extends IQualerixCloudPushService.Stub {
    public final List<String> calls = new ArrayList<>();
    public boolean connected;

    @Override
    public synchronized void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
            String aString) {
        calls.add("basicTypes " + anInt + " " + aLong + " " + aBoolean + " " + aFloat + " " + aDouble + " " + aString);
    }

    @Override
    public synchronized void cloudPushOnMessageCallback(String message) {
        calls.add("message " + message);
    }

    @Override
    public synchronized void cloudPushChannelReconnect() {
        connected = false;
        calls.add("reconnect");
    }

    @Override
    public synchronized void pushMessageToUserAccount(String userAccount, String message) {
        calls.add("push " + userAccount + " " + message);
    }

    @Override
    public synchronized void cloudPushChannelConnected() {
        connected = true;
        calls.add("connected");
    }
}
