package device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qualerix.os.IQualerixHomeBaseProxyService;

/**
 * Stand-in for the device's home base proxy service: it keeps the devices registered with it as
 * JSON objects under the id it gives them, and records the NLP handed to it.
 */
public class HomeBaseProxy extends IQualerixHomeBaseProxyService.Stub {
    private final Map<Long, JSONObject> devices = new TreeMap<>();
    public final List<String> nlps = new ArrayList<>();
    private long lastId;

    /** Gives the device an id, and writes its low byte into the buffer's first byte. */
    @Override
    public synchronized String registerDevice(String device, byte[] buffer) {
        try {
            JSONObject json = new JSONObject(device);
            json.put("id", ++lastId);
            devices.put(lastId, json);
        } catch (JSONException e) {
            return null;
        }
        if (buffer.length > 0) {
            buffer[0] = (byte) lastId;
        }
        return String.valueOf(lastId);
    }

    @Override
    public synchronized void updateDevice(String device) {
        try {
            JSONObject json = new JSONObject(device);
            if (devices.containsKey(json.getLong("id"))) {
                devices.put(json.getLong("id"), json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void removeDevice(long deviceId) {
        devices.remove(deviceId);
    }

    /** The devices whose type equals filter (all for a null filter), as a JSON array. */
    @Override
    public synchronized String getDevices(String filter, String extra) {
        JSONArray result = new JSONArray();
        for (JSONObject json : devices.values()) {
            if (filter == null || filter.equals(json.optString("type"))) {
                result.put(json);
            }
        }
        return result.toString();
    }

    @Override
    public synchronized void transferHomeBaseNlp(String nlp) {
        nlps.add(nlp);
    }

    /** Answers a JSON request {"action":"getDevices","type":…} with the devices; others with null. */
    @Override
    public synchronized String handleRemoteChannelRequest(String request) {
        try {
            JSONObject json = new JSONObject(request);
            if ("getDevices".equals(json.optString("action"))) {
                return getDevices(json.has("type") ? json.getString("type") : null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
