/*
 * Wraps a remote settings service reached over raw binder transactions, and receives Bluetooth
 * state pushes back from that service. retrieveInterface must succeed first: it fetches the
 * service binder through the incubator, stores it in proxy and registers for its death, which
 * clears proxy again. Each request method checks proxy first and, when it is null, logs and does
 * nothing or returns a fallback value. Requests are hand-built parcels that carry the service
 * interface token and a numeric transaction code, sent two-way with a reply parcel or one-way with
 * none. For pushes, registerBluetoothProfileStateChangeListener hands the RKBluetoothClient binder
 * to the service; its onTransact decodes incoming calls, and the onBt* methods repost them to a
 * main-looper handler that invokes the stored listener.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import qualerix.service.RKInterface;

/**
 * Implementing RKInterfaceDeathListener lets retrieveInterface pass this object to
 * registerDeathListener, so onProxyDeath is called when the remote service dies.
 */
public class RKSettingsInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {
    private static final String TAG = "RKSettingsInterface";
    /**
     * Key passed with incubator to getServiceRecordFromIncubator to pick the service record.
     */
    private String who;
    /**
     * Binder used only to look up the service; when null, retrieveInterface fails at once.
     */
    private IBinder incubator;
    /**
     * Remote settings service binder: null until retrieveInterface succeeds and null again after
     * onProxyDeath, so every request method tests it before transacting.
     */
    private IBinder proxy;

