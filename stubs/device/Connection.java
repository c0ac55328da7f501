package device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qualerix.os.NativeRKConnectionUtil;

/**
 * Stand-in for the device's connection service ("rk_connection"): it records what is pushed and
 * sent, keeps the profiles, widget messages and user infos, and confirms the commands it knows.
 */
public class Connection extends NativeRKConnectionUtil {
    public String location = "Hangzhou";
    public final List<String> sent = new ArrayList<>();
    public final Map<String, String> profiles = new HashMap<>();
    public final Map<String, String> userInfos = new HashMap<>();

    @Override
    public synchronized boolean requestConfirm(String commandId) {
        sent.add("confirm " + commandId);
        return profiles.containsKey(commandId);
    }

    @Override
    public synchronized String getQualerixLocation() {
        return location;
    }

    @Override
    public synchronized boolean pushNotificationToMaster(String text) {
        sent.add("notification " + text);
        return text != null;
    }

    @Override
    public synchronized boolean pushNotificationToMaster(String title, String action) {
        sent.add("notification " + title + " " + action);
        return title != null;
    }

    @Override
    public synchronized boolean pushMessageToMaster(String nlp) {
        sent.add("message " + nlp);
        return nlp != null;
    }

    @Override
    public synchronized void sendMessageThroughRemoteChannel(String message) {
        sent.add("remote " + message);
    }

    @Override
    public synchronized boolean addApplicationProfile(String commandId, String commandName, String domain) {
        return profiles.put(commandId, commandName + "@" + domain) == null;
    }

    @Override
    public synchronized boolean addWidgetMessage(String json) {
        sent.add("widget " + json);
        return json != null;
    }

    @Override
    public synchronized void storeUserInfos(String key, String value) {
        userInfos.put(key, value);
    }
}
