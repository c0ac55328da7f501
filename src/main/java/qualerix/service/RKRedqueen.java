/*
 * A binder interface for the CV service that declares no calls, in the standard AIDL shape. Stub
 * registers under a descriptor, and asInterface yields either the local object or a Proxy that
 * only holds the remote binder.
 */
package qualerix.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the CV service. It declares no calls: the SDK only hands the interface on.
 */
public interface RKRedqueen extends IInterface {

    public static abstract class Stub extends Binder implements RKRedqueen {
        /**
         * The descriptor names a different package than this interface's own, so the serving side
         * has to register under exactly this string for the local lookup to match.
         */
        private static final String DESCRIPTOR = "com.qualerix.server.redqueen.IRKRedqueen";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RKRedqueen asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy, so callers must check the result.
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof RKRedqueen) {
                return (RKRedqueen) iInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements RKRedqueen {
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
