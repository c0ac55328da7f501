/*
 * Declares a device settings surface: reads of region, language, environment and idle values,
 * Wi-Fi and boot actions, Bluetooth state queries, AVRCP media controls and a listener for
 * changes. It extends IInterface but holds no marshalling, so an implementation supplies both the
 * values and any transport.
 */
package qualerix.os;

import android.os.IInterface;

public interface IRKSettings extends IInterface {
   String getRegion();
   String getLanguage();
   String getMaster();
   String whereIsQualerix();
   int getEnvState();
   int getIdleType();
   int getHibernateTime();
   boolean isWifiDisconnectedInUse();

   void checkPowerOnBoot();

   void disconnectWifi();

   /**
    * Each state callback receives the new value first and the one before it second.
    */
   interface RKBluetoothStateListener {
       void onBluetoothStateChanged(int state, int prev);

       void onBluetoothConnectionStateChanged(int state, int prev);

       void onBluetoothA2dpConnectionStateChanged(int state, int prev);

       void onBluetoothA2dpPlayStateChanged(int state, int prev);

       void onBluetoothAvrcpControllerConnectionStateChanged(int state, int prev);

       void onBluetoothAvrcpControllerTrackChanged(boolean reset, String name, String author, String album);
   }

   void registerBluetoothProfileStateChangeListener(RKBluetoothStateListener listener);
   void bluetoothAvrcpPlay();
   void bluetoothAvrcpPause();
   void bluetoothAvrcpStop();
   void bluetoothAvrcpForward();
   void bluetoothAvrcpBackward();
   void bluetoothAvrcpVolUp();
   void bluetoothAvrcpVolDown();
   /**
    * Pairs a current value with the previous one, the same shape the listener callbacks pass.
    */
   static class RKBtState {
       public int currentState;
       public int prevState;
   }

   RKBtState bluetoothQueryBtAvrcpConnState();
   RKBtState bluetoothQueryBtConnState();
   RKBtState bluetoothQueryBtState();
   RKBtState bluetoothQueryBtA2dpConnState();
   RKBtState bluetoothQueryBtA2dpPlayState();
   static class RKAvrcpAttr {
       public String album;
       public String artist;
       public String title;
       public boolean first;
   }
   RKAvrcpAttr bluetoothQueryAvrcpAttr();
}
