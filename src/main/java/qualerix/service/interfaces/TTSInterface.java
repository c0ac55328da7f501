/*
 * Gives callers a text-to-speech service through the generated IR2TTS interface, binding to it
 * lazily. Each forwarding call checks mTTS and, when it is null, fetches a binder through the
 * incubator, wraps it with IR2TTS.Stub.asInterface and registers for its death before passing the
 * call on. onProxyDeath clears mTTS so the next call reconnects, and notifies every listener added
 * with registerTTSDeadListener. RemoteException from the service reaches the caller instead of
 * being caught here.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import qualerix.os.IR2TTS;
import qualerix.os.ITTSCallback;
import qualerix.service.RKInterface;

public class TTSInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener{

    private final static String    ACTION = "com.qualerix.server.rktts.IR2TTS"; 
    private final static String    TAG = "TTSInterface";
    private String who;
    private IBinder incubator;

    private IR2TTS mTTS;
    /**
     * Copy-on-write, so a listener can be added while onProxyDeath is iterating without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<onTTSDeathListener> mTTSDeathListeners = new CopyOnWriteArrayList<onTTSDeathListener>();

    public static interface onTTSDeathListener {
        public void onTTSServerDead();
    }

    public TTSInterface(Context ctx, String who, IBinder incubator) {
        super(ctx);
        this.who = who;
        this.incubator = incubator;
    }
    
    @Override
    public Object asInterface() {
        return this;
    }
    public boolean isSpeaking() throws RemoteException{
        if(mTTS == null) {
            // Reconnect path shared by every forwarding method; on failure each returns its own
            // default (false, -1 or nothing) and caches nothing, so the next call tries again.
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return false;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        return mTTS.isSpeaking();
    }    
    @Override
    public void onProxyDeath() {
        Log.w(TAG, "tts is dead...");
        // Cleared before listeners run, so a listener that calls back into this class reconnects
        // instead of using the dead interface.
        mTTS = null;

        if(!mTTSDeathListeners.isEmpty()) {
            for(onTTSDeathListener listener:mTTSDeathListeners) {
                // Null entries are accepted by registerTTSDeadListener, so they are skipped here.
                if(listener != null)
                    listener.onTTSServerDead();
            }
        }
    }

    public boolean registerTTSCallback(String engineName, ITTSCallback callback) throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return false;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        return mTTS.registerTTSCallback(engineName, callback);
    }


    public void registerTTSDeadListener(onTTSDeathListener deadListener) {
        // Duplicates are not checked; a listener added twice is notified twice.
        mTTSDeathListeners.add(deadListener);
    }


    @Override
    public boolean retrieveInterface() {

        // Unlike the lazy paths, this replaces any interface already held; a null incubator gives
        // false.
        if(incubator != null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return false;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
            return true;
        }
        return false;
    }

    public boolean speak(String text, int mode) throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return false;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        return mTTS.speak(text, mode);
    }
    public long speakIt(String text) throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                // -1 when no binder could be fetched; otherwise the value comes straight from the
                // service.
                return -1;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        return mTTS.speakIt(text);
    }
    public void stop() throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        mTTS.stop();
    }
    public void stopIt(long id) throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        mTTS.stopIt(id);
    }
    public void unregisterTTSCallback(String engineName) throws RemoteException {
        if(mTTS == null) {
            IBinder proxy = getServiceRecordFromIncubator(who, incubator);
            if(proxy == null) {
                Log.e(TAG, "retrieve tts proxy failed");
                return;
            }

            mTTS = IR2TTS.Stub.asInterface(proxy);
            registerDeathListener(proxy, this);
        }
        mTTS.unregisterTTSCallback(engineName);
    }

}
