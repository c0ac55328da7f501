/*
 * Client-side Binder proxy for a remote settings service, plus the receiver for that service's
 * Bluetooth callbacks. Each outgoing method writes the DESCRIPTOR token, sends a fixed transaction
 * code and then either fires it one-way or waits for a reply and parses it; on a null proxy or any
 * exception it logs and returns a fixed default. Registering a listener hands the inner
 * RKBluetoothClient binder to the service, which then calls its onTransact on binder threads.
 * Those calls are unpacked into Messages and posted to RKBtHandler on the main looper, which
 * forwards them to the one stored listener. Events that arrive while no listener is set are
 * dropped when their message is handled.
 */
package qualerix.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stateful proxy: it holds the remote binder, one callback binder, one handler and at most one
 * listener, so each instance has its own callback registration.
 */
public class RKSettingsProxy implements IRKSettings {

    private static final String TAG = "RKSettingsProxy";

    /**
     * These seven codes are the incoming callback codes matched in RKBluetoothClient.onTransact,
     * counted up from FIRST_CALL_TRANSACTION; the sending service must use the same numbering, or
     * calls fall through to the default Binder handling.
     */
    public static final int TRANSACTION_NOTIFY_BT_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_NOTIFY_BT_CONNECTION_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_NOTIFY_A2DP_CONNECTION_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_NOTIFY_AVRCP_CONTROLLER_CONNECTION_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_NOTIFY_TRACK_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_NOTIFY_A2DP_AUDIO_CONFIG_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_NOTIFIY_A2DP_PLAY_STATE_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 6;

    /**
     * DESCRIPTOR is written first on every outgoing request, while BT_CLIENT_DESCRIPTOR must open
     * every incoming callback parcel; Parcel.enforceInterface throws SecurityException when the
     * token does not match.
     */
    private static final String DESCRIPTOR = "com.qualerix.rksettings.RemoteSettingsServices";
    private static final String BT_CLIENT_DESCRIPTOR = "com.qualerix.rksettings.btclient";

    /**
     * Written by registerBluetoothProfileStateChangeListener and read by RKBtHandler on the main
     * thread; null means posted Bluetooth events are handled but reach no one.
     */
    private RKBluetoothStateListener mRKBluetoothStateListener = null;
    /**
     * Message "what" codes used only between the on... helpers and RKBtHandler; they are separate
     * from the Binder transaction codes.
     */
    private static final int MSG_BT_STATE_CHANGED = 0;
    private static final int MSG_BT_CONN_CHANGED = 1;
    private static final int MSG_BT_A2DP_CONN_CHANGED = 2;
    private static final int MSG_BT_AVRCP_CONN_CHANGED = 3;
    private static final int MSG_BT_AVRCP_TRACK_CHANGED = 4;
    private static final int MSG_BT_A2DP_PLAY_CHANGED = 6;
    /**
     * Bound to the main looper, so listener callbacks always run on the main thread no matter
     * which binder thread delivered the event.
     */
    private Handler mBtHandler = new RKBtHandler(Looper.getMainLooper());
    /**
     * A single callback binder per proxy; every registration passes this same object to the
     * service.
     */
    private RKBluetoothClient mRKBluetoothClient = new RKBluetoothClient();

    /**
     * May be null if a null binder was wrapped; every outgoing method checks it first and returns
     * its default without sending anything.
     */
    private IBinder proxy = null;

    public RKSettingsProxy(IBinder remote) {
        proxy = remote;
    }

    public static IInterface asInterface(IBinder binder) {
        // Always builds a new proxy around the given binder, null included, with no lookup of a
        // local implementation.
        return new RKSettingsProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return proxy;
    }

