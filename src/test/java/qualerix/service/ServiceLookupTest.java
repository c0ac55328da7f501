/*
 * Tests RemoteServiceHelper's lookup of system services by name once Device.start has run. Each
 * known name gives a typed proxy backed by a binder, proxies are cached per name until their
 * binder dies, a death recipient bypasses the cache, and an unknown name gives null. The last test
 * binds the Android bridge wrapper, checks that the incubator it serves lets other wrappers bind,
 * and checks that the bridge records each report it receives.
 */
package qualerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ApplicationErrorReport;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;
import qualerix.content.QualerixContext;
import qualerix.os.IQualerixStore;
import qualerix.os.IR2TTS;
import qualerix.os.IRKAccountManager;
import qualerix.os.IRKAndroidBridge;
import qualerix.os.IRKExecutor;
import qualerix.os.IRKGeneralSettings;
import qualerix.os.IRKIdleService;
import qualerix.os.IRKLumen;
import qualerix.os.IRKPowerManager;
import qualerix.os.IRKRemoteChannel;
import qualerix.os.IRKSettings;
import qualerix.os.IRKSystemUI;
import qualerix.os.IRKUpdateService;
import qualerix.os.IRKVolumeManager;
import qualerix.os.IRKWifiManager;
import qualerix.os.IRKnlpStub;
import qualerix.os.RKConnectionUtil;
import qualerix.pm.IRKPackageMonitor;
import qualerix.service.interfaces.RKAndroidBridgeInterface;
import qualerix.service.interfaces.TTSInterface;
import qualerix.service.util.RemoteServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class ServiceLookupTest {
    /**
     * These tests do not extend OnDevice, so only the services are started here, with no app or
     * incubator fields.
     */
    @Before
    public void startDevice() {
        Device.start();
    }

    @Test
    public void everyNameGivesItsTypedProxy() throws Exception {
        RemoteServiceHelper helper = RemoteServiceHelper.instance();
        // Each row pairs a name with the type its proxy must have; cv and rk_connection give
        // concrete classes rather than interfaces.
        Object[][] expected = {
            {"tts", IR2TTS.class}, {"cv", RKRedqueen.class}, {"executor", IRKExecutor.class},
            {"wifi", IRKWifiManager.class}, {"lumen", IRKLumen.class}, {"nebula", IRKSystemUI.class},
            {"rk_settings", IRKSettings.class}, {"rkvolume", IRKVolumeManager.class},
            {"rknlpstub", IRKnlpStub.class}, {"rk_update", IRKUpdateService.class},
            {"remotechannel_ws", IRKRemoteChannel.class}, {"RK_IDLE_SERVICE", IRKIdleService.class},
            {"rokidstore", IQualerixStore.class}, {"bridge", IRKAndroidBridge.class},
            {"rkpm", IRKPowerManager.class}, {"rk_account", IRKAccountManager.class},
            {"rk_gen_settings", IRKGeneralSettings.class}, {"rk_connection", RKConnectionUtil.class},
            {"rk_package_manager", IRKPackageMonitor.class},
        };
        for (Object[] row : expected) {
            IInterface service = helper.getService((String) row[0]);
            assertTrue(row[0] + " gave " + service, ((Class<?>) row[1]).isInstance(service));
            assertNotNull(row[0].toString(), service.asBinder());
        }
        // QualerixContext resolves the same name to the general settings service, and a district
        // set through it reads back.
        IRKGeneralSettings settings = (IRKGeneralSettings) QualerixContext.getInstance()
                .getSystemRemoteService("rk_gen_settings");
        settings.setServiceDistrict("Xihu");
        assertEquals("Xihu", settings.getServiceDistrict());
    }

    @Test
    public void proxyIsCachedUntilItsBinderDies() throws Exception {
        RemoteServiceHelper helper = RemoteServiceHelper.instance();
        // A second lookup while the binder lives gives the same cached proxy.
        IRKLumen first = (IRKLumen) helper.getService("lumen");
        assertSame(first, helper.getService("lumen"));

        // The restart kills the old binder, so the lookup builds a new proxy, and that proxy
        // reaches the live service: brightness 42 reads back as 42.
        Device.restart(Device.lumen);
        IRKLumen second = (IRKLumen) helper.getService("lumen");
        assertNotSame(first, second);
        second.brightness(42, 0);
        assertEquals(42, second.fetchSystemBrightness());
    }

    @Test
    public void deathCallbackSkipsTheCacheAndIsTold() {
        RemoteServiceHelper helper = RemoteServiceHelper.instance();
        AtomicInteger deaths = new AtomicInteger();
        IBinder.DeathRecipient recipient = deaths::incrementAndGet;
        // Passing a recipient makes each lookup build a new proxy instead of using the cache, and
        // the one restart reports two deaths, one for each lookup.
        IInterface first = helper.getService("rk_update", recipient);
        assertNotSame(first, helper.getService("rk_update", recipient));

        Device.restart(Device.update);
        assertEquals(2, deaths.get());
    }

    @Test
    public void unknownNameGivesNull() {
        assertNull(RemoteServiceHelper.instance().getService("no_such_service"));
    }

    @Test
    public void bridgeServesTheIncubatorAndRecordsReports() throws Exception {
        RKAndroidBridgeInterface bridgeInterface = new RKAndroidBridgeInterface(RuntimeEnvironment.getApplication());
        assertTrue(bridgeInterface.retrieveInterface());
        IRKAndroidBridge bridge = (IRKAndroidBridge) bridgeInterface.asInterface();

        // TTSInterface can bind with the incubator that the bridge serves; incubatorRegister swaps
        // it, and the original is put back so that the bridge again serves the working one.
        IBinder incubator = bridge.retrieveIncubator();
        assertTrue(new TTSInterface(RuntimeEnvironment.getApplication(), "tts", incubator).retrieveInterface());
        IBinder other = new android.os.Binder();
        bridge.incubatorRegister(other);
        assertSame(other, bridge.retrieveIncubator());
        bridge.incubatorRegister(incubator);

        // The bridge records each call as its name and arguments joined by spaces, floats as 2.5
        // and crash info as the exception class and message; only the last four entries are
        // compared, so earlier calls do not matter.
        bridge.setInputDeviceEnable("gpio-keys", true);
        bridge.injectTouchEvent(1, 2.5f, 3.5f, 0.5f);
        bridge.reportAndroidApplicationCrash("com.example.app crashed");
        bridge.reportCrashInfo("com.example.app", "com.example.app.Main",
                new ApplicationErrorReport.CrashInfo(new IllegalStateException("boom")));
        List<String> calls = Device.bridge.calls;
        assertEquals(List.of("setInputDeviceEnable gpio-keys true", "injectTouchEvent 1 2.5 3.5 0.5",
                "reportAndroidApplicationCrash com.example.app crashed",
                "reportCrashInfo com.example.app com.example.app.Main java.lang.IllegalStateException boom"),
                calls.subList(calls.size() - 4, calls.size()));

        // Once the bridge dies, its wrapper gives null.
        Device.restart(Device.bridge);
        assertNull(bridgeInterface.asInterface());
    }
}
