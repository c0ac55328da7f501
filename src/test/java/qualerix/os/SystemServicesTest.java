/*
 * Tests the power, executor, package, update, idle, CV and store clients against the services
 * OnDevice starts, through a wrapper and, in several tests, through the RemoteServiceHelper proxy
 * for the same name. Services record what reaches them in public fields or call lists on Device,
 * which the asserts read directly; some asserts also set those fields and read them back through a
 * client. Device.restart shows what each wrapper answers once its binder dies. The last two tests
 * cover the idle activity's finish broadcast and the lock-and-condition handshake between
 * CommonServiceConnection and a waiting thread.
 */
package qualerix.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Executor;
import device.Power;
import qualerix.app.RKIdleActivity;
import qualerix.pm.IRKPackageMonitor;
import qualerix.pm.RKPackage;
import qualerix.service.CommonServiceConnection;
import qualerix.service.RKRedqueen;
import qualerix.service.RKServiceRecord;
import qualerix.service.interfaces.CVInterface;
import qualerix.service.interfaces.QualerixStoreInterface;
import qualerix.service.interfaces.RKExecutorInterface;
import qualerix.service.interfaces.RKIdleServiceInterface;
import qualerix.service.interfaces.RKPackageManager;
import qualerix.service.interfaces.RKPowerManager;
import qualerix.service.interfaces.RKUpdateInterface;
import qualerix.service.util.RemoteServiceHelper;