    /**
     * Binder object the remote service calls into. It runs on binder threads, so it only reads the
     * parcel and hands the values on as Messages.
     */
    private class RKBluetoothClient extends Binder {

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each handled case checks the token, reads fields in the sender's order and posts a
            // message, then returns true. The reply parcel is never written. Unknown codes go to
            // Binder's default handling.
            switch (code) {
                case TRANSACTION_NOTIFY_BT_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    // The old state must be read before the new one, because the fields sit in the
                    // parcel in that order. Swapping the two reads would swap the values passed
                    // on.
                    int oldState = data.readInt();
                    int newState = data.readInt();
                    onBtStateChanged(oldState, newState);
                }
                break;
                case TRANSACTION_NOTIFY_BT_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int oldState = data.readInt();
                    int newState = data.readInt();
                    onBtConnectionStateChanged(oldState, newState);
                }
                break;
                case TRANSACTION_NOTIFY_A2DP_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int oldState = data.readInt();
                    int newState = data.readInt();
                    onBtA2dpConnectionStateChanged(oldState, newState);
                }
                break;
                case TRANSACTION_NOTIFY_AVRCP_CONTROLLER_CONNECTION_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int oldState = data.readInt();
                    int newState = data.readInt();
                    onBtAvrcpConnectionStateChanged(oldState, newState);
                }
                break;
                case TRANSACTION_NOTIFY_TRACK_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    // Number of tag/string pairs that follow in the parcel.
                    int length = data.readInt();
                    // A zero or rejected count only breaks out of the switch, so the call still
                    // returns true but no message is posted.
                    if (length == 0) {
                        Log.w(TAG, "track state changed with size 0");
                        break;
                    }
                    // Checked before the arrays are allocated, so a negative count or one larger
                    // than the remaining bytes could hold never reaches new int[length].
                    if (!isValidAttrCount(data, length)) {
                        Log.w(TAG, "track state changed with invalid size " + length);
                        break;
                    }
                    String album = null, title = null, artist = null;
                    int[] tags = new int[length];
                    String[] attrs = new String[length];
                    // attribute tags: 1 = title, 2 = artist, 3 = album
                    for (int i = 0; i < length; i++) {
                        // Pairs are read strictly in order. Tags other than 1, 2 and 3 are
                        // consumed but ignored, a repeated tag keeps its last string, and a
                        // missing tag leaves its field null. Example: pairs (1,"A"), (3,"B"),
                        // (1,"C") give title "C", album "B" and artist null.
                        tags[i] = data.readInt();
                        attrs[i] = data.readString();
                        if (tags[i] == 3)
                            album = attrs[i];
                        if (tags[i] == 1)
                            title = attrs[i];
                        if (tags[i] == 2)
                            artist = attrs[i];
                    }
                    // Trailing flag after all pairs; only the value 1 counts as true, and any
                    // other int gives false.
                    boolean isFirst = data.readInt() == 1;
                    onBtAvrcpTrackStateChanged(isFirst, album, title, artist);
                }
                break;
                case TRANSACTION_NOTIFIY_A2DP_PLAY_STATE_CHANGED: {
                    data.enforceInterface(BT_CLIENT_DESCRIPTOR);
                    int preState = data.readInt();
                    int state = data.readInt();
                    onBtA2dpPlayStateChanged(preState, state);
                }
                break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    // each attribute entry takes at least an int tag and a string length word
    private static boolean isValidAttrCount(Parcel parcel, int count) {
        // dataAvail counts the bytes left after the count itself has been read. Example: with 40
        // bytes left at most 5 entries pass, so a count of 6 is rejected, and a count of 0 or
        // below fails the first test.
        return count > 0 && count <= parcel.dataAvail() / 8;
    }

    /**
     * Packs the previous state into arg1 and the new state into arg2, then queues the message, so
     * the binder thread returns without waiting for the listener.
     */
    private void onBtStateChanged(int preState, int state) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        Message msg = mBtHandler.obtainMessage(MSG_BT_STATE_CHANGED);
        msg.arg1 = preState;
        msg.arg2 = state;
        mBtHandler.sendMessage(msg);
    }

    /**
     * Same packing as onBtStateChanged, tagged as a connection-state change.
     */
    private void onBtConnectionStateChanged(int preState, int state) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        Message msg = mBtHandler.obtainMessage(MSG_BT_CONN_CHANGED);
        msg.arg1 = preState;
        msg.arg2 = state;
        mBtHandler.sendMessage(msg);
    }

    /**
     * Same packing, tagged as an A2DP connection-state change.
     */
    private void onBtA2dpConnectionStateChanged(int preState, int state) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        Message msg = mBtHandler.obtainMessage(MSG_BT_A2DP_CONN_CHANGED);
        msg.arg1 = preState;
        msg.arg2 = state;
        mBtHandler.sendMessage(msg);
    }

    /**
     * Same packing, tagged as an A2DP play-state change.
     */
    private void onBtA2dpPlayStateChanged(int preState, int state) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        Message msg = mBtHandler.obtainMessage(MSG_BT_A2DP_PLAY_CHANGED);
        msg.arg1 = preState;
        msg.arg2 = state;
        mBtHandler.sendMessage(msg);
    }

    /**
     * Same packing, tagged as an AVRCP controller connection-state change.
     */
    private void onBtAvrcpConnectionStateChanged(int preState, int state) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        Message msg = mBtHandler.obtainMessage(MSG_BT_AVRCP_CONN_CHANGED);
        msg.arg1 = preState;
        msg.arg2 = state;
        mBtHandler.sendMessage(msg);
    }

    private void onBtAvrcpTrackStateChanged(boolean isFirstTrack, String attrAlbum, String attrTitle, String attrArtist) {
        if (mBtHandler == null) {
            Log.e(TAG, "bt handler is null!");
            return;
        }
        // Three strings and a flag do not fit into arg1 and arg2, so a Bundle carries them. Its
        // keys must match the ones read back in handleMessage, or the listener gets null and
        // false.
        Bundle data = new Bundle();
        data.putBoolean("first", isFirstTrack);
        data.putString("attrAlbum", attrAlbum);
        data.putString("attrTitle", attrTitle);
        data.putString("attrArtist", attrArtist);
        Message msg = mBtHandler.obtainMessage(MSG_BT_AVRCP_TRACK_CHANGED);
        msg.setData(data);
        mBtHandler.sendMessage(msg);
    }

    /**
     * Runs on the looper passed in, which is the main looper for mBtHandler.
     */
    private class RKBtHandler extends Handler {

        public RKBtHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener is read when each message is handled, not when it was posted, so a
            // listener set in between still receives events queued earlier.
            switch (msg.what) {
                case MSG_BT_STATE_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        // Arguments go out as arg2 then arg1, so listener methods receive the new
                        // state first and the previous state second.
                        mRKBluetoothStateListener.onBluetoothStateChanged(msg.arg2, msg.arg1);
                    }
                    break;
                case MSG_BT_CONN_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothConnectionStateChanged(msg.arg2, msg.arg1);
                    }
                    break;
                case MSG_BT_A2DP_CONN_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothA2dpConnectionStateChanged(msg.arg2, msg.arg1);
                    }
                    break;
                case MSG_BT_AVRCP_CONN_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothAvrcpControllerConnectionStateChanged(msg.arg2, msg.arg1);
                    }
                    break;
                case MSG_BT_AVRCP_TRACK_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        Bundle data = msg.getData();
                        boolean first = data.getBoolean("first");
                        String album = data.getString("attrAlbum");
                        String title = data.getString("attrTitle");
                        String artist = data.getString("attrArtist");
                        // The listener receives title, artist and album in that order, which
                        // differs from the order the Bundle was filled.
                        mRKBluetoothStateListener.onBluetoothAvrcpControllerTrackChanged(first, title, artist, album);
                    }
                    break;
                case MSG_BT_A2DP_PLAY_CHANGED:
                    if (mRKBluetoothStateListener != null) {
                        mRKBluetoothStateListener.onBluetoothA2dpPlayStateChanged(msg.arg2, msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void bluetoothAvrcpBackward() {
        // One-way commands all follow this pattern. With FLAG_ONEWAY and a null reply parcel,
        // transact returns without waiting for the service. Any exception is only printed, so the
        // caller never learns whether the command was delivered.
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // 34 is the code the remote service dispatches on for this command; it must match the
            // service's numbering.
            proxy.transact(34, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The request parcel goes back to the pool in every case, including after an
            // exception.
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpForward() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 33, sent one-way like the other AVRCP commands.
            proxy.transact(33, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpPause() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 32, sent one-way.
            proxy.transact(32, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpPlay() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 30, sent one-way.
            proxy.transact(30, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpStop() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 31, sent one-way.
            proxy.transact(31, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpVolDown() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 36, sent one-way.
            proxy.transact(36, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void bluetoothAvrcpVolUp() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 35, sent one-way.
            proxy.transact(35, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public RKAvrcpAttr bluetoothQueryAvrcpAttr() {
        // Synchronous query: flags 0 make transact wait for the reply. The reply uses the same
        // count, tag/string pairs and trailing flag layout as the track callback, but without an
        // interface token.
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        String albumAttr = null, titleAttr = null, artistAttr = null;
        boolean isFirstTrack;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(38, reqData, repData, 0);
            // readException rethrows an exception the service wrote into the reply. The catch
            // below turns it into a null result.
            repData.readException();
            int len = repData.readInt();
            // Zero or implausible counts give null rather than an object with all fields empty.
            if (len == 0) {
                Log.e(TAG, "length is 0");
                return null;
            }
            if (!isValidAttrCount(repData, len)) {
                Log.e(TAG, "invalid length " + len);
                return null;
            }
            int[] tags = new int[len];
            String[] attrs = new String[len];
            // attribute tags: 1 = title, 2 = artist, 3 = album
            for (int i = 0; i < len; i++) {
                // Same tag handling as the callback: unknown tags are skipped, a repeated tag
                // keeps its last value, and absent tags stay null.
                tags[i] = repData.readInt();
                attrs[i] = repData.readString();
                if (tags[i] == 3)
                    albumAttr = attrs[i];
                if (tags[i] == 1)
                    titleAttr = attrs[i];
                if (tags[i] == 2)
                    artistAttr = attrs[i];
            }
            // Only 1 means first track.
            isFirstTrack = repData.readInt() == 1;
            RKAvrcpAttr avrcpAttr = new RKAvrcpAttr();
            avrcpAttr.album = albumAttr;
            avrcpAttr.first = isFirstTrack;
            avrcpAttr.title = titleAttr;
            avrcpAttr.artist = artistAttr;
            return avrcpAttr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both parcels are recycled even on the early null returns and the normal return
            // inside the try, because finally runs before the method exits.
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public RKBtState bluetoothQueryBtA2dpConnState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        int currentState, preState;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(41, reqData, repData, 0);
            repData.readException();
            // The service must write the previous state before the current one; the fields are
            // taken in that order.
            preState = repData.readInt();
            currentState = repData.readInt();
            RKBtState mBtState = new RKBtState();
            mBtState.prevState = preState;
            mBtState.currentState = currentState;
            return mBtState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public RKBtState bluetoothQueryBtA2dpPlayState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        int currentState, preState;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 43 selects the A2DP play state; parsing matches the other state queries.
            proxy.transact(43, reqData, repData, 0);
            repData.readException();
            preState = repData.readInt();
            currentState = repData.readInt();
            RKBtState mBtState = new RKBtState();
            mBtState.prevState = preState;
            mBtState.currentState = currentState;
            return mBtState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public RKBtState bluetoothQueryBtAvrcpConnState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        int currentState, preState;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 42 selects the AVRCP connection state.
            proxy.transact(42, reqData, repData, 0);
            repData.readException();
            preState = repData.readInt();
            currentState = repData.readInt();
            RKBtState mBtState = new RKBtState();
            mBtState.prevState = preState;
            mBtState.currentState = currentState;
            return mBtState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public RKBtState bluetoothQueryBtConnState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        int currentState, preState;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 40 selects the connection state.
            proxy.transact(40, reqData, repData, 0);
            repData.readException();
            preState = repData.readInt();
            currentState = repData.readInt();
            RKBtState mBtState = new RKBtState();
            mBtState.prevState = preState;
            mBtState.currentState = currentState;
            return mBtState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public RKBtState bluetoothQueryBtState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        int currentState, preState;
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 39 selects the base Bluetooth state.
            proxy.transact(39, reqData, repData, 0);
            repData.readException();
            preState = repData.readInt();
            currentState = repData.readInt();
            RKBtState mBtState = new RKBtState();
            mBtState.prevState = preState;
            mBtState.currentState = currentState;
            return mBtState;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public void checkPowerOnBoot() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // One-way transaction code 21; no reply is read.
            proxy.transact(21, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public void disconnectWifi() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        Parcel reqData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // One-way transaction code 20; no reply is read.
            proxy.transact(20, reqData, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
        }
    }

    @Override
    public int getEnvState() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return 0;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(16, reqData, repData, 0);
            repData.readException();
            return repData.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return 0;
    }

    @Override
    public int getHibernateTime() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return -1;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(26, reqData, repData, 0);
            repData.readException();
            return repData.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return -1;
    }

    @Override
    public int getIdleType() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return -1;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(24, reqData, repData, 0);
            repData.readException();
            return repData.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return -1;
    }

    @Override
    public String getLanguage() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(4, reqData, repData, 0);
            repData.readException();
            return repData.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public String getMaster() {
        if (proxy == null) {
            Log.e(TAG, "cannot get settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 8; the service may also send a null string, which looks the same as a failure
            // here.
            proxy.transact(8, reqData, repData, 0);
            repData.readException();
            return repData.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public String getRegion() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 5, parsed like getLanguage.
            proxy.transact(5, reqData, repData, 0);
            repData.readException();
            return repData.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }

    @Override
    public boolean isWifiDisconnectedInUse() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return false;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(19, reqData, repData, 0);
            repData.readException();
            return repData.readInt() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return false;
    }

    @Override
    public void registerBluetoothProfileStateChangeListener(RKBluetoothStateListener callback) {
        // Listener setup requires a non-null proxy. The listener is stored before the transaction,
        // so it stays set even if the transaction throws.
        Log.i(TAG, "register bt listener");
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return;
        }
        // A previous listener is replaced, not added to, and only the newest one receives events.
        if (mRKBluetoothStateListener != null) {
            Log.w(TAG, "override current bt listener");
        }
        mRKBluetoothStateListener = callback;
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Passing the callback binder lets the service call RKBluetoothClient.onTransact
            // later. Because the same object is sent each time, repeat registrations hand the
            // service the same binder.
            reqData.writeStrongBinder(mRKBluetoothClient);
            proxy.transact(37, reqData, repData, 0);
            repData.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
    }

    @Override
    public String whereIsQualerix() {
        if (proxy == null) {
            Log.e(TAG, "cannot find settings proxy");
            return null;
        }
        Parcel reqData = Parcel.obtain();
        Parcel repData = Parcel.obtain();
        try {
            reqData.writeInterfaceToken(DESCRIPTOR);
            // Code 22, parsed like the other String queries.
            proxy.transact(22, reqData, repData, 0);
            repData.readException();
            return repData.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reqData.recycle();
            repData.recycle();
        }
        return null;
    }
}
