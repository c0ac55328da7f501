/*
 * Robolectric tests of the device's connectivity and settings services, most reached two ways:
 * through an SDK wrapper built on the app context and incubator that OnDevice provides, and
 * through the raw proxy RemoteServiceHelper hands out for the same service name. The fields of
 * Device hold the service-side state, so tests set values there, check that both clients read
 * them, and inspect the counters and logs the services keep. Bluetooth events are fired from
 * another thread and reach listeners only when idleMain drains the main looper.
 */
package qualerix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.CloudPush;
import device.Device;
import device.RemoteProcess;
import qualerix.service.interfaces.RKAccountInterface;
import qualerix.service.interfaces.RKConnectionInterface;
import qualerix.service.interfaces.RKGeneralSettingsInterface;
import qualerix.service.interfaces.RKRemoteChannelInterface;
import qualerix.service.interfaces.RKSettingsInterface;
import qualerix.service.interfaces.RKWifiManager;
import qualerix.service.util.RemoteServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest extends OnDevice {
    @Test
    public void wifiConnectsAndTellsBothKindsOfListener() {
        // The only network the wifi service knows in this test: "home", with password "secret".
        Device.wifi.addNetwork("home", "secret");
        RKWifiManager wifi = new RKWifiManager(app, "wifi", incubator);
        assertTrue(wifi.retrieveInterface());
        List<String> told = new ArrayList<>();
        // A null listener is accepted, and the real listener set next replaces it.
        wifi.setRKWifiConnectChangeListener(null);
        wifi.setRKWifiConnectChangeListener(new RKWifiManager.onRKWifiConnectChangeListener() {
            public void wifiConnected(boolean isUserSelected) {
                told.add("manager connected " + isUserSelected);
            }

            public void wifiDisconnected() {
                told.add("manager disconnected");
            }

            public void wifiPasswdError() {
                told.add("manager password error");
            }
        });
        IRKWifiManager proxy = (IRKWifiManager) RemoteServiceHelper.instance().getService("wifi");
        IRKWifiManagerCallback callback = new IRKWifiManagerCallback.Stub() {
            public void connected(boolean connected) {
                told.add("callback connected " + connected);
            }

            public void disconnected() {
                told.add("callback disconnected");
            }

            public void passwdError() {
                told.add("callback password error");
            }
        };
        // Passing null afterwards does not clear this callback: it still receives every event
        // until removeWifiStatusListener.
        proxy.setWifiStatusListener(callback);
        proxy.setWifiStatusListener(null);

        // A wrong password makes connect return false and tells both listeners of a password
        // error, with no connection made.
        assertFalse(wifi.connect("home", "wrong"));
        assertFalse(wifi.isWifiConnected());
        assertTrue(wifi.connect("home", "secret"));
        assertTrue(proxy.isWifiConnected());
        proxy.disconnect(false);
        assertFalse(wifi.isWifiConnected());
        // Calls made through the wrapper and through the proxy notify alike, and each event
        // reaches the wrapper's listener before the callback.
        assertEquals(List.of("manager password error", "callback password error", "manager connected true",
                "callback connected true", "manager disconnected", "callback disconnected"), told);

        // Removing null is ignored; removing the callback leaves only the wrapper's listener,
        // which the last check confirms.
        proxy.removeWifiStatusListener(null);
        proxy.removeWifiStatusListener(callback);
        assertTrue(proxy.connect("home", "secret"));
        wifi.disconnect(true);
        // After disconnect(true), connecting with the same credentials returns false and tells no
        // listener anything.
        assertFalse(proxy.connect("home", "secret"));
        assertEquals(List.of("manager connected true", "manager disconnected"), told.subList(6, told.size()));
    }

    @Test
    public void wifiManagerWithoutServiceThrows() {
        // With a null incubator, retrieveInterface fails, and any later call throws a
        // RuntimeException instead of returning a default.
        RKWifiManager wifi = new RKWifiManager(app, "wifi", null);
        assertFalse(wifi.retrieveInterface());
        try {
            wifi.isWifiConnected();
            fail("no service must throw");
        } catch (RuntimeException expected) {
            assertEquals("wifi proxy is null ...", expected.getMessage());
        }
    }

    @Test
    public void settingsAnswerBothClients() {
        Device.settings.region = "US";
        Device.settings.language = "en-US";
        Device.settings.master = "alice";
        Device.settings.location = "kitchen";
        Device.settings.envState = 3;
        Device.settings.idleType = 4;
        Device.settings.wifiDisconnectedInUse = true;
        RKSettingsInterface settings = new RKSettingsInterface(app, "rk_settings", incubator);
        // Before retrieveInterface, the wrapper answers getRegion with null.
        assertNull(settings.getRegion());
        assertTrue(settings.retrieveInterface());
        IRKSettings proxy = (IRKSettings) RemoteServiceHelper.instance().getService("rk_settings");
        // Each row holds the wrapper's answer, the proxy's answer and the value set on
        // Device.settings; both clients must return that value.
        for (Object[] pair : new Object[][] {{settings.getRegion(), proxy.getRegion(), "US"},
                {settings.getLanguage(), proxy.getLanguage(), "en-US"},
                {settings.getMaster(), proxy.getMaster(), "alice"},
                {settings.whereIsQualerix(), proxy.whereIsQualerix(), "kitchen"},
                {settings.getEnvState(), proxy.getEnvState(), 3},
                {settings.getIdleType(), proxy.getIdleType(), 4},
                {settings.isWifiDisconnectedInUse(), proxy.isWifiDisconnectedInUse(), true}}) {
            assertEquals(pair[2], pair[0]);
            assertEquals(pair[2], pair[1]);
        }
        settings.setHibernateTime(600);
        assertEquals(600, settings.getHibernateTime());
        assertEquals(600, proxy.getHibernateTime());

        // Each of the four calls below increments its counter once, so both counters rise by 2.
        int checks = Device.settings.powerOnBootChecks;
        int disconnects = Device.settings.wifiDisconnects;
        settings.checkPowerOnBoot();
        proxy.checkPowerOnBoot();
        settings.disconnectWifi();
        proxy.disconnectWifi();
        assertEquals(checks + 2, Device.settings.powerOnBootChecks);
        assertEquals(disconnects + 2, Device.settings.wifiDisconnects);

        // The service logs one command code per call: play 30, stop 31, pause 32, forward 33,
        // backward 34, volume up 35, volume down 36, whichever client makes it.
        Device.settings.avrcpCommands.clear();
        settings.bluetoothAvrcpPlay();
        proxy.bluetoothAvrcpPause();
        settings.bluetoothAvrcpStop();
        proxy.bluetoothAvrcpForward();
        settings.bluetoothAvrcpBackward();
        proxy.bluetoothAvrcpVolUp();
        settings.bluetoothAvrcpVolDown();
        assertEquals(List.of(30, 32, 31, 33, 34, 35, 36), Device.settings.avrcpCommands);
    }

    @Test
    public void bluetoothListenersGetNewStateFirstOnTheMainLooper() throws Exception {
        RKSettingsInterface settings = new RKSettingsInterface(app, "rk_settings", incubator);
        settings.retrieveInterface();
        IRKSettings proxy = (IRKSettings) RemoteServiceHelper.instance().getService("rk_settings");
        List<String> byInterface = new ArrayList<>();
        List<String> byProxy = new ArrayList<>();
        settings.registerBluetoothProfileStateChangeListener(new RKSettingsInterface.RKBluetoothStateListener() {
            public void onBluetoothStateChanged(int prevState, int currentState) {
                byInterface.add("bt " + prevState + "->" + currentState);
            }

            public void onBluetoothConnectionStateChanged(int prevState, int currentState) {
                byInterface.add("conn " + prevState + "->" + currentState);
            }

            public void onBluetoothA2dpConnectionStateChanged(int prevState, int currentState) {
            }

            public void onBluetoothAvrcpControllerConnectionStateChanged(int prevState, int currentState) {
            }

            public void onBluetoothAvrcpControllerTrackChanged(boolean first, String album, String title,
                    String artist) {
                byInterface.add("track " + first + " " + album + "/" + title + "/" + artist);
            }

            public void onBluetoothA2dpPlayStateChanged(int prevState, int currentState) {
                byInterface.add("play " + prevState + "->" + currentState);
            }
        });
        // Recorder gets the same events through IRKSettings' own listener type.
        proxy.registerBluetoothProfileStateChangeListener(new Recorder(byProxy));

        // The first argument of changeBtState picks the state to change, in the order bt,
        // connection, A2DP, AVRCP, play state, as the proxy listener's log shows.
        Thread binderThread = new Thread(() -> {
            try {
                Device.settings.changeBtState(0, 12);
                Device.settings.changeBtState(1, 2);
                Device.settings.changeBtState(2, 2);
                Device.settings.changeBtState(3, 1);
                Device.settings.changeBtState(4, 10);
                Device.settings.changeTrack("Album", "Title", "Artist", true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        binderThread.start();
        binderThread.join();
        // Nothing has arrived yet: deliveries are posted to the main looper rather than run on the
        // firing thread.
        assertTrue(byProxy.isEmpty());
        idleMain();
        // The wrapper's listener logs no A2DP or AVRCP connection entries because those two
        // methods are empty; the proxy listener gets every event.
        assertEquals(List.of("bt 0->12", "conn 0->2", "play 0->10", "track true Album/Title/Artist"), byInterface);
        assertEquals(List.of("bt 0->12", "conn 0->2", "a2dp 0->2", "avrcp 0->1", "play 0->10",
                "track true Title by Artist on Album"), byProxy);

        // The query calls return the last change of each state, previous and current.
        IRKSettings.RKBtState state = proxy.bluetoothQueryBtState();
        assertEquals(0, state.prevState);
        assertEquals(12, state.currentState);
        assertEquals(2, proxy.bluetoothQueryBtConnState().currentState);
        assertEquals(2, settings.bluetoothQueryBtA2dpConnState().currentState);
        assertEquals(1, settings.bluetoothQueryBtAvrcpConnState().currentState);
        assertEquals(10, proxy.bluetoothQueryBtA2dpPlayState().currentState);
        IRKSettings.RKAvrcpAttr attr = proxy.bluetoothQueryAvrcpAttr();
        assertEquals("Album Title Artist true", attr.album + " " + attr.title + " " + attr.artist + " " + attr.first);
        RKSettingsInterface.RKAvrcpAttr own = settings.bluetoothQueryAvrcpAttr();
        assertEquals("Album Title Artist true", own.album + " " + own.title + " " + own.artist + " " + own.first);
    }

    @Test
    public void bluetoothTrackWithBadCountIsDropped() throws Exception {
        IRKSettings proxy = (IRKSettings) RemoteServiceHelper.instance().getService("rk_settings");
        List<String> told = new ArrayList<>();
        proxy.registerBluetoothProfileStateChangeListener(new Recorder(told));
        // The most recently registered client is the binder behind the listener just registered.
        IBinder client = Device.settings.btClients.get(Device.settings.btClients.size() - 1);
        // Each parcel is shaped like a track change with a count of 0, -1 or 50; none of them
        // reaches the listener.
        for (int count : new int[] {0, -1, 50}) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("com.qualerix.rksettings.btclient");
            data.writeInt(count);
            data.writeInt(1);
            data.writeString("Title");
            data.writeInt(1);
            // A oneway call with a null reply returns true without waiting for the service.
            assertTrue(client.transact(5, data, null, IBinder.FLAG_ONEWAY));
        }
        idleMain();
        assertTrue(told.isEmpty());
    }

    @Test
    public void connectionServiceCarriesEveryCall() throws Exception {
        RKConnectionInterface connectionInterface = new RKConnectionInterface(app);
        assertTrue(connectionInterface.retrieveInterface());
        // The wrapper's interface is an RKConnectionUtil itself, the same type RemoteServiceHelper
        // returns for rk_connection.
        RKConnectionUtil connection = (RKConnectionUtil) connectionInterface.asInterface();
        Device.connection.location = "Beijing";
        assertEquals("Beijing", connection.getQualerixLocation());
        assertTrue(connection.addApplicationProfile("cmd-1", "weather", "com.example.weather"));
        assertEquals("weather@com.example.weather", Device.connection.profiles.get("cmd-1"));
        // requestConfirm is true only for a command with a profile, and both requests are logged.
        assertTrue(connection.requestConfirm("cmd-1"));
        assertFalse(connection.requestConfirm("cmd-2"));
        assertTrue(connection.pushNotificationToMaster("hi"));
        assertTrue(connection.pushNotificationToMaster("title", "open"));
        assertTrue(connection.pushMessageToMaster("{nlp}"));
        connection.sendMessageThroughRemoteChannel("ping");
        assertTrue(connection.addWidgetMessage("{widget}"));
        connection.storeUserInfos("name", "bob");
        assertEquals("bob", Device.connection.userInfos.get("name"));
        List<String> sent = Device.connection.sent;
        // The last seven log entries follow the call order; storeUserInfos, made after
        // addWidgetMessage, adds none.
        assertEquals(List.of("confirm cmd-1", "confirm cmd-2", "notification hi", "notification title open",
                "message {nlp}", "remote ping", "widget {widget}"), sent.subList(sent.size() - 7, sent.size()));
        assertTrue(RemoteServiceHelper.instance().getService("rk_connection") instanceof RKConnectionUtil);
    }

    @Test
    public void remoteChannelReportsToThePhone() {
        RKRemoteChannelInterface channel = new RKRemoteChannelInterface(app, "remotechannel_ws", incubator);
        // Called before retrieveInterface, reportToPhone does not throw.
        channel.reportToPhone("dropped");
        assertTrue(channel.retrieveInterface());
        channel.reportToPhone("battery low");
        IRKRemoteChannel proxy = (IRKRemoteChannel) RemoteServiceHelper.instance().getService("remotechannel_ws");
        proxy.reportToPhone("charging");
        // A proxy over a null binder neither throws nor reports, so "charging" stays the last
        // report.
        new RKRemoteChannelProxy(null).reportToPhone("nowhere");
        List<String> reports = Device.remoteChannel.reports;
        assertEquals(List.of("battery low", "charging"), reports.subList(reports.size() - 2, reports.size()));
    }

    @Test
    public void cloudPushCarriesEveryCall() throws Exception {
        CloudPush service = new CloudPush();
        IQualerixCloudPushService push = IQualerixCloudPushService.Stub.asInterface(new RemoteProcess(service));
        // Every call arrives in order; channelConnected sets the connected flag and reconnect
        // clears it.
        push.basicTypes(1, 2L, true, 1.5f, 2.5, "s");
        push.cloudPushChannelConnected();
        assertTrue(service.connected);
        push.cloudPushOnMessageCallback("msg");
        push.pushMessageToUserAccount("alice", "hello");
        push.cloudPushChannelReconnect();
        assertFalse(service.connected);
        assertEquals(List.of("basicTypes 1 2 true 1.5 2.5 s", "connected", "message msg", "push alice hello",
                "reconnect"), service.calls);
    }

    @Test
    public void generalSettingsReadBackWhatIsSet() throws Exception {
        RKGeneralSettingsInterface settingsInterface = new RKGeneralSettingsInterface(app);
        assertTrue(settingsInterface.retrieveInterface());
        IRKGeneralSettings settings = (IRKGeneralSettings) settingsInterface.asInterface();
        settings.setServiceLocale("fr-FR");
        settings.setServiceDistrict("Paris");
        settings.setEnvState(2);
        // setFirstBoot makes getFirstBoot return false, and the other values read back as set.
        settings.setFirstBoot();
        assertEquals("fr-FR", settings.getServiceLocale());
        assertEquals("Paris", settings.getServiceDistrict());
        assertEquals(2, settings.getEnvState());
        assertFalse(settings.getFirstBoot());
        // Once the service restarts, the wrapper's asInterface returns null.
        Device.restart(Device.generalSettings);
        assertNull(settingsInterface.asInterface());
    }

    @Test
    public void accountAnswersAndInternalCallsChangeIt() throws Exception {
        RKAccountInterface accountInterface = new RKAccountInterface(app);
        assertTrue(accountInterface.retrieveInterface());
        IRKAccountManager account = (IRKAccountManager) accountInterface.asInterface();
        account.updateEnvString("env=prod");
        assertEquals("env=prod", account.getEnvString());
        assertEquals("R2-0001", account.getR2ID());

        IBinder service = account.asBinder();
        // Login gives the session id "R2-0001-session-1"; binding "alice" makes hasMaster true and
        // the info count 1, and unbinding makes it false.
        internal(service, 1001, null);
        assertEquals("R2-0001-session-1", account.getQualerixLoginSessionId());
        internal(service, 1002, "alice");
        assertTrue(account.hasMaster());
        assertEquals("{\"r2id\":\"R2-0001\",\"masters\":1}", account.getQualerixInfo());
        internal(service, 1003, "alice");
        assertFalse(account.hasMaster());
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // A call under another interface token is refused with a SecurityException, and the
            // session id stays as it was.
            data.writeInterfaceToken("not.the.account");
            service.transact(1001, data, reply, 0);
            reply.readException();
            fail("a refused token");
        } catch (SecurityException expected) {
            assertEquals("R2-0001-session-1", account.getQualerixLoginSessionId());
        }
    }

    /** An internal account call as the system writes it: login (1001), bindMaster (1002), unbindMaster (1003). */
    private static void internal(IBinder service, int code, String master) throws Exception {
        // The layout is the account token, the master name for bind and unbind only, then a fresh
        // Binder; readException rethrows whatever the service reported.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("qualerix.os.IRKAccountManager");
        if (master != null) {
            data.writeString(master);
        }
        data.writeStrongBinder(new Binder());
        service.transact(code, data, reply, 0);
        reply.readException();
    }

    /** Records what IRKSettings' Bluetooth listener is told, each state as prev->new. */
    private static class Recorder implements IRKSettings.RKBluetoothStateListener {
        private final List<String> told;

        Recorder(List<String> told) {
            this.told = told;
        }

        public void onBluetoothStateChanged(int state, int prev) {
            told.add("bt " + prev + "->" + state);
        }

        public void onBluetoothConnectionStateChanged(int state, int prev) {
            told.add("conn " + prev + "->" + state);
        }

        public void onBluetoothA2dpConnectionStateChanged(int state, int prev) {
            told.add("a2dp " + prev + "->" + state);
        }

        public void onBluetoothA2dpPlayStateChanged(int state, int prev) {
            told.add("play " + prev + "->" + state);
        }

        public void onBluetoothAvrcpControllerConnectionStateChanged(int state, int prev) {
            told.add("avrcp " + prev + "->" + state);
        }

        public void onBluetoothAvrcpControllerTrackChanged(boolean reset, String name, String author, String album) {
            told.add("track " + reset + " " + name + " by " + author + " on " + album);
        }
    }

    /**
     * Runs everything queued on the main looper without moving its clock.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
