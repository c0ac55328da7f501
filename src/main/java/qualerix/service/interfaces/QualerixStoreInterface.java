/*
 * Holds a raw binder for a remote service, fetched through the incubator by retrieveInterface and
 * cleared by onProxyDeath. asInterface returns null until retrieveInterface succeeds, and returns
 * null again after a death until it is called anew. No transactions happen here, so callers get
 * the bare IBinder and talk to it themselves.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import qualerix.service.RKInterface;

public class QualerixStoreInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {
    private final static String ACTION = "com.qualerix.QualerixStoreService"; 
    private final static String TAG = QualerixStoreInterface.class.getSimpleName();
    
    private String who;
    private IBinder incubator;
    private IBinder mQualerixStoreBinder;
    
    public QualerixStoreInterface(Context ctx, String who, IBinder incubator) {
        super(ctx);
        this.who = who;
        this.incubator = incubator;
    }
    
    @Override
    public Object asInterface() {
        return mQualerixStoreBinder;
    }

    @Override
    public void onProxyDeath() {
        mQualerixStoreBinder = null;
    }

    @Override
    public boolean retrieveInterface() {
        // A null incubator gives false and leaves any binder already held in place.
        if (incubator == null) {
            Log.i(TAG, "incubator is null when retrieve interface");
            return false;
        }
        
        IBinder proxy = getServiceRecordFromIncubator(who, incubator);
        if (proxy == null) {
            Log.e(TAG, "retrieve rkupdate proxy failed");
            return false;
        }
        
        mQualerixStoreBinder = proxy;
        registerDeathListener(proxy, this);
        return true;
    }

    
}
