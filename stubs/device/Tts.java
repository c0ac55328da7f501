package device;

import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

import qualerix.os.IR2TTS;
import qualerix.os.ITTSCallback;

/**
 * Stand-in for the device's text-to-speech service ("tts"): it speaks nothing, but keeps what is
 * being spoken and tells each registered callback of a start and a stop.
 */
public class Tts extends IR2TTS.Stub {
    public static final int EVENT_START = 0;
    public static final int EVENT_STOP = 1;
    private final Map<String, ITTSCallback> callbacks = new LinkedHashMap<>();
    private long lastId;
    private long speakingId = -1;
    private String speakingText;

    @Override
    public synchronized long speakIt(String text) throws RemoteException {
        speakingId = ++lastId;
        speakingText = text;
        tell(EVENT_START, text);
        return speakingId;
    }

    @Override
    public synchronized void stopIt(long id) throws RemoteException {
        if (id == speakingId) {
            stop();
        }
    }

    @Override
    public synchronized boolean speak(String text, int mode) throws RemoteException {
        speakIt(text);
        return true;
    }

    @Override
    public synchronized void stop() throws RemoteException {
        if (speakingId != -1) {
            speakingId = -1;
            tell(EVENT_STOP, speakingText);
        }
    }

    @Override
    public synchronized boolean isSpeaking() {
        return speakingId != -1;
    }

    @Override
    public synchronized boolean registerTTSCallback(String name, ITTSCallback callback) {
        if (callback != null) {
            callbacks.put(name, callback);
        }
        return callback != null;
    }

    @Override
    public synchronized void unregisterTTSCallback(String name) {
        callbacks.remove(name);
    }

    private void tell(int event, String text) throws RemoteException {
        for (ITTSCallback callback : callbacks.values()) {
            callback.ttsEvent(event, text);
        }
    }
}
