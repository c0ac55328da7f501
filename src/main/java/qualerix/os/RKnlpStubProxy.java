/*
 * Client proxy for a remote service. One call sends a user id and an input string and reads back a
 * string result; the other fires a one-way request with no arguments. Both calls write the
 * interface token first and use fixed transaction codes that the service must decode in the same
 * way.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

public class RKnlpStubProxy implements IRKnlpStub {
    private static final String TAG = "RKnlpStubProxy";

    private static final String mDescriptor = "com.qualerix.RKnlpStubService";

    private IBinder mStubProxy;

    public RKnlpStubProxy(IBinder ibinder){
        mStubProxy = ibinder;
    }

    /**
     * Always wraps the binder without checking for a local object, even when the binder is null.
     * Each method handles the null case itself.
     */
    public static IInterface asInterface(IBinder binder) {
        return new RKnlpStubProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return mStubProxy;
    }

    @Override
    public String ASRToNLP(String userId, String asrString) {
        if(mStubProxy == null) {
            Log.e(TAG, "stub proxy is empty");
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(mDescriptor);
            data.writeString(userId);
            data.writeString(asrString);
            // Synchronous call: readException rethrows any error raised by the service, and that
            // error, like any other failure, ends in a null return.
            mStubProxy.transact(2, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return null;
    }

    @Override
    public void initLocalCache() {
        if(mStubProxy == null) {
            Log.e(TAG, "stub proxy is empty");
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(mDescriptor);
            // Sent one-way, so no reply parcel is needed and the call returns without waiting for
            // the service.
            mStubProxy.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }
    }

}
