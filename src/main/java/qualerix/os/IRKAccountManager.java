/*
 * Declares an account-related Binder interface with its descriptor and six transaction codes
 * numbered 1 to 6 out of declaration order; these implicitly static final fields must match the
 * dispatching side exactly.
 */
package qualerix.os;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRKAccountManager extends IInterface {
    public final String descriptor = "qualerix.os.IRKAccountManager";
    public final int GET_ENV_STRING_TRANSACTION = 3;
    public final int GET_R2_ID_TRANSACTION = 4;
    public final int GET_QUALERIX_INFO_TRANSACTION = 5;
    public final int GET_QUALERIX_LOGIN_SESSION_ID_TRANSACTION = 1;
    public final int HAS_MASTER_TRANSACTION = 6;
    public final int UPDATE_ENV_STRING_TRANSACTION = 2;

    String getEnvString() throws RemoteException;

    String getR2ID() throws RemoteException;

    String getQualerixInfo() throws RemoteException;

    String getQualerixLoginSessionId() throws RemoteException;

    boolean hasMaster() throws RemoteException;

    void updateEnvString(String result) throws RemoteException;
}
