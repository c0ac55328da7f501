package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client of the "rokidstore" service. IQualerixStore declares no calls, so it only holds the
 * binder.
 */
public class QualerixStoreProxy implements IQualerixStore {

    private IBinder proxy;

    /**
     * Always wraps the binder, as RKRemoteChannelProxy does.
     */
    public static IInterface asInterface(IBinder binder) {
        return new QualerixStoreProxy(binder);
    }

    public QualerixStoreProxy(IBinder proxy) {
        this.proxy = proxy;
    }

    @Override
    public IBinder asBinder() {
        return proxy;
    }
}