    /**
     * Codes the remote service sends when calling into RKBluetoothClient, counted up from
     * FIRST_CALL_TRANSACTION; onTransact switches on them, so they must line up with the sender's
     * numbering.
     */
    public static final int TRANSACTION_NOTIFY_BT_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION);
    public static final int TRANSACTION_NOTIFY_BT_CONNECTION_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+1);
    public static final int TRANSACTION_NOTIFY_A2DP_CONNECTION_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+2);
    public static final int TRANSACTION_NOTIFY_AVRCP_CONTROLLER_CONNECTION_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+3);
    public static final int TRANSACTION_NOTIFY_TRACK_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+4);
    public static final int TRANSACTION_NOTIFY_A2DP_AUDIO_CONFIG_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+5);
    public static final int TRANSACTION_NOTIFIY_A2DP_PLAY_STATE_CHANGED = (IBinder.FIRST_CALL_TRANSACTION+6);

    /**
     * Interface token every incoming callback parcel must carry; enforceInterface throws when it
     * differs, before any payload is read.
     */
    private static final String BT_CLIENT_DESCRIPTOR = "com.qualerix.rksettings.btclient";
    /**
     * Message what values passed from the onBt* methods to RKBtHandler; they live only inside this
     * process and are separate from the binder transaction codes.
     */
    private static final int MSG_BT_STATE_CHANGED = 0;
    private static final int MSG_BT_CONN_CHANGED = 1;
    private static final int MSG_BT_A2DP_CONN_CHANGED = 2;
    private static final int MSG_BT_AVRCP_CONN_CHANGED = 3;
    private static final int MSG_BT_AVRCP_TRACK_CHANGED = 4;
    private static final int MSG_BT_A2DP_PLAY_CHANGED = 6;

    /**
     * Result of bluetoothQueryAvrcpAttr; a string field stays null when the reply held no entry of
     * its type.
     */
    public class RKAvrcpAttr {
        public String album;
        public String title;
        public String artist;
        public boolean first;
    }

    /**
     * Pair of states returned by the bluetoothQuery*State methods, read from the reply in
     * prev-then-current order.
     */
    public class RKBtState {
        public int prevState;
        public int currentState;
    }

    /**
     * Set only by registerBluetoothProfileStateChangeListener and read by RKBtHandler on the main
     * thread; while null, delivered messages are dropped silently.
     */
    private RKBluetoothStateListener mRKBluetoothStateListener = null;
    /**
     * Created only when a listener is registered while proxy is live; until then the onBt* methods
     * log and discard every event.
     */
    private Handler mBtHandler = null;
    /**
     * Runs on the main looper, so listener callbacks arrive on the main thread in the order the
     * binder thread posted them.
     */
    private class RKBtHandler extends Handler {
        public RKBtHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BT_STATE_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        // arg1 carries the previous state and arg2 the current one, as packed by
                        // onBtStateChanged.
                        mRKBluetoothStateListener.onBluetoothStateChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case MSG_BT_CONN_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothConnectionStateChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case MSG_BT_A2DP_CONN_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothA2dpConnectionStateChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case MSG_BT_AVRCP_CONN_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothAvrcpControllerConnectionStateChanged(msg.arg1, msg.arg2);
                    }
                    break;
                }
                case MSG_BT_AVRCP_TRACK_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        // Keys must match those written in onBtAvrcpTrackStateChanged; a missing
                        // key reads back as null for the strings and false for first.
                        Bundle b = msg.getData();
                        boolean first = b.getBoolean("first");
                        String album = b.getString("attrAlbum");
                        String title = b.getString("attrTitle");
                        String artist = b.getString("attrArtist");
                        mRKBluetoothStateListener.onBluetoothAvrcpControllerTrackChanged(first, album, title, artist);
                    }
                    break;
                }
                case MSG_BT_A2DP_PLAY_CHANGED: {
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothA2dpPlayStateChanged(msg.arg1, msg.arg2);
                    }
                }
                default: {
                    break;
                }
            }
        }
    };

    // Binder callbacks arrive on a binder thread; hand them to the main-looper handler.
    private void onBtStateChanged(int prevState, int currentState) {
        // A callback that arrives before any listener registration has no handler, so the event is
        // lost rather than queued.
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            // obtainMessage takes a pooled Message already targeted at mBtHandler; sendMessage
            // queues it for the main thread, and the binder thread returns without waiting.
            Message msg = mBtHandler.obtainMessage(MSG_BT_STATE_CHANGED);
            msg.arg1 = prevState;
            msg.arg2 = currentState;
            mBtHandler.sendMessage(msg);
        }
    }

    private void onBtConnectionStateChanged(int prevState, int currentState) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            Message msg = mBtHandler.obtainMessage(MSG_BT_CONN_CHANGED);
            msg.arg1 = prevState;
            msg.arg2 = currentState;
            mBtHandler.sendMessage(msg);
        }
    }

    private void onBtA2dpConnectionStateChanged(int prevState, int currentState) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            Message msg = mBtHandler.obtainMessage(MSG_BT_A2DP_CONN_CHANGED);
            msg.arg1 = prevState;
            msg.arg2 = currentState;
            mBtHandler.sendMessage(msg);
        }
    }

    private void onBtAvrcpConnectionStateChanged(int prevState, int currentState) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            Message msg = mBtHandler.obtainMessage(MSG_BT_AVRCP_CONN_CHANGED);
            msg.arg1 = prevState;
            msg.arg2 = currentState;
            mBtHandler.sendMessage(msg);
        }
    }

    private void onBtAvrcpTrackStateChanged(boolean first, String album, String title, String artist) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            // Three strings and a flag do not fit in arg1/arg2, so the track data travels in a
            // Bundle under fixed keys.
            Bundle b = new Bundle();
            b.putBoolean("first", first);
            b.putString("attrAlbum", album);
            b.putString("attrTitle", title);
            b.putString("attrArtist", artist);
            Message msg = mBtHandler.obtainMessage(MSG_BT_AVRCP_TRACK_CHANGED);
            msg.setData(b);
            mBtHandler.sendMessage(msg);
        }
    }

    private void onBtA2dpPlayStateChanged(int prevState, int currentState) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
        } else {
            Message msg = mBtHandler.obtainMessage(MSG_BT_A2DP_PLAY_CHANGED);
            msg.arg1 = prevState;
            msg.arg2 = currentState;
            mBtHandler.sendMessage(msg);
        }
    }

    private RKBluetoothClient mRKBluetoothClient = null;
    /**
     * Local binder object sent to the service at registration; its onTransact runs on a binder
     * thread, which is why it only forwards data to the onBt* methods.
     */
    private class RKBluetoothClient extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_NOTIFY_BT_STATE_CHANGED: {
                    // Checks the token before reading the two ints; a mismatch throws out of
                    // onTransact and no handler message is posted.
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int prevState = data.readInt();
                    int currentState = data.readInt();
                    onBtStateChanged(prevState, currentState);
                    return true;
                }
                case TRANSACTION_NOTIFY_BT_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int prevState = data.readInt();
                    int currentState = data.readInt();
                    onBtConnectionStateChanged(prevState, currentState);
                    return true;
                }
                case TRANSACTION_NOTIFY_A2DP_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int prevState = data.readInt();
                    int currentState = data.readInt();
                    onBtA2dpConnectionStateChanged(prevState, currentState);
                    return true;
                }
                case TRANSACTION_NOTIFY_AVRCP_CONTROLLER_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int prevState = data.readInt();
                    int currentState = data.readInt();
                    onBtAvrcpConnectionStateChanged(prevState, currentState);
                    return true;
                }
                case TRANSACTION_NOTIFY_TRACK_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    // Each stays null when no entry of its type arrives in the list.
                    String album = null, title = null, artist = null;
                    // Payload layout: entry count, then count pairs of (int type, string value),
                    // then an int flag.
                    int size = data.readInt();
                    if (size == 0) {
                        Log.w(TAG, "track state changed with size 0");
                        return true;
                    }
                    // Each entry needs at least 8 bytes (a 4-byte type plus a string whose length
                    // prefix alone is 4 bytes), so a count above dataAvail()/8 cannot fit; with 40
                    // bytes left, at most 5 entries pass. This stops a bad count from sizing the
                    // arrays, and a negative count is rejected too.
                    if (size < 0 || size > data.dataAvail() / 8) {
                        Log.w(TAG, "track state changed with invalid size " + size);
                        return true;
                    }
                    int[] type = new int[size];
                    String[] name = new String[size];
                    // Type 3 fills album, 1 title and 2 artist; other types are read and ignored,
                    // and a repeated type keeps its last value.
                    for (int i = 0; i < size; i++) {
                        type[i] = data.readInt();
                        name[i] = data.readString();
                        if (type[i] == 3) {
                            album = name[i];
                        }
                        if (type[i] == 1) {
                            title = name[i];
                        }
                        if (type[i] == 2) {
                            artist = name[i];
                        }
                    }
                    // The flag is true only when the trailing int is exactly 1; any other value
                    // gives false.
                    boolean first = data.readInt() == 1;
                    onBtAvrcpTrackStateChanged(first, album, title, artist);
                    return true;
                }
                case TRANSACTION_NOTIFIY_A2DP_PLAY_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int prevState = data.readInt();
                    int currentState = data.readInt();
                    onBtA2dpPlayStateChanged(prevState, currentState);
                    return true;
                }
                default:
                    break;
            }
            // Unknown codes fall back to Binder's default handling instead of being claimed here.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Implementations are invoked on the main thread through RKBtHandler, never directly from the
     * binder thread.
     */
    public interface RKBluetoothStateListener {
        void onBluetoothStateChanged(int prevState, int currentState);
        void onBluetoothConnectionStateChanged(int prevState, int currentState);
        void onBluetoothA2dpConnectionStateChanged(int prevState, int currentState);
        void onBluetoothAvrcpControllerConnectionStateChanged(int prevState, int currentState);
        void onBluetoothAvrcpControllerTrackChanged(boolean first, String album, String title, String artist);
        void onBluetoothA2dpPlayStateChanged(int prevState, int currentState);
    }

    /**
     * Does no remote work; the service is reached only after retrieveInterface.
     */
    public RKSettingsInterface(Context context, String who, IBinder incubator) {
        super(context);
        this.who = who;
        this.incubator = incubator;
        proxy = null;
        // Built once, so every registration hands the service the same binder object.
        mRKBluetoothClient = new RKBluetoothClient();
    }

    @Override
    public Object asInterface() {
        return this;
    }

    @Override
    public boolean retrieveInterface() {
        // Without an incubator there is no way to look up the service, so this reports failure and
        // leaves proxy unchanged.
        if (incubator == null) {
            return false;
        }

        // On failure proxy is set to null here, which turns every request method into a logged
        // no-op.
        proxy = getServiceRecordFromIncubator(who, incubator);
        if (proxy == null) {
            Log.e(TAG, "retrieve settings proxy failed");
            return false;
        }

        // Registered only after a non-null proxy is found, so onProxyDeath always refers to this
        // proxy.
        registerDeathListener(proxy, this);
        return true;
    }

    @Override
    public void onProxyDeath() {
        // Afterwards each request method logs and returns its fallback until retrieveInterface is
        // called again.
        proxy = null;
    }

    /**
     * Two-way call whose reply is a status header followed by a string; returns null when proxy is
     * null or any step throws.
     */
    public String whereIsQualerix() {
        String qualerix = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(22, data, reply, 0);
                // readException rethrows an exception the service wrote into the reply; the catch
                // below turns it into a null result.
                reply.readException();
                qualerix = reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally returns both parcels to the pool on success and failure alike.
                data.recycle();
                reply.recycle();
            }
        }
        return qualerix;
    }

    /**
     * Same two-way string pattern as whereIsQualerix, with null as the fallback.
     */
    public String getLanguage() {
        String lang = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(4, data, reply, 0);
                reply.readException();
                lang = reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return lang;
    }

    /**
     * Same two-way string pattern; null means no proxy or a failed call.
     */
    public String getRegion() {
        String region = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(5, data, reply, 0);
                reply.readException();
                region = reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return region;
    }

    /**
     * Same two-way string pattern; null on any failure.
     */
    public String getMaster() {
        String master = null;
        if (proxy == null) {
            Log.e(TAG, "cannot get settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(8, data, reply, 0);
                reply.readException();
                master = reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return master;
    }

    /**
     * One-way: no reply parcel is passed, transact returns without waiting, and nothing the
     * service does afterwards can be reported here.
     */
    public void checkPowerOnBoot() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(21, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way command with the same pattern as checkPowerOnBoot; only local transact errors reach
     * the catch.
     */
    public void disconnectWifi() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(20, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * Returns true only when the reply int is exactly 1; no proxy, an exception or any other value
     * gives false.
     */
    public boolean isWifiDisconnectedInUse() {
        boolean inUse = false;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(19, data, reply, 0);
                reply.readException();
                inUse = (reply.readInt() == 1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return inUse;
    }

    public int getEnvState() {
        // Fallback is 0, so a failed call cannot be told apart from a reply of 0.
        int state = 0;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(16, data, reply, 0);
                reply.readException();
                state = reply.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    public int getHibernateTime() {
        // Starts at -1, which is returned when there is no proxy or the call throws.
        int time = -1;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(26, data, reply, 0);
                reply.readException();
                time = reply.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return time;
    }

    /**
     * Two-way so that readException can surface a remote failure, but that failure is only printed
     * and the caller gets no signal.
     */
    public void setHibernateTime(int time) {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                data.writeInt(time);
                proxy.transact(25, data, reply, 0);
                reply.readException();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    public int getIdleType() {
        // -1 fallback as in getHibernateTime.
        int type = -1;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(24, data, reply, 0);
                reply.readException();
                type = reply.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return type;
    }

    /**
     * Both the listener and the handler are set only when proxy is live; with no proxy the
     * listener passed in is not kept.
     */
    public void registerBluetoothProfileStateChangeListener(RKBluetoothStateListener listener) {
        Log.i(TAG, "register bt listener");
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            if (mRKBluetoothStateListener != null) {
                Log.w(TAG, "override current bt listener");
            }
            // Stored before the transaction, so it stays in place even if the remote registration
            // below throws.
            mRKBluetoothStateListener = listener;

            // Each call replaces the handler; messages already queued on the old handler still run
            // and read the current listener field.
            mBtHandler = new RKBtHandler(Looper.getMainLooper());

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                // Passing the local binder lets the service call back through
                // RKBluetoothClient.onTransact.
                data.writeStrongBinder(mRKBluetoothClient);
                proxy.transact(37, data, reply, 0);
                reply.readException();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Reply holds a status header then prev and current ints; the RKBtState is built only after
     * both reads succeed, so a failure returns null, not a partial object.
     */
    public RKBtState bluetoothQueryBtState() {
        RKBtState state = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(39, data, reply, 0);
                reply.readException();
                int prevState = reply.readInt();
                int currentState = reply.readInt();
                state = new RKBtState();
                state.prevState = prevState;
                state.currentState = currentState;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    /**
     * Same reply layout and null-on-failure rule as bluetoothQueryBtState.
     */
    public RKBtState bluetoothQueryBtConnState() {
        RKBtState state = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(40, data, reply, 0);
                reply.readException();
                int prevState = reply.readInt();
                int currentState = reply.readInt();
                state = new RKBtState();
                state.prevState = prevState;
                state.currentState = currentState;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    /**
     * Same prev/current reply layout; null when proxy is missing or the call throws.
     */
    public RKBtState bluetoothQueryBtA2dpConnState() {
        RKBtState state = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(41, data, reply, 0);
                reply.readException();
                int prevState = reply.readInt();
                int currentState = reply.readInt();
                state = new RKBtState();
                state.prevState = prevState;
                state.currentState = currentState;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    /**
     * Same prev/current reply layout; null on failure.
     */
    public RKBtState bluetoothQueryBtAvrcpConnState() {
        RKBtState state = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(42, data, reply, 0);
                reply.readException();
                int prevState = reply.readInt();
                int currentState = reply.readInt();
                state = new RKBtState();
                state.prevState = prevState;
                state.currentState = currentState;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    /**
     * Same prev/current reply layout; null on failure.
     */
    public RKBtState bluetoothQueryBtA2dpPlayState() {
        RKBtState state = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(43, data, reply, 0);
                reply.readException();
                int prevState = reply.readInt();
                int currentState = reply.readInt();
                state = new RKBtState();
                state.prevState = prevState;
                state.currentState = currentState;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return state;
    }

    /**
     * AVRCP commands are one-way with no arguments and no reply, so success or failure on the
     * service side is never seen here.
     */
    public void bluetoothAvrcpPlay() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(30, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpStop() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(31, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpPause() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(32, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpForward() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(33, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpBackward() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(34, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpVolUp() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(35, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * One-way with the same pattern as bluetoothAvrcpPlay.
     */
    public void bluetoothAvrcpVolDown() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(36, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * After the status header the reply uses the same list layout as the track-changed callback:
     * count, (type, string) pairs, then the flag; the result is null unless the whole list
     * decodes.
     */
    public RKAvrcpAttr bluetoothQueryAvrcpAttr() {
        RKAvrcpAttr attr = null;
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
        } else {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.qualerix.rksettings.RemoteSettingsServices");
                proxy.transact(38, data, reply, 0);
                reply.readException();
                int length = reply.readInt();
                if (length == 0) {
                    Log.e(TAG, "length is 0");
                    // Returning inside try still runs the finally block, so both parcels are
                    // recycled on this early exit.
                    return attr;
                }
                // Same 8-bytes-per-entry bound as in onTransact: an entry count the remaining
                // reply bytes cannot hold is rejected before any array is allocated.
                if (length < 0 || length > reply.dataAvail() / 8) {
                    Log.e(TAG, "invalid length " + length);
                    return attr;
                }
                int[] type = new int[length];
                String[] name = new String[length];
                String album = null;
                String title = null;
                String artist = null;
                for (int i = 0; i < length; i++) {
                    type[i] = reply.readInt();
                    name[i] = reply.readString();
                    // Type 3 maps to album, 1 to title and 2 to artist; a later duplicate
                    // overwrites the earlier value.
                    if (type[i] == 3) {
                        album = name[i];
                    }
                    if (type[i] == 1) {
                        title = name[i];
                    }
                    if (type[i] == 2) {
                        artist = name[i];
                    }
                }
                // true only when the final int is 1.
                boolean first = (reply.readInt() == 1);

                attr = new RKAvrcpAttr();
                attr.first = first;
                attr.album = album;
                attr.title = title;
                attr.artist = artist;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return attr;
    }

}
