package device;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import qualerix.os.NativeRKAndroidBridge;

/**
 * Starts the stand-in device once per Robolectric sandbox: the bridge in the service manager, the
 * incubator registered with it, and every stand-in service under the name the SDK looks up. Each
 * service is added as another process, behind its own RemoteProcess.
 */
public final class Device {
    public static Bridge bridge;
    public static Incubator incubator;
    public static Tts tts;
    public static Volume volume;
    public static NlpStub nlpStub;
    public static Wifi wifi;
    public static Settings settings;
    public static Connection connection;
    public static RemoteChannel remoteChannel;
    public static GeneralSettings generalSettings;
    public static Account account;
    public static Power power;
    public static Executor executor;
    public static PackageMonitor packageMonitor;
    public static Update update;
    public static IdleService idleService;
    public static Redqueen redqueen;
    public static Store store;
    public static Lumen lumen;
    public static SystemUI systemUI;
    public static EventBus eventBus;
    public static InputManager inputManager;
    private static final Map<IBinder, RemoteProcess> processes = new HashMap<>();
    private static final Map<IBinder, Supplier<RemoteProcess>> restarts = new HashMap<>();

    private Device() {
    }

    public static synchronized void start() {
        if (bridge != null) {
            return;
        }
        bridge = new Bridge();
        incubator = new Incubator();
        addSystemService("droid_bridge", bridge);
        try {
            NativeRKAndroidBridge.asInterface(ServiceManager.getService("droid_bridge"))
                    .incubatorRegister(new RemoteProcess(incubator));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        addIncubatorService("tts", tts = new Tts());
        addIncubatorService("rkvolume", volume = new Volume());
        addIncubatorService("rknlpstub", nlpStub = new NlpStub());
        addIncubatorService("wifi", wifi = new Wifi());
        addIncubatorService("rk_settings", settings = new Settings());
        addIncubatorService("remotechannel_ws", remoteChannel = new RemoteChannel());
        addIncubatorService("executor", executor = new Executor());
        addIncubatorService("rk_update", update = new Update());
        addIncubatorService("RK_IDLE_SERVICE", idleService = new IdleService());
        addIncubatorService("cv", redqueen = new Redqueen());
        addIncubatorService("rokidstore", store = new Store());
        addIncubatorService("lumen", lumen = new Lumen());
        addIncubatorService("nebula", systemUI = new SystemUI());
        addSystemService("rk_connection", connection = new Connection());
        addSystemService("rk_settings", generalSettings = new GeneralSettings());
        addSystemService("rk_account", account = new Account());
        addSystemService("rk_powermanager", power = new Power());
        addSystemService("rkpm", packageMonitor = new PackageMonitor());
        addSystemService("rk_event_bus", eventBus = new EventBus());
        addSystemService("rkim", inputManager = new InputManager());
    }

    /** Adds a service under its service-manager name. */
    public static RemoteProcess addSystemService(String name, IBinder service) {
        RemoteProcess remote = new RemoteProcess(service);
        ServiceManager.addService(name, remote);
        processes.put(service, remote);
        restarts.put(service, () -> addSystemService(name, service));
        return remote;
    }

    /** Adds a service under its incubator name. */
    public static RemoteProcess addIncubatorService(String name, IBinder service) {
        RemoteProcess remote = new RemoteProcess(service);
        incubator.put(name, remote);
        processes.put(service, remote);
        restarts.put(service, () -> addIncubatorService(name, service));
        return remote;
    }

    /** The process a service runs in now. */
    public static RemoteProcess process(IBinder service) {
        return processes.get(service);
    }

    /** The service's process dies, and the device starts it again in a new one under the same name. */
    public static RemoteProcess restart(IBinder service) {
        processes.get(service).die();
        return restarts.get(service).get();
    }
}
