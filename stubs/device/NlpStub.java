package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the device's NLP stub service ("rknlpstub"): it turns the text it is given into a
 * small NLP answer and counts the local cache loads.
 */
public class NlpStub extends Binder {
    private static final String DESCRIPTOR = "com.qualerix.RKnlpStubService";
    public int cacheLoads;

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 2) {
            data.enforceInterface(DESCRIPTOR);
            String first = data.readString();
            String second = data.readString();
            reply.writeNoException();
            reply.writeString("{\"asr\":\"" + first + "\",\"extra\":\"" + second + "\"}");
            return true;
        }
        if (code == 3) {
            data.enforceInterface(DESCRIPTOR);
            cacheLoads++;
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
