/*
 * Client-side Binder proxy that turns IRKSystemUI calls into Parcels and sends them to the system
 * UI binder held in mStub. Each public method picks a modal key, HUD sub-type or spine data type
 * and hands it to one of the private writers (setModal, dismissModal, setHUD, setSpine), or builds
 * its own Parcel for system info and modal queries. Every Parcel starts with DESCRIPTOR and then a
 * fixed field order that the receiver must read back in the same order. TC_SEMI_MODAL carries
 * several layouts told apart by their first string, TC_HUD carries volume and brightness, and
 * TC_NEBULA carries emoji and ASR text. Every call is one-way except modalOnScreen, which waits
 * for a string reply.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RKSystemUIProxy implements IRKSystemUI {

    /**
     * Written as the interface token at the head of every Parcel this proxy sends.
     */
    public static final String DESCRIPTOR = "com.qualerix.nebula";

    /**
     * Binder transaction codes: TC_SEMI_MODAL carries modal show, dismiss, query and system-info
     * requests, TC_NEBULA carries spine text, and TC_HUD carries level bars.
     */
    public static final int TC_BASE = 1;
    public static final int TC_NEBULA = 2;
    public static final int TC_SEMI_MODAL = 3;
    public static final int TC_HUD = 4;

    /**
     * Sub-type ints written as the first field after the token: 0 and 1 pick emoji or ASR under
     * TC_NEBULA, and volume or brightness under TC_HUD.
     */
    private static final int NEBULA_TYPE_EMOJI = 0;
    private static final int NEBULA_TYPE_ASR = 1;
    private static final int TC_HUD_VOL = 0;
    private static final int TC_HUD_BR = 1;

    /**
     * Modal keys sent as the first string of a TC_SEMI_MODAL Parcel; MODAL_PWR_DC and
     * MODAL_PWR_CURR_LEVEL are prefixes that get an icon index from 1 to 5 appended.
     */
    private final String MODAL_PWR_LO_BAT = "pwr_lo_bat";
    private final String MODAL_PWR_AC_CHARGING = "pwr_ac_charging";
    private final String MODAL_PWR_AC_FULL = "pwr_ac_full";
    private final String MODAL_PWR_DC = "pwr_dc_";
    private final String MODAL_PWR_CURR_LEVEL = "pwr_curr_level_";

    private final String MODAL_CONN_WIFI_OPEN = "conn_wifi_open";
    private final String MODAL_CONN_WIFI_CLOSE = "conn_wifi_close";
    private final String MODAL_CONN_BT_OPEN = "conn_bt_open";
    private final String MODAL_CONN_BT_CLOSE = "conn_bt_close";

    private final String MODAL_OTA_DOWNLOADING = "ota_downloading";
    private final String MODAL_OTA_OKAY = "ota_okay";
    private final String MODAL_OTA_LATEST = "ota_latest";

    private final String MODAL_SYS_SYSTEM_INFO = "sys_info";

    /**
     * Control keys take the place of a modal key in the first string, which turns the transaction
     * into a query (ctrl_request) or a dismissal (ctrl_dismiss).
     */
    private final String MODAL_CTRL_REQ = "ctrl_request";
    private final String MODAL_CTRL_DISMISS = "ctrl_dismiss";

    /**
     * Sent in setModal's third string field to mark a modal as a plain notice or an alert.
     */
    private final String MODAL_TYPE_NORMAL = "normal";
    private final String MODAL_TYPE_ALERT = "alert";

    /**
     * Remote binder that every transaction goes through; it is set once in the constructor and
     * asBinder returns it unchanged.
     */
    private IBinder mStub;

    public RKSystemUIProxy(IBinder stub){
        mStub = stub;
    }

    /**
     * Always wraps the binder in a new proxy without looking up a local implementation, so even a
     * service in the same process is reached through transact.
     */
    public static IInterface asInterface(IBinder stub){
        return new RKSystemUIProxy(stub);
    }

    /**
     * Parcel layout: token, "ctrl_dismiss", then the modal key to close. Both Parcels come from
     * the pool and are recycled in finally, even when transact throws.
     */
    private void dismissModal(String which) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(MODAL_CTRL_DISMISS);
            data.writeString(which);
            // One-way, so the call returns without waiting for the receiver.
            mStub.transact(TC_SEMI_MODAL, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }
    /**
     * Parcel layout: token, sub-type (0 volume, 1 brightness), num as an int, then outOf as a
     * float.
     */
    private void setHUD(int type, int num, float outOf) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(type);
            data.writeInt(num);
            data.writeFloat(outOf);
            mStub.transact(TC_HUD, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }
    /**
     * Parcel layout: token, modal key, a presence flag that is followed by the payload only when
     * it is 1, the type string ("normal" or "alert" in every caller here), and display as 1 or 0.
     */
    private void setModal(String which, String payload, String dismiss, boolean display) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(which);
            // A null or empty payload is sent as absent (flag 0, no string). A low-battery level
            // of 5 becomes "5" and is sent like 15.
            if(payload != null && payload.length() > 0) {
                data.writeInt(1);
                data.writeString(payload);
            }else{
                data.writeInt(0);
            }
            data.writeString(dismiss);
            data.writeInt(display ? 1 : 0);
            mStub.transact(TC_SEMI_MODAL, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }
    /**
     * Parcel layout: token, data type (0 emoji, 1 ASR), then the payload string; unlike setModal,
     * no presence flag is written.
     */
    private void setSpine(int dataType, String payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(dataType);
            data.writeString(payload);
            mStub.transact(TC_NEBULA, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return mStub;
    }

    @Override
    public void dismiss() throws RemoteException {
        // Sends the literal key "current_modal" in place of a specific modal key.
        dismissModal("current_modal");
    }

    @Override
    public void dismissConnecting(int type) throws RemoteException {
        // Only type 1 (Wi-Fi) sends a dismissal; type 2 and any other value return without a
        // transaction.
        switch(type){
            case 1:
                dismissModal(MODAL_CONN_WIFI_OPEN);
                break;
            case 2:
                break;
        }
    }

    @Override
    public void dismissConnectionRet(String which) throws RemoteException {
        dismissModal(which);
    }

    @Override
    public void dismissDisconnecting(int type) throws RemoteException {
        // Same mapping as dismissConnecting: type 1 closes the Wi-Fi close modal, and every other
        // type sends nothing.
        switch(type){
            case 1:
                dismissModal(MODAL_CONN_WIFI_CLOSE);
                break;
            case 2:
                break;
        }
    }

    @Override
    public void dismissLoBatAlert() throws RemoteException {
        dismissModal(MODAL_PWR_LO_BAT);
    }

    @Override
    public void dismissOTADownloading() throws RemoteException {
        dismissModal(MODAL_OTA_DOWNLOADING);
    }

    @Override
    public void dismissOTALatest() throws RemoteException {
        dismissModal(MODAL_OTA_LATEST);
    }

    @Override
    public void dismissOTAPrepared() throws RemoteException {
        dismissModal(MODAL_OTA_OKAY);
    }

    @Override
    public void dismissSystemInfoPage() throws RemoteException {
        dismissModal(MODAL_SYS_SYSTEM_INFO);
    }

    @Override
    public String modalOnScreen() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(MODAL_CTRL_REQ);
            // This is the only synchronous call in the class; flags 0 make transact wait, so the
            // reply Parcel holds a string that can be read back.
            mStub.transact(TC_SEMI_MODAL, data, reply, 0);
            reply.readException();
            return reply.readString();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void presentChargingType(int chargerType, int level, boolean show) throws RemoteException {
        // Type 1 picks the AC charging or AC full modal by level, with 100 and above counting as
        // full. Type 2 picks a pwr_dc_ icon. Any other type sends nothing.
        switch(chargerType){
            case 1:
                if (level < 100) {
                    setModal(MODAL_PWR_AC_CHARGING, null, MODAL_TYPE_NORMAL, true);
                } else {
                    setModal(MODAL_PWR_AC_FULL, null, MODAL_TYPE_NORMAL, true);
                }
                break;
            case 2:
                // battery level mapped to an icon index in 1..5
                int canDisplay = level / 20 + 1;
                // Clamp examples: level 100 gives 6, which is clamped to 5 ("pwr_dc_5"); level 19
                // gives 1; level -25 gives 0 because integer division truncates, and that is
                // raised to 1.
                canDisplay = canDisplay > 5 ? 5 : canDisplay < 1 ? 1 : canDisplay;
                setModal(MODAL_PWR_DC + String.valueOf(canDisplay), null, MODAL_TYPE_NORMAL, true);
                break;
        }
    }

    @Override
    public void presentConnecting(int type, boolean show) throws RemoteException {
        switch(type){
            case 1:
                setModal(MODAL_CONN_WIFI_OPEN, null, MODAL_TYPE_NORMAL, show);
                break;
            case 2:
                setModal(MODAL_CONN_BT_OPEN, null, MODAL_TYPE_NORMAL, show);
                break;
        }
    }

    @Override
    public void presentConnectionRet(String which, boolean show) throws RemoteException {
        // Only "conn_wifi_okay" and "conn_bt_okay" go out as normal modals; any other result key
        // is sent as an alert. which must not be null, since equals is called on it.
        setModal(which, null, (!which.equals("conn_wifi_okay") && !which.equals("conn_bt_okay") ? MODAL_TYPE_ALERT : MODAL_TYPE_NORMAL), show);
    }

    @Override
    public void presentCurrBatLevel(int level, boolean show) throws RemoteException {
        int canDisplay = level / 20 + 1;
        canDisplay = canDisplay > 5 ? 5 : canDisplay < 1 ? 1 : canDisplay;
        // Same clamping as the charging icon, so 63 gives "pwr_curr_level_4" with payload "63%".
        // The "%" keeps the payload from being empty, so it always passes setModal's length check.
        setModal(MODAL_PWR_CURR_LEVEL + String.valueOf(canDisplay),
                String.valueOf(level) + "%",
                MODAL_TYPE_NORMAL, true);
    }

    @Override
    public void presentDisconnecting(int type, boolean show) throws RemoteException {
        switch(type){
            case 1:
                // Wi-Fi and Bluetooth differ here: the Wi-Fi close modal goes out as an alert with
                // display 0, the Bluetooth one as normal with display 1.
                setModal(MODAL_CONN_WIFI_CLOSE, null, MODAL_TYPE_ALERT, false);
                break;
            case 2:
                setModal(MODAL_CONN_BT_CLOSE, null, MODAL_TYPE_NORMAL, true);
                break;
        }
    }

    @Override
    public void presentLoBatAlert(int level, boolean show) throws RemoteException {
        // The level always becomes a non-empty string, so this modal always carries a payload.
        setModal(MODAL_PWR_LO_BAT, String.valueOf(level), MODAL_TYPE_NORMAL, true);
    }

    @Override
    public void presentOTADownloading(boolean show) throws RemoteException {
        // The OTA modals carry no payload and are sent with display 0.
        setModal(MODAL_OTA_DOWNLOADING, null, MODAL_TYPE_NORMAL, false);
    }

    @Override
    public void presentOTALatest(boolean show) throws RemoteException {
        setModal(MODAL_OTA_LATEST, null, MODAL_TYPE_NORMAL, false);
    }

    @Override
    public void presentOTAPrepared(boolean show) throws RemoteException {
        setModal(MODAL_OTA_OKAY, null, MODAL_TYPE_NORMAL, false);
    }

    @Override
    public void presentSystemInfoPage(String[] appVer, int appCode, boolean show) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try{
            data.writeInterfaceToken(DESCRIPTOR);
            // Parcel layout: token, "sys_info", appCode, the array length, each version string in
            // order, then show as 1 or 0. A null appVer throws NullPointerException at
            // appVer.length, and finally still recycles both Parcels.
            data.writeString(MODAL_SYS_SYSTEM_INFO);
            data.writeInt(appCode);
            data.writeInt(appVer.length);
            for(int j = 0; j < appVer.length; j++){
                data.writeString(appVer[j]);
            }
            data.writeInt(show ? 1 : 0);
            mStub.transact(TC_SEMI_MODAL, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        }finally{
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public void setAsr(String asr) throws RemoteException {
        // setAsr and setEmoji share setSpine and differ only in the data type written first.
        setSpine(NEBULA_TYPE_ASR, asr);
    }

    @Override
    public void setBr(int num, float outOf) throws RemoteException {
        // setBr and setVol share setHUD and differ only in the HUD sub-type written first: 1 here
        // for brightness, 0 for volume.
        setHUD(TC_HUD_BR, num, outOf);
    }

    @Override
    public void setEmoji(String emoji) throws RemoteException {
        setSpine(NEBULA_TYPE_EMOJI, emoji);
    }

    @Override
    public void setVol(int num, float outOf) throws RemoteException {
        setHUD(TC_HUD_VOL, num, outOf);
    }
}