@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest extends OnDevice {
    @Test
    public void powerManagerCarriesEveryCall() {
        // RKPowerManager is built from the app alone, without the incubator that the other
        // wrappers take.
        RKPowerManager power = new RKPowerManager(app);
        assertTrue(power.retrieveInterface());
        // Each request event moves the service to a state: the sleep request gives SLEEP, idle
        // start gives IDLE and speech awake gives AWAKE.
        power.notifyRKPowerEvent(RKPowerManager.EVENT_POWER_REQUEST_SLEEP);
        assertEquals(Power.SLEEP, power.getPowerState());
        power.notifyRKPowerEvent(RKPowerManager.EVENT_POWER_REQUEST_IDLE_START);
        assertEquals(Power.IDLE, power.getPowerState());
        power.notifyRKPowerEvent(RKPowerManager.EVENT_POWER_REQUEST_AWAKE_SPEECH);
        assertEquals(Power.AWAKE, power.getPowerState());

        // Each switch setter lands on its own Device.power field, and turning powerKey off again
        // shows that false is carried as well.
        power.setTopTouchSwitch(true);
        power.setPowerKeySwitch(true);
        power.setPowerKeyDoubleClickSwtich(true);
        power.setSirenStreamSwitch(true);
        power.setSideTouchSwitch(true);
        power.setIdleLock(true);
        Power device = Device.power;
        assertTrue(device.topTouch && device.powerKey && device.powerKeyDoubleClick && device.sirenStream
                && device.sideTouch && device.idleLock);
        power.setPowerKeySwitch(false);
        assertFalse(device.powerKey);
        // powerSafeMode is set on the service object itself and read back through the client.
        device.powerSafeMode = true;
        assertTrue(power.inPowerSafeMode());
        // The service stores the idle action as the number and the action joined by a space, and
        // clearIdleAction sets it to null.
        power.replaceDefaultIdleAction(3, "com.example.IDLE");
        assertEquals("3 com.example.IDLE", device.idleAction);
        power.clearIdleAction();
        assertNull(device.idleAction);

        // A second request under the same name with false leaves the first intent, extras
        // included, as the last pending action; with true it is replaced, here by a null intent.
        Intent intent = new Intent("com.example.OPEN").putExtra("page", 7);
        power.requestPendingAction("open", intent, false);
        power.requestPendingAction("open", new Intent("com.example.OTHER"), false);
        RKPendingAction pending = power.getLastPendingAction();
        assertEquals("open", pending.mPendingAction);
        assertEquals("com.example.OPEN", pending.mPendingIntent.getAction());
        assertEquals(7, pending.mPendingIntent.getIntExtra("page", 0));
        power.requestPendingAction("open", null, true);
        assertNull(power.getLastPendingAction().mPendingIntent);

        // The call list is cleared so that only these six calls, in this order, are compared;
        // transactNLP is recorded with its text.
        device.calls.clear();
        power.notifyBootDone();
        power.transactNLP("{nlp}");
        power.reboot();
        power.shutdown();
        power.goFtm();
        power.goEraseData();
        assertEquals(List.of("bootDone", "nlp {nlp}", "reboot", "shutdown", "goFtm", "goEraseData"), device.calls);
        assertTrue(RemoteServiceHelper.instance().getService("rkpm") instanceof IRKPowerManager);
    }

    @Test
    public void powerManagerAnswersDefaultsAfterTheServiceDies() {
        // After the service dies the client is no longer alive and answers fixed values: state 2,
        // not in power-safe mode although the service had it set, no pending action, and reboot
        // does not throw.
        RKPowerManager power = new RKPowerManager(app);
        power.retrieveInterface();
        power.notifyRKPowerEvent(RKPowerManager.EVENT_POWER_REQUEST_SLEEP);
        Device.power.powerSafeMode = true;
        Device.restart(Device.power);
        assertFalse(power.getAlive());
        assertEquals(2, power.getPowerState());
        assertFalse(power.inPowerSafeMode());
        assertNull(power.getLastPendingAction());
        power.reboot();
        // Binding again reaches the restarted service, which still reports the sleep state
        // requested before the restart.
        assertTrue(power.retrieveInterface());
        assertEquals(Power.SLEEP, power.getPowerState());
    }

    @Test
    public void executorFollowsTasksAndTopReports() {
        Executor device = Device.executor;
        // The wrapper and the proxy reach one Executor; its task and call lists are cleared first,
        // so the asserts see only this test's work.
        RKExecutorInterface executor = new RKExecutorInterface(app, "executor", incubator);
        assertTrue(executor.retrieveInterface());
        IRKExecutor proxy = (IRKExecutor) RemoteServiceHelper.instance().getService("executor");
        executor.clearTaskList();
        device.calls.clear();
        // Tasks from both clients go into one list in call order, and executeLast runs the last
        // committed task, weather, both times.
        executor.commitTask("music");
        proxy.commitTask("weather");
        assertEquals(List.of("music", "weather"), device.tasks);
        executor.executeLast();
        proxy.startIdle();
        executor.startLauncher(true);
        proxy.startLauncher(false);
        executor.startIdle();
        proxy.executeLast();
        assertEquals(List.of("execute weather", "idle", "launcher true", "launcher false", "idle", "execute weather"),
                device.calls);
        // clearTaskList and notifyRemoteClearTask both empty the task list, from either client.
        proxy.clearTaskList();
        assertTrue(device.tasks.isEmpty());
        executor.commitTask("alarm");
        executor.notifyRemoteClearTask();
        proxy.notifyRemoteClearTask();
        assertTrue(device.tasks.isEmpty());

        // There is no top package until a report arrives; a STATUS_TOP report sets the package
        // name and path, seen by both clients, and a report with status 0 clears it to null.
        assertNull(executor.getCurrentTopPackage());
        proxy.handleReportTopTaskStatusChanged(Executor.STATUS_TOP, "com.example.music", "Player", new Binder());
        RKPackage top = executor.getCurrentTopPackage();
        assertEquals("com.example.music", top.androidPackage);
        assertEquals("Player", proxy.getCurrentTopPackage().path);
        proxy.handleReportTopTaskStatusChanged(0, "com.example.music", "Player", null);
        assertNull(proxy.getCurrentTopPackage());

        // After the restart a commit through the old proxy no longer reaches the service, so lost
        // is not in its list.
        Device.restart(device);
        proxy.commitTask("lost");
        assertFalse(device.tasks.contains("lost"));
    }

    /**
     * Builds a package with only the four fields that the lookups below test.
     */
    private static RKPackage rkPackage(String android, String domain, String homeBase, boolean idle) {
        RKPackage p = new RKPackage();
        p.androidPackage = android;
        p.qualerixPackage = domain;
        p.homeBase = homeBase;
        p.idle = idle;
        return p;
    }

    @Test
    public void packageManagerListsAndFindsPackages() throws Exception {
        // Only lamp has a home base and only clock is idle, so the first entry of each list is the
        // expected one and the idle list has a single entry.
        Device.packageMonitor.add(rkPackage("com.example.weather", "weather", null, false));
        Device.packageMonitor.add(rkPackage("com.example.lamp", "lamp", "home.lamp", false));
        Device.packageMonitor.add(rkPackage("com.example.clock", "clock", null, true));
        RKPackageManager manager = new RKPackageManager(app);
        assertTrue(manager.retrieveInterface());
        IRKPackageMonitor packages = (IRKPackageMonitor) manager.asInterface();
        assertEquals("com.example.weather", packages.getInstalledQualerixPackage().get(0).androidPackage);
        assertEquals("home.lamp", packages.getInstalledHomebasePackage().get(0).homeBase);
        assertTrue(packages.getInstalledIdlePackage().get(0).idle);
        assertEquals(1, packages.getInstalledIdlePackage().size());
        // Lookups by domain and by Android package name give null for names not added, and
        // isPackageInstalled takes the domain name.
        assertEquals("lamp", packages.getPackageForDomain("lamp").qualerixPackage);
        assertNull(packages.getPackageForDomain("none"));
        assertEquals("clock", packages.getPackageForAndroidPackageName("com.example.clock").qualerixPackage);
        assertNull(packages.getPackageForAndroidPackageName("com.example.none"));
        assertTrue(packages.isPackageInstalled("weather"));
        assertFalse(packages.isPackageInstalled("none"));
        assertTrue(RemoteServiceHelper.instance().getService("rk_package_manager") instanceof IRKPackageMonitor);
    }

    @Test
    public void updateDownloadsThenInstalls() throws Exception {
        RKUpdateInterface updateInterface = new RKUpdateInterface(app, "rk_update", incubator);
        assertTrue(updateInterface.retrieveInterface());
        IRKUpdateService update = (IRKUpdateService) updateInterface.asInterface();
        // With no available version the check is false and the info is null; with 2.0 the info is
        // a JSON object of the current and available versions.
        Device.update.version = "1.0";
        Device.update.availableVersion = null;
        assertFalse(update.checkUpdateAvailable());
        assertNull(update.checkUpdateInfo());
        Device.update.availableVersion = "2.0";
        assertTrue(update.checkUpdateAvailable());
        assertEquals("{\"from\":\"1.0\",\"to\":\"2.0\"}", update.checkUpdateInfo());
        // An update before any download leaves the version at 1.0; the download reads as running
        // until finishDownload, then the update moves the version to 2.0 and no update is
        // available any more.
        update.startOTAUpdate();
        assertEquals("1.0", update.checkSystemVersion());
        update.startOTAPackageDownload();
        assertTrue(update.isDownloading());
        Device.update.finishDownload();
        assertFalse(update.isDownloading());
        update.startOTAUpdate();
        assertEquals("2.0", update.checkSystemVersion());
        assertFalse(update.checkUpdateAvailable());
    }

    @Test
    public void idleServiceIsGivenAndDroppedWhenItDies() {
        RKIdleServiceInterface idle = new RKIdleServiceInterface(app, "RK_IDLE_SERVICE", incubator);
        // Without an incubator retrieval fails; the bound wrapper gives its interface until the
        // service dies and null afterwards, while the helper still gives an IRKIdleService for the
        // name.
        assertFalse(new RKIdleServiceInterface(app, "RK_IDLE_SERVICE", null).retrieveInterface());
        assertTrue(idle.retrieveInterface());
        assertNotNull(idle.asInterface());
        Device.restart(Device.idleService);
        assertNull(idle.asInterface());
        assertTrue(RemoteServiceHelper.instance().getService("RK_IDLE_SERVICE") instanceof IRKIdleService);
    }

    @Test
    public void idleActivityFinishesOnTheBroadcast() {
        // setup takes the activity through creation to resume; the finish broadcast reaches it
        // only once the main looper runs, which idle() does.
        RKIdleActivity activity = Robolectric.buildActivity(RKIdleActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent("com.qualerix.service.idle.FINISH_IDLE_ACTIVITY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cvAndStoreAreGivenAndDroppedWhenTheyDie() {
        // The cv wrapper's interface is an RKRedqueen object itself, while the store wrapper's
        // interface is a binder: the same one that the helper's typed store proxy is built on.
        CVInterface cv = new CVInterface(app, "cv", incubator);
        QualerixStoreInterface store = new QualerixStoreInterface(app, "rokidstore", incubator);
        assertTrue(cv.retrieveInterface());
        assertTrue(store.retrieveInterface());
        assertTrue(cv.asInterface() instanceof RKRedqueen);
        IBinder storeBinder = (IBinder) store.asInterface();
        assertSame(storeBinder, ((IQualerixStore) RemoteServiceHelper.instance().getService("rokidstore")).asBinder());
        assertTrue(RemoteServiceHelper.instance().getService("cv") instanceof RKRedqueen);
        // Once both services die, both wrappers give null, and a cv wrapper without an incubator
        // cannot bind.
        Device.restart(Device.redqueen);
        Device.restart(Device.store);
        assertNull(cv.asInterface());
        assertNull(store.asInterface());
        assertFalse(new CVInterface(app, "cv", null).retrieveInterface());
    }

    @Test
    public void serviceConnectionWakesTheWaiterThenRebinds() throws Exception {
        String action = "com.example.SERVICE";
        ComponentName component = new ComponentName("com.example", "com.example.Service");
        // Implicit service intents are refused, so the binds name the service's package.
        Intent intent = new Intent(action).setPackage("com.example");
        IBinder first = new Binder();
        IBinder second = new Binder();
        // When bindService is called with this intent, Robolectric's shadow answers with the
        // component and the first binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, first);
        AtomicReference<IBinder> revived = new AtomicReference<>();
        // The last argument is the callback that receives the binder when the connection binds
        // again after a disconnect.
        CommonServiceConnection connection = new CommonServiceConnection("svc", app, action,
                (conn, binder) -> revived.set(binder));
        // The waiter fetches the lock through the record, so this must be the same connection
        // whose lock and condition are signalled.
        RKServiceRecord record = new RKServiceRecord("svc", null, RKServiceRecord.SERVICE_TYPE_REMOTE_SERVICE);
        record.setCommonServiceConnection(connection);

        AtomicReference<IBinder> woken = new AtomicReference<>();
        // The waiter loops on the flag rather than awaiting once, so a spurious wake-up cannot
        // make it read the binder early, and a signal sent before it waits does not leave it
        // waiting forever; await releases the lock meanwhile.
        Thread waiter = new Thread(() -> {
            Lock lock = record.getCommonServiceConnection().getLock();
            lock.lock();
            try {
                while (!connection.getFlagWrapper().getResult()) {
                    connection.getCondition().await();
                }
                woken.set(connection.getBinder());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                lock.unlock();
            }
        });
        waiter.start();
        // The connection callback runs on the main looper, so idle() is what delivers the first
        // binder and wakes the waiter; the 5 second join makes a missed signal fail the assert
        // instead of hanging.
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        waiter.join(5000);
        assertSame(first, woken.get());

        // The shadow is pointed at the second binder before the disconnect, so the rebind that
        // follows receives it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, second);
        // onServiceDisconnected drops the binder at once; the rebind completes only after the
        // looper runs, and then the callback and getBinder both give the second binder.
        connection.onServiceDisconnected(component);
        assertNull(connection.getBinder());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, revived.get());
        assertSame(second, connection.getBinder());
    }
}
