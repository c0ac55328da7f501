/*
 * Resolves a service name to a typed IInterface proxy. Names in _remoteServiceNames are fetched
 * through an incubator binder, which the constructor obtains from the droid_bridge system service,
 * using a raw Parcel transaction. Names in _systemServiceNames are translated to a ServiceManager
 * name and looked up there. In both cases the binder is turned into a proxy by reflectively
 * calling the static asInterface of the class at the same array index. Proxies are cached by name
 * under the cache map's own lock, and a death handler on incubator binders evicts the entry.
 */
package qualerix.service.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import qualerix.os.IR2TTS;
import qualerix.os.IRKAndroidBridge;
import qualerix.os.IRKGeneralSettings;
import qualerix.os.IRKIdleService;
import qualerix.os.IRKUpdateService;
import qualerix.os.NativeRKAccountManager;
import qualerix.os.NativeRKAndroidBridge;
import qualerix.os.NativeRKConnectionUtil;
import qualerix.os.NativeRKPowerManager;
import qualerix.os.RKExecutorNativeStub;
import qualerix.os.RKLumenNativeStub;
import qualerix.os.RKRemoteChannelProxy;
import qualerix.os.RKSettingsProxy;
import qualerix.os.RKSystemUIProxy;
import qualerix.os.RKVolumeManagerProxy;
import qualerix.os.RKWifiManagerNativeStub;
import qualerix.os.RKnlpStubProxy;
import qualerix.os.QualerixStoreProxy;
import qualerix.pm.RKNativePackageMonitor;
import qualerix.service.RKRedqueen;

public class RemoteServiceHelper {
	private static final String TAG = "RemoteServiceHelper";
	/**
	 * Created lazily by instance(); stays null if construction throws RemoteException, and
	 * creation is then retried on the next call.
	 */
	private static RemoteServiceHelper _instance = null;
	private IBinder incubator;
	/**
	 * Logical name to the static asInterface(IBinder) of its class; names whose class lacks one
	 * are absent.
	 */
	private HashMap<String,Method> servicesProxy;
	private HashMap<String,IInterface> servicesCache;
	/**
	 * Names routed through the incubator rather than ServiceManager.
	 */
	private HashSet<String> remoteServices;
	/**
	 * Logical system-service name to the name registered with ServiceManager.
	 */
	private HashMap<String,String> systemServiceNameMap;
	
	
	public static final String TTS_SERVICE = "tts";
	public static final String CV_SERVICE = "cv";
	public static final String EXECUTOR_SERVICE = "executor";
	public static final String LUMEN_SERVICE = "lumen";
	public static final String RK_WIFI_SERVICE = "wifi";
	public static final String RK_SETTINGS = "rk_settings";
	public static final String RK_VOLUME = "rkvolume";
	public static final String RK_REMOTE_CHANNEL = "remotechannel_ws";
	public static final String RK_IDLE_SERVICE = "RK_IDLE_SERVICE";
	public static final String QUALERIX_STORE = "rokidstore";
    public static final String RK_NLP_STUB = "rknlpstub";

	
    public static final String RK_ANDROID_BRIDGE = "bridge";
	public static final String RK_POWER_MANAGER = "rkpm";
	public static final String RK_ACCOUNT = "rk_account";
	public static final String RK_GEN_SETTINGS = "rk_gen_settings";
	public static final String CONNECTION_SERVICE = "rk_connection";
    public static final String RK_UPDATE = "rk_update";
    public static final String RK_PACKAGE_MANAGER = "rk_package_manager";



		
	public static final String NEBULA_SERVICE = "nebula";
	
    /**
     * Parallel to _remoteServiceClasses: entry i is converted with class i, so both arrays must be
     * reordered together.
     */
    private static final String _remoteServiceNames[] = {
        TTS_SERVICE,
        CV_SERVICE,
        EXECUTOR_SERVICE,
        RK_WIFI_SERVICE,
        LUMEN_SERVICE,
        NEBULA_SERVICE,
        RK_SETTINGS,
        RK_VOLUME,
        RK_NLP_STUB,
        RK_UPDATE,
        RK_REMOTE_CHANNEL,
        RK_IDLE_SERVICE,
        QUALERIX_STORE
    };
	
    /**
     * Parallel to _namesForServiceManager and _systemServiceClasses by index, e.g. RK_GEN_SETTINGS
     * "rk_gen_settings" is looked up as "rk_settings" and wrapped by IRKGeneralSettings.Stub.
     */
    private static final String[] _systemServiceNames = {
        RK_ANDROID_BRIDGE,
        RK_POWER_MANAGER,
        RK_ACCOUNT,
        RK_GEN_SETTINGS,
        CONNECTION_SERVICE,
        RK_PACKAGE_MANAGER
    };
	
	private static final String[] _namesForServiceManager = {
		"droid_bridge",
		"rk_powermanager",
		"rk_account",
		"rk_settings",
		"rk_connection",
		"rkpm"
	};
	
	private static final Class<?>[] _remoteServiceClasses = {
		IR2TTS.Stub.class,
		RKRedqueen.Stub.class,
		RKExecutorNativeStub.class,
		RKWifiManagerNativeStub.class,
		RKLumenNativeStub.class,
		RKSystemUIProxy.class,
		RKSettingsProxy.class,
		RKVolumeManagerProxy.class,
        RKnlpStubProxy.class,
		IRKUpdateService.Stub.class,
		RKRemoteChannelProxy.class,
		IRKIdleService.Stub.class,
		QualerixStoreProxy.class
	};
	
