/*
 * Wraps a remote stub service behind two calls: ASRToNLP, which sends two strings and waits for a
 * string answer, and initLocalCache, which sends a one-way request with no reply. The proxy comes
 * from the incubator in retrieveInterface and is cleared by onProxyDeath, and both calls return
 * early when it is null. ASRToNLP gives null for a missing proxy, a failed transaction or a remote
 * exception.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import qualerix.service.RKInterface;

public class RKnlpStubInterface extends RKInterface implements RKInterface.RKInterfaceDeathListener {
    private static final String mDescriptor = "com.qualerix.RKnlpStubService";


    private static final String TAG = "RKnlpStubInterface";

    private IBinder          mStubProxy;
    private IBinder          incubator;
    private String           who;

    public RKnlpStubInterface(Context context, String who, IBinder incubator) {  
        super(context);
        this.who = who;
        this.incubator = incubator;
    }

    public String ASRToNLP(final String asr, final String extra) {
        if(mStubProxy == null) {            
            Log.e(TAG, "stub proxy is empty");
            return null;
        }

        Parcel  data  = Parcel.obtain();
        Parcel  reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(mDescriptor);
            // asr is written before extra; the receiver reads them in that order.
            data.writeString(asr);
            data.writeString(extra);
            mStubProxy.transact(2, data, reply, 0);
            reply.readException();

            // The answer may itself be null if the service wrote a null string, so null does not
            // always mean failure.
            return reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return null;
    }

    @Override
    public Object asInterface() {
        return this;
    }
    
    public void initLocalCache() {
        if(mStubProxy == null) {
            Log.e(TAG, "stub proxy is empty");
            return;
        }

        Parcel data  = Parcel.obtain();
        try {
            data.writeInterfaceToken(mDescriptor);
            // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is needed,
            // only data is recycled, and errors on the service side are not seen here.
            mStubProxy.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onProxyDeath() {
        mStubProxy = null;
    }

    @Override
    public boolean retrieveInterface() {
        if(incubator == null) {
            return false;
        }

        mStubProxy = getServiceRecordFromIncubator(who, incubator);
        if(mStubProxy == null) {
            Log.e(TAG, "retrieve stub proxy failed");
            return false;
        }  
        registerDeathListener(mStubProxy, this);
        return true;
    }  
}
