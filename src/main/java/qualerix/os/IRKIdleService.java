/*
 * A binder interface that declares no calls, written in the standard AIDL shape. Stub registers
 * itself under a descriptor string, and asInterface turns any IBinder into an IRKIdleService: the
 * object itself when it is local, otherwise a Proxy around the binder.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the idle service. It declares no calls: the SDK only hands the interface on.
 */
public interface IRKIdleService extends IInterface {

    public static abstract class Stub extends Binder implements IRKIdleService {
        private static final String DESCRIPTOR = "qualerix.os.IRKIdleService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this very object when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRKIdleService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it falls through to a Proxy
            // whose asBinder gives back the remote binder.
            if (iInterface != null && iInterface instanceof IRKIdleService) {
                return (IRKIdleService) iInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRKIdleService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