    private static final Class<?>[] _systemServiceClasses = {
    	NativeRKAndroidBridge.class,
    	NativeRKPowerManager.class,
    	NativeRKAccountManager.class,
    	IRKGeneralSettings.Stub.class,
        NativeRKConnectionUtil.class,
        RKNativePackageMonitor.class
    };
    
    
	private static final String INCUBATOR_DESCRIPTOR = "com.qualerix.RKIncubatorService";
	/**
	 * Request holds the descriptor token then the service name; reply holds an exception header
	 * then a strong binder.
	 */
	private static final int INCUBATOR_GET_SERVICE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 1;
	
	/**
	 * Linked only to incubator binders; evicts the cached proxy so the next getService fetches a
	 * fresh binder, then forwards to the caller's recipient if any.
	 */
	private class BinderDeathHandler implements IBinder.DeathRecipient {
		private String who;
		private IBinder.DeathRecipient superCallback;
		
		public BinderDeathHandler(String who, IBinder.DeathRecipient cb) {
			this.who = who;
			superCallback = cb;
		}
		
		@Override
		public void binderDied() {
			synchronized(servicesCache) {
				servicesCache.remove(who);
			}
            if(superCallback!=null){
                superCallback.binderDied();
			}
		}
	}
	
	/**
	 * Returns null when the transaction throws, the reply carries no binder, or linkToDeath fails;
	 * both parcels are recycled in every case.
	 */
	private IBinder getServiceByIncubator(String name, IBinder.DeathRecipient callback){
		IBinder ret = null;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(INCUBATOR_DESCRIPTOR);
			data.writeString(name);
			incubator.transact(INCUBATOR_GET_SERVICE_TRANSACTION, data, reply, 0);
			reply.readException();
			ret = reply.readStrongBinder();
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			reply.recycle();
		}
		if(ret==null){
			return ret;
		}
		try {
			ret.linkToDeath(new BinderDeathHandler(name, callback), 0);
		} catch (RemoteException e) {
			// linkToDeath throws when the binder is already dead, so a dead service is reported as
			// unavailable.
			ret = null;
		}

		return ret;
	}	
	
	
	private RemoteServiceHelper() throws RemoteException{
    	IRKAndroidBridge bridge = NativeRKAndroidBridge.asInterface(ServiceManager.getService("droid_bridge"));
		incubator = bridge.retrieveIncubator();
		remoteServices = new HashSet<String>();
		servicesProxy = new HashMap<String, Method>();
		servicesCache = new HashMap<String, IInterface>();
		systemServiceNameMap = new HashMap<String,String>();
		// A class without asInterface is skipped, so its name is never added to remoteServices and
		// getService logs it as not found.
		for(int i=0; i<_remoteServiceNames.length; ++i) {
			Method asInterface;
			Class<?> cls = _remoteServiceClasses[i];
			try {
				asInterface = cls.getMethod("asInterface", IBinder.class);
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "class "+cls.getName()+" have no asInterface method, remote service "+_remoteServiceNames[i]+" disabled");
				continue;
			}
			
			servicesProxy.put(_remoteServiceNames[i], asInterface);
			remoteServices.add(_remoteServiceNames[i]);
		}
		
		for(int i=0; i < _systemServiceNames.length; ++i) {
			Method asInterface;
			Class<?> cls = _systemServiceClasses[i];
			try {
				asInterface = cls.getMethod("asInterface", IBinder.class);
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "class "+cls.getName()+" have no asInterface method, system service "+_systemServiceNames[i]+" disabled");
				continue;
			}
			
			servicesProxy.put(_systemServiceNames[i], asInterface);
			systemServiceNameMap.put(_systemServiceNames[i], _namesForServiceManager[i]);
		}
	}
	public static RemoteServiceHelper instance() {
		if(_instance==null) {
			try{
                _instance = new RemoteServiceHelper();
			}catch(RemoteException e){

			}
		}
		return _instance;
	}
	
	/**
	 * Uses the cache when possible.
	 */
	public IInterface getService(String name){
		return getService(name, null);
	}
	
	/**
	 * A non-null cb bypasses the cache so a new binder is fetched and cb linked to it; the
	 * resulting proxy is still cached only if no entry exists.
	 */
	public IInterface getService(String name, IBinder.DeathRecipient cb) {
        IInterface p;
        if (cb == null) {
		synchronized(servicesCache) {
			p = servicesCache.get(name);
		}
		if (p != null) return p;
        }
		
		p = null;
		
		IBinder binder = null;
		if(remoteServices.contains(name)){
			binder = getServiceByIncubator(name, cb);
		}else{
			String serviceNameForSM = systemServiceNameMap.get(name);
			if(serviceNameForSM!=null){
				binder = ServiceManager.getService(serviceNameForSM);
			}else{
				Log.e(TAG, "service "+name+" not found");
			}
		}
		
		// asInterface is static, so it is invoked with a null receiver; any reflective failure
		// leaves p null.
		if(binder!=null){
	        Method asInterface = servicesProxy.get(name);
	        try {
	            p = (IInterface)asInterface.invoke(null, binder);
	        }catch(Exception e) {
	            e.printStackTrace();
	        }
		}

        if (p != null) {
            synchronized(servicesCache) {
            	// Keeps an entry already stored by another thread or an earlier call, so the first
            	// cached proxy wins even when the returned one differs.
            	if(servicesCache.get(name)==null){
            		servicesCache.put(name, p);
            	}
            }
        } 
        
        return p;
	}
	
}
