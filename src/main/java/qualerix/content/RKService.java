/*
 * Base class for a bound service that receives NLP text over a raw binder transaction. onBind
 * calls the subclass's onInit and then returns a Binder that accepts code 666, whose payload is a
 * string, and passes it to onNLPReceived. Any other code falls through to the standard Binder
 * handling.
 */
package qualerix.content;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * 接收NLP信息
 */
public abstract class RKService extends Service {

    public static final String DESCRIPTOR = "qualerix.content.RKService";


    private static final String TAG = "RKService";
    /**
     * Clients must send exactly this code, with an interface token of DESCRIPTOR followed by one
     * string.
     */
    private static final int NLP_RECEIVED_TRANSACTION = 666;

    private IBinder mProxy = new Binder() {
        @Override
        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {

            switch (code) {
                case NLP_RECEIVED_TRANSACTION: {
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR, so onNLPReceived is never reached for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    String nlp = data.readString();
                    onNLPReceived(nlp);
                    return true;
                }

                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "RKService init");
        // onInit runs on each onBind call the system delivers, before the binder is returned.
        onInit();
        return mProxy;
    }

    protected abstract void onInit();

    protected abstract void onNLPReceived(String nlp);
}
