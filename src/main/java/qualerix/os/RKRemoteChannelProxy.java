/*
 * Sends a feature string to a remote channel service as a synchronous Binder call, tagged with the
 * service's interface descriptor and code 3.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

public class RKRemoteChannelProxy implements IRKRemoteChannel {

    private static final String DESCRIPTOR =
            "com.qualerix.remotechannel.service.IRemoteChannel";

    private static final int TRANSACTION_reportToPhone = 3;

    private IBinder proxy;

    private static final String TAG = "RKRemoteChannelProxy";

    public static IInterface asInterface(IBinder binder) {
        // Always wraps the binder in a new proxy; no local implementation is looked up.
        return new RKRemoteChannelProxy(binder);
    }

    public RKRemoteChannelProxy(IBinder proxy) {
        this.proxy = proxy;
    }

    /**
     * A null binder only logs an error. Any exception from marshalling, the transaction or the
     * remote reply is printed and swallowed, so callers never see a failure.
     */
    public void reportToPhone(String feature) {
        if (proxy != null) {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(feature);
                proxy.transact(TRANSACTION_reportToPhone, _data, _reply, 0);
                _reply.readException();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                _data.recycle();
                _reply.recycle();
            }

        } else {
            Log.e(TAG, "proxy is null!");
        }
    }

    @Override
    public IBinder asBinder() {
        return proxy;
    }

}
