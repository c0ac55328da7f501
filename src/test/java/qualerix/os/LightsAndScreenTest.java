/*
 * Checks the lumen and system UI services through two clients: the interface retrieved through the
 * incubator that OnDevice provides, and the proxy from RemoteServiceHelper. The steps alternate
 * between the two, so a value set by one client is read back by the other. The fields of
 * Device.lumen and Device.systemUI confirm what each call reached.
 */
package qualerix.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Lumen;
import device.SystemUI;
import qualerix.service.interfaces.LumenInterface;
import qualerix.service.interfaces.RKSystemUI;
import qualerix.service.util.RemoteServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class LightsAndScreenTest extends OnDevice {
    @Test
    public void lumenKeepsWhatBothClientsSet() throws Exception {
        LumenInterface lumenInterface = new LumenInterface(app, "lumen", incubator);
        assertTrue(lumenInterface.retrieveInterface());
        IRKLumen client = (IRKLumen) lumenInterface.asInterface();
        IRKLumen proxy = (IRKLumen) RemoteServiceHelper.instance().getService("lumen");
        Lumen device = Device.lumen;

        client.theme(1, 2, 3, 4);
        // theme(1, 2, 3, 4) then fetchTheme(2) gives 3, the value at index 2. After theme(5, 6, 7,
        // 8), fetchTheme(0) gives 5.
        assertEquals(3, proxy.fetchTheme(2));
        proxy.theme(5, 6, 7, 8);
        assertEquals(5, client.fetchTheme(0));
        client.hibernate();
        assertTrue(device.hibernating);
        // Once hibernating, fetchTheme gives -1.
        assertEquals(-1, proxy.fetchTheme(0));
        client.brightness(30, 1);
        assertEquals(30, proxy.fetchSystemBrightness());
        proxy.setBrightness(80, 2, true);
        assertEquals(80, client.fetchSystemBrightness());
        assertTrue(device.brightnessSense);
        client.setBrightness(60, 3, false);
        assertFalse(device.brightnessSense);
        client.attention(0.5f, 7);
        assertEquals(0.5f, device.attentionDegree, 0f);
        proxy.attention(0.75f, 9);
        assertEquals(9, device.attentionSensor);

        client.setAlarmSphere("/alarm.gif", 2, 3, new int[] {1, 0, 1});
        assertEquals("/alarm.gif 2 3", device.alarmId + " " + device.alarmCmd + " " + device.alarmColor);
        assertArrayEquals(new int[] {1, 0, 1}, device.alarmLeds);
        proxy.setAlarmSphere("/b.gif", 1, 0xff0000, null);
        // Both a null array and an empty array are stored as an empty array.
        assertArrayEquals(new int[0], device.alarmLeds);
        client.setAlarmSphere("/c.gif", 1, 0, new int[0]);
        assertArrayEquals(new int[0], device.alarmLeds);
        proxy.setAlarmSphere("/d.gif", 1, 0, new int[] {9});
        assertArrayEquals(new int[] {9}, device.alarmLeds);

        client.debugSwitcher(true);
        assertTrue(device.debug);
        proxy.debugSwitcher(false);
        assertFalse(device.debug);
        client.debugTransact("dump");
        proxy.debugTransact("trace");
        assertEquals(List.of("dump", "trace"), device.debugInputs.subList(device.debugInputs.size() - 2,
                device.debugInputs.size()));
    }

    @Test
    public void lumenRefusesABadLedCount() throws Exception {
        IBinder lumen = Device.process(Device.lumen);
        // Counts -1 and 4 are refused, while 3 (earlier, with {1, 0, 1}) and 1 pass.
        for (int count : new int[] {-1, 4}) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // The parcel is written by hand: token, path, two ints, the count, then a single
            // element.
            data.writeInterfaceToken(RKLumenNativeStub.DESCRIPTOR);
            data.writeString("/bad.gif");
            data.writeInt(1);
            data.writeInt(0);
            data.writeInt(count);
            data.writeInt(1);
            lumen.transact(IBinder.FIRST_CALL_TRANSACTION + 100, data, reply, 0);
            try {
                // readException rethrows the exception that the service wrote into the reply.
                reply.readException();
                fail("count " + count + " must be refused");
            } catch (IllegalArgumentException expected) {
                assertEquals("invalid led count " + count, expected.getMessage());
            }
        }
    }

    @Test
    public void lumenClientsPackTheSameRgb() throws Exception {
        LumenInterface lumenInterface = new LumenInterface(app, "lumen", incubator);
        lumenInterface.retrieveInterface();
        IRKLumen client = (IRKLumen) lumenInterface.asInterface();
        IRKLumen proxy = (IRKLumen) RemoteServiceHelper.instance().getService("lumen");
        for (IRKLumen lumen : new IRKLumen[] {client, proxy}) {
            assertEquals(0x5064FF, lumen.getRgb(1, 5));
            assertEquals(0xF0FFFA, lumen.getRgb(0, -3));
            assertEquals(0x87D2FF, lumen.getRgb(3, 1));
            // A first argument outside the known range, here 6 or -1, gives 0, and both clients
            // must agree on every value.
            assertEquals(0, lumen.getRgb(6, 1));
            assertEquals(0, lumen.getRgb(-1, 1));
        }
        Device.restart(Device.lumen);
        // After the lumen restarts, the interface retrieved before gives null.
        assertNull(lumenInterface.asInterface());
    }

    @Test
    public void systemUiKeepsWhatBothClientsPresent() throws Exception {
        RKSystemUI systemUI = new RKSystemUI(app, "nebula", incubator);
        assertTrue(systemUI.retrieveInterface());
        IRKSystemUI client = (IRKSystemUI) systemUI.asInterface();
        IRKSystemUI proxy = (IRKSystemUI) RemoteServiceHelper.instance().getService("nebula");
        SystemUI device = Device.systemUI;

        // Each check runs through both clients. Device state carries over between passes, so each
        // block dismisses what it presents.
        for (IRKSystemUI ui : new IRKSystemUI[] {client, proxy}) {
            ui.presentLoBatAlert(15, true);
            assertEquals("pwr_lo_bat", ui.modalOnScreen());
            // The payload is the level as text.
            assertEquals("15", device.payload);
            ui.dismissLoBatAlert();
            assertNull(ui.modalOnScreen());
            ui.presentLoBatAlert(5, true);
            assertEquals("5", device.payload);
            ui.dismiss();
            assertNull(ui.modalOnScreen());

            ui.presentCurrBatLevel(45, true);
            assertEquals("pwr_curr_level_3", device.modal);
            assertEquals("45%", device.payload);
            // Type 1 at level 100 gives pwr_ac_full and at 40 gives pwr_ac_charging; type 2 at 99
            // gives pwr_dc_5.
            ui.presentChargingType(1, 100, true);
            assertEquals("pwr_ac_full", device.modal);
            ui.presentChargingType(1, 40, true);
            assertEquals("pwr_ac_charging", device.modal);
            ui.presentChargingType(2, 99, true);
            assertEquals("pwr_dc_5", device.modal);
            ui.presentConnecting(1, true);
            assertEquals("conn_wifi_open", ui.modalOnScreen());
            ui.dismissConnecting(1);
            assertNull(ui.modalOnScreen());
            ui.presentDisconnecting(1, true);
            // Disconnecting shows as an alert, a connection result ending in okay as normal, and
            // one ending in fail as an alert.
            assertEquals("conn_wifi_close alert", device.modal + " " + device.modalType);
            ui.dismissDisconnecting(1);
            assertNull(ui.modalOnScreen());
            ui.presentConnectionRet("conn_wifi_okay", true);
            assertEquals("conn_wifi_okay normal", device.modal + " " + device.modalType);
            ui.dismissConnectionRet("conn_wifi_okay");
            ui.presentConnectionRet("conn_wifi_fail", true);
            assertEquals("alert", device.modalType);
            ui.dismissConnectionRet("conn_wifi_fail");
            assertNull(ui.modalOnScreen());

            ui.presentOTADownloading(true);
            assertEquals("ota_downloading", ui.modalOnScreen());
            ui.dismissOTADownloading();
            ui.presentOTAPrepared(true);
            assertEquals("ota_okay", ui.modalOnScreen());
            ui.dismissOTAPrepared();
            ui.presentOTALatest(true);
            assertEquals("ota_latest", ui.modalOnScreen());
            ui.dismissOTALatest();
            assertNull(ui.modalOnScreen());

            ui.presentSystemInfoPage(new String[] {"sdk 1.2", "os 3.4"}, 12, true);
            assertEquals("sys_info", ui.modalOnScreen());
            // The versions array arrives as a list in the same order.
            assertEquals(List.of("sdk 1.2", "os 3.4"), device.appVersions);
            assertEquals(12, device.appCode);
            ui.dismissSystemInfoPage();
            assertNull(ui.modalOnScreen());

            ui.setVol(7, 10f);
            ui.setBr(3, 5f);
            ui.setEmoji("smile");
            ui.setAsr("hello there");
            assertEquals("7/10.0 3/5.0 smile hello there", device.volume + "/" + device.volumeOutOf + " "
                    + device.brightness + "/" + device.brightnessOutOf + " " + device.emoji + " " + device.asr);
            // Cleared so that the second pass proves setAsr from the proxy sets it again.
            device.asr = null;
        }
    }
}
