/*
 * Base class for service proxies that track whether their remote binder is still alive.
 * registerDeathListener links a death recipient to the binder and marks the proxy alive. When that
 * binder dies, the recipient clears the mark and calls the stored listener.
 * getServiceRecordFromIncubator asks a broker binder for a service binder by name through a raw
 * transaction.
 */
package qualerix.service;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

public abstract class RKInterface{

    public interface RKInterfaceDeathListener{
        void onProxyDeath();
    }
    protected Context androidContext;

    /**
     * Only a successful linkToDeath sets this true.
     */
    protected boolean alive;
    protected RKInterfaceDeathListener mListener;
    protected RKInterfaceDeathRecipient mDeathListener;

    public RKInterface(Context context){
        androidContext = context;
        alive = false;
        mDeathListener = new RKInterfaceDeathRecipient();
    }

    public abstract Object asInterface();
    public abstract boolean retrieveInterface();

    public boolean getAlive(){
        return alive;
    }

    /**
     * FIRST_CALL_TRANSACTION is 1, so the code sent is 2.
     */
    private static final int INCUBATOR_GET_SERVICE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION + 1;

    public IBinder getServiceRecordFromIncubator(String who, IBinder binder) {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qualerix.RKIncubatorService");
            data.writeString(who);
            binder.transact(INCUBATOR_GET_SERVICE_TRANSACTION, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply. It is caught below and
            // the method returns null, as it does for any other failure, such as a null binder.
            reply.readException();
            return reply.readStrongBinder();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            // Runs before the value is returned, so both parcels are recycled on success and on
            // failure.
            data.recycle();
            reply.recycle();
        }
        return null;
    }

    protected void registerDeathListener(IBinder serviceRef, RKInterfaceDeathListener listener){
        mListener = listener;
        // A null reference still stores the listener but leaves alive unchanged, and so does a
        // reference whose binder has already died.
        if(serviceRef != null){
            try{
                serviceRef.linkToDeath(mDeathListener, 0);
                alive = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected class RKInterfaceDeathRecipient implements IBinder.DeathRecipient{
        @Override
        public void binderDied() {
            alive = false;
            if(mListener != null){
                mListener.onProxyDeath();
            }
        }
    }


}
