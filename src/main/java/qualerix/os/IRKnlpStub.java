/*
 * Declares two calls that may throw RemoteException: ASRToNLP returns a String from input and
 * extra, and initLocalCache takes no arguments.
 */
package qualerix.os;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IRKnlpStub extends IInterface {
    public abstract String ASRToNLP(String input, String extra)
            throws RemoteException;

    public abstract void initLocalCache() throws RemoteException;
}
