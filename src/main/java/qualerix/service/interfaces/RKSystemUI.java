/*
 * Obtains a system-UI binder from an incubator under mKey and exposes it as an IRKSystemUI. It
 * uses the in-process object when the binder has one and otherwise wraps the binder in
 * SystemUIClient. SystemUIClient turns each call into a parcel headed by the "com.qualerix.nebula"
 * token and sends it on one of three transaction codes: modal show, dismiss and query on
 * TC_SEMI_MODAL, ASR and emoji text on TC_NEBULA, and volume or brightness levels on TC_HUD.
 * modalOnScreen is its only call that waits for a reply; the rest are one-way. asInterface yields
 * null until retrieveInterface succeeds and again after onProxyDeath.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import qualerix.os.IRKSystemUI;
import qualerix.service.RKInterface;

public class RKSystemUI extends RKInterface implements RKInterface.RKInterfaceDeathListener {

	private final String TAG = RKSystemUI.class.getSimpleName();
	
	private String		mKey = null;
	private IBinder 	mIncubator = null;
	private IRKSystemUI	mProxy = null;
	
	public RKSystemUI(Context context, String key, IBinder incubator) {
		super(context);
		
		Log.d(TAG, "ctor");
		
		mKey = key;
		mIncubator = incubator;
	}

	@Override
	public Object asInterface() {
		// Returns the IRKSystemUI itself rather than this wrapper, so callers get null until
		// retrieveInterface succeeds and again after onProxyDeath.
		return mProxy;
	}

	@Override
	public void onProxyDeath() {
		Log.e(TAG, "recv proxy death ...");
		mProxy = null;
	}
	
	@Override
	public boolean retrieveInterface() {
		if (mIncubator == null) {
			// Without an incubator there is nothing to query, so this fails without logging.
			return false;
		}
		
		IBinder binder = getServiceRecordFromIncubator(mKey, mIncubator);
		if (binder == null) {
			Log.e(TAG, "retrieve system ui proxy from incubator failed");
			return false;
		}
		
		// queryLocalInterface returns the service object only when it lives in this process under
		// the same descriptor; calls then go to it directly instead of through parcels.
		IInterface localIface = binder.queryLocalInterface(SystemUIClient.DESCRIPTOR);
		if (localIface != null && (localIface instanceof IRKSystemUI)) {
			mProxy = (IRKSystemUI) localIface;
		} else {
			mProxy = new SystemUIClient(binder);
		}
		
		// The death listener watches the raw binder in both branches, so onProxyDeath clears
		// mProxy either way.
		registerDeathListener(binder, this);
		
		return true;
	}

    /**
     * Client-side proxy that writes each IRKSystemUI call into a parcel by hand. The order of
     * writes in each method is the layout the remote side reads.
     */
    private static class SystemUIClient implements IRKSystemUI {

		private IBinder mStub;
		
		public SystemUIClient(IBinder stub) {
			mStub = stub;
		}
		
		@Override
		public IBinder asBinder() {
			return mStub;
		}
		
        /**
         * Written as the interface token at the head of every parcel, and also used for the
         * local-interface lookup above.
         */
        public static final String DESCRIPTOR = "com.qualerix.nebula";
    	
        /**
         * Transaction codes: TC_NEBULA carries spine text, TC_SEMI_MODAL carries modal show,
         * dismiss and query requests, and TC_HUD carries level bars.
         */
        public static final int TC_BASE = 1;
    	public static final int TC_NEBULA = 2;
    	public static final int TC_SEMI_MODAL = 3;
    	public static final int TC_HUD = 4;
    	
        /**
         * First int of a TC_HUD parcel: 0 for volume, 1 for brightness.
         */
        private static final int TC_HUD_VOL = 0;
        private static final int TC_HUD_BR = 1;
        
        private static final int NEBULA_TYPE_EMOJI = 0;
        private static final int NEBULA_TYPE_ASR = 1;
    	
    	/**
    	 * Modal ids sent as the first string. MODAL_PWR_DC and MODAL_PWR_CURR_LEVEL are prefixes
    	 * to which a bucket from 1 to 5 is appended.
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
	     * Control words sent in the id slot: the request word asks which modal is showing, and the
	     * dismiss word precedes the id to remove.
	     */
	    private final String MODAL_CTRL_REQ = "ctrl_request";
	    private final String MODAL_CTRL_DISMISS = "ctrl_dismiss";
	    
	    private final String MODAL_TYPE_NORMAL = "normal";
	    private final String MODAL_TYPE_ALERT = "alert";
    	
        /**
         * Layout: token, dismiss word, id, sent one-way on TC_SEMI_MODAL.
         */
        private void dismissModal(String id) throws RemoteException {
        	Parcel argv = Parcel.obtain();
            Parcel ret = Parcel.obtain();

            try {
				argv.writeInterfaceToken(DESCRIPTOR);
	            argv.writeString(MODAL_CTRL_DISMISS);
	            argv.writeString(id);
	            // With FLAG_ONEWAY, transact returns without waiting and the remote writes no
	            // reply, so ret stays empty.
	            mStub.transact(TC_SEMI_MODAL, argv, ret, IBinder.FLAG_ONEWAY);
	            ret.readException();
            } finally {
                argv.recycle();
                ret.recycle();
            }

        }

		@Override
		public void dismiss() throws RemoteException {
			// Uses the fixed id "current_modal" instead of one of the MODAL_ ids above.
			dismissModal("current_modal");
		}
		
		/**
		 * Layout: token, HUD type, level, outOf. For example, setVol(7, 15f) sends 0, 7 and 15.0
		 * on TC_HUD.
		 */
		private void setHUD(int type, int level, float outOf) throws RemoteException {
        	Parcel argv = Parcel.obtain();
            Parcel ret = Parcel.obtain();

            try {
                argv.writeInterfaceToken(DESCRIPTOR);
                argv.writeInt(type);
                argv.writeInt(level);
                argv.writeFloat(outOf);
                mStub.transact(TC_HUD, argv, ret, IBinder.FLAG_ONEWAY);
                ret.readException();
            } finally {
                argv.recycle();
                ret.recycle();
            }

        }

        /**
         * Layout: token, id, optional config, type, purge flag, sent one-way on TC_SEMI_MODAL.
         */
        private void setModal(String id, String config, String type, boolean purge)
                throws RemoteException {
        	Parcel argv = Parcel.obtain();
            Parcel ret = Parcel.obtain();

            try {
                argv.writeInterfaceToken(DESCRIPTOR);
                argv.writeString(id);
                // A presence flag comes before the config. A null or empty config goes out as 0
                // with no string; "5" and "5%" are sent as 1 plus the string.
                if (config != null && config.length() > 0) {
                    argv.writeInt(1);
                    argv.writeString(config);
                } else {
                    argv.writeInt(0);
                }
                argv.writeString(type);
                // Purge goes out as an int: 1 for true, 0 for false.
                argv.writeInt(purge ? 1 : 0);
                mStub.transact(TC_SEMI_MODAL, argv, ret, IBinder.FLAG_ONEWAY);
                ret.readException();
            } finally {
                argv.recycle();
                ret.recycle();
            }

        }

        /**
         * Layout: token, spine type, text; the text is written even when it is null.
         */
        private void setSpine(int type, String config)
                throws RemoteException {
        	Parcel argv = Parcel.obtain();
            Parcel ret = Parcel.obtain();

            try {
                argv.writeInterfaceToken(DESCRIPTOR);
                argv.writeInt(type);
                argv.writeString(config);
                mStub.transact(TC_NEBULA, argv, ret, IBinder.FLAG_ONEWAY);
                ret.readException();
            } finally {
                argv.recycle();
                ret.recycle();
            }

        }
        
		@Override
		public void dismissConnecting(int which) throws RemoteException {
			// Only which == 1 sends a dismissal; any other value, 2 included, returns without
			// sending anything.
			switch (which) {
			case 1: // Wi-Fi
				dismissModal(MODAL_CONN_WIFI_OPEN);
				break;
			default:
				break;
			}

		}

		@Override
		public void dismissConnectionRet(String HUD_id) throws RemoteException {
			// The id is passed through unchanged, the same one presentConnectionRet showed.
			dismissModal(HUD_id);
		}

		@Override
		public void dismissDisconnecting(int which) throws RemoteException {
			switch (which) {
			case 1: // Wi-Fi
				dismissModal(MODAL_CONN_WIFI_CLOSE);
				break;
			default:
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
			Parcel argv = Parcel.obtain();
			Parcel ret = Parcel.obtain();

			String modal;
			try {
				argv.writeInterfaceToken(DESCRIPTOR);
				argv.writeString(MODAL_CTRL_REQ);
				// Flags 0 make this the one call that waits, so the reply holds the id of the
				// modal on screen.
				mStub.transact(TC_SEMI_MODAL, argv, ret, 0);
				ret.readException();
				// If readException throws, the string is never read, and the exception reaches the
				// caller after the parcels are recycled.
				modal = ret.readString();
			} finally {
				argv.recycle();
				ret.recycle();
			}
			return modal;
		}

		@Override
		public void presentChargingType(int chargerType, int percentage,
				boolean popup) throws RemoteException {
			// popup is not read here, and both branches always purge.
			int dcHudNum = 0;
			switch (chargerType) {
			case 1: // AC charger
				// Below 100 shows the charging modal, and 100 or more shows the full one; the
				// percentage itself is not sent.
				if (percentage < 100) {
					setModal(MODAL_PWR_AC_CHARGING, null, MODAL_TYPE_NORMAL, true);
				} else {
					setModal(MODAL_PWR_AC_FULL, null, MODAL_TYPE_NORMAL, true);
				}
				break;
			case 2: // DC charger
				// Buckets of 20 percent: 45 gives 45/20+1 = 3 and pwr_dc_3, 100 gives 6, which is
				// clamped to 5, and -30 gives -1+1 = 0, which is clamped to 1, since integer
				// division truncates toward zero.
				dcHudNum = percentage / 20 + 1;
				if (dcHudNum > 5) {
					dcHudNum = 5;
				} else if (dcHudNum < 1) {
					dcHudNum = 1;
				}
				setModal(MODAL_PWR_DC + String.valueOf(dcHudNum), null, MODAL_TYPE_NORMAL, true);
				break;
			default:
				break;
			}

		}

		@Override
		public void presentConnecting(int which, boolean popup)
				throws RemoteException {
			switch (which) {
			case 1: // Wi-Fi
				// Here popup is forwarded as the purge flag.
				setModal(MODAL_CONN_WIFI_OPEN, null, MODAL_TYPE_NORMAL, popup);
				break;
			case 2: // Bluetooth
				setModal(MODAL_CONN_BT_OPEN, null, MODAL_TYPE_NORMAL, popup);
				break;
			default:
				break;
			}

		}

		@Override
		public void presentConnectionRet(String HUD_id, boolean popup)
				throws RemoteException {

			String type;
			
			// Only the two okay ids are shown as normal, and every other id as an alert. HUD_id
			// must be non-null because equals is called on it.
			if (HUD_id.equals("conn_wifi_okay") || HUD_id.equals("conn_bt_okay")) {
				type = MODAL_TYPE_NORMAL;
			} else {
				type = MODAL_TYPE_ALERT;
			}
			setModal(HUD_id, null, type, popup);
		}

		@Override
		public void presentCurrBatLevel(int batteryLevel, boolean popup)
				throws RemoteException {
			// Same 20-percent buckets as the DC charger: 37 gives 37/20+1 = 2, so the id is
			// pwr_curr_level_2 and the config is 37%.
			int leve = batteryLevel / 20 + 1;

			if (leve > 5) {
				leve = 5;
			}

			if (leve < 1) {
				leve = 1;
			}
			
			setModal(MODAL_PWR_CURR_LEVEL + String.valueOf(leve), String.valueOf(batteryLevel) + "%", MODAL_TYPE_NORMAL, true);
		}

		@Override
		public void presentDisconnecting(int which, boolean popup)
				throws RemoteException {
			switch (which) {
			case 1: // Wi-Fi
				// Wi-Fi closing is an alert that is not purged, while Bluetooth closing is a
				// normal modal that is; popup is ignored in both cases.
				setModal(MODAL_CONN_WIFI_CLOSE, null, MODAL_TYPE_ALERT, false);
				break;
			case 2: // Bluetooth
				setModal(MODAL_CONN_BT_CLOSE, null, MODAL_TYPE_NORMAL, true);
				break;
			default:
				break;
			}
		}

		@Override
		public void presentLoBatAlert(int percent, boolean popup)
				throws RemoteException {
			// The percent is sent bare, so 8 goes out as 8 with no sign, and purge is always true
			// whatever popup says.
			setModal(MODAL_PWR_LO_BAT, String.valueOf(percent), MODAL_TYPE_NORMAL, true);
		}

		@Override
		public void presentOTADownloading(boolean popup) throws RemoteException {
			// The three OTA modals always send purge false and ignore popup.
			setModal(MODAL_OTA_DOWNLOADING, null, MODAL_TYPE_NORMAL, false);
		}

		@Override
		public void presentOTALatest(boolean popup) throws RemoteException {
			setModal(MODAL_OTA_LATEST, null, MODAL_TYPE_NORMAL, false);
		}

		@Override
		public void presentOTAPrepared(boolean popup) throws RemoteException {
			setModal(MODAL_OTA_OKAY, null, MODAL_TYPE_NORMAL, false);
		}

		@Override
		public void presentSystemInfoPage(String[] modification, int pageNum,
				boolean popup) throws RemoteException {
			// Layout: token, sys_info id, page number, string count, each string, popup flag.
			// modification must be non-null because its length is read; an empty array sends count
			// 0 and no strings.
			Parcel argv = Parcel.obtain();
            Parcel ret = Parcel.obtain();

            try {
                argv.writeInterfaceToken(DESCRIPTOR);
                argv.writeString(MODAL_SYS_SYSTEM_INFO);
                argv.writeInt(pageNum);
                argv.writeInt(modification.length);
                
                for (int i = 0; i < modification.length; i++) {
                	argv.writeString(modification[i]);
                }
                argv.writeInt(popup ? 1 : 0);
                mStub.transact(TC_SEMI_MODAL, argv, ret, IBinder.FLAG_ONEWAY);
                ret.readException();
            } finally {
                argv.recycle();
                ret.recycle();
            }
		}

		@Override
		public void setAsr(String asr) throws RemoteException {
			// setAsr and setEmoji differ only in the spine type they send.
			setSpine(NEBULA_TYPE_ASR, asr);
		}

		@Override
		public void setBr(int br_level, float outOf) throws RemoteException {
			setHUD(TC_HUD_BR, br_level, outOf);
		}

		@Override
		public void setEmoji(String emoji) throws RemoteException {
			setSpine(NEBULA_TYPE_EMOJI, emoji);
		}

		@Override
		public void setVol(int vol_level, float outOf) throws RemoteException {
			// setVol and setBr differ only in the HUD type they send.
			setHUD(TC_HUD_VOL, vol_level, outOf);
		}
		
    }
}
