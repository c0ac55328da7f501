/*
 * Serves account requests over Binder. NativeRKAccountManager receives transactions and dispatches
 * them to abstract account methods. asInterface hands callers either that local object or a
 * NativeRKAccountManagerProxy that sends the same codes across processes. Each case checks the
 * interface token, reads its arguments in the order the sender wrote them, calls the method and
 * writes a status header plus any result.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qualerix.server.account.IRKInternalAccountManager;

/**
 * Server base that serves both the public and the internal account interfaces from one binder,
 * attached under the qualerix.os.IRKAccountManager descriptor.
 */
public abstract class NativeRKAccountManager extends Binder
  implements IRKAccountManager, IRKInternalAccountManager
{
  public NativeRKAccountManager()
  {
    attachInterface(this, descriptor);
  }

  public static IRKAccountManager asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    // For a remote binder, queryLocalInterface gives null and a proxy is built instead.
    IRKAccountManager manager = (NativeRKAccountManager)binder.queryLocalInterface(descriptor);
    if (manager == null)
      manager = new NativeRKAccountManagerProxy(binder);
    return manager;
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Codes not listed fall through to Binder.onTransact, which handles the standard system codes
   * and otherwise returns false.
   */
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    // Codes 1001 to 1003 are literal numbers rather than named constants, so senders must use
    // these exact values. Each one reads the caller's binder with readStrongBinder.
    case 1001:
      data.enforceInterface(descriptor);
      login(data.readStrongBinder());
      reply.writeNoException();
      return true;
    case 1002:
      data.enforceInterface(descriptor);
      bindMaster(data.readString(), data.readStrongBinder());
      reply.writeNoException();
      return true;
    case 1003:
      data.enforceInterface(descriptor);
      unbindMaster(data.readString(), data.readStrongBinder());
      reply.writeNoException();
      return true;
    case GET_QUALERIX_LOGIN_SESSION_ID_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      String sessionId = getQualerixLoginSessionId();
      reply.writeNoException();
      reply.writeString(sessionId);
      return true;
    }
    case UPDATE_ENV_STRING_TRANSACTION:
      data.enforceInterface(descriptor);
      updateEnvString(data.readString());
      reply.writeNoException();
      return true;
    case GET_ENV_STRING_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      String envString = getEnvString();
      reply.writeNoException();
      reply.writeString(envString);
      return true;
    }
    case GET_R2_ID_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      String r2Id = getR2ID();
      reply.writeNoException();
      reply.writeString(r2Id);
      return true;
    }
    case GET_QUALERIX_INFO_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      String qualerixInfo = getQualerixInfo();
      reply.writeNoException();
      reply.writeString(qualerixInfo);
      return true;
    }
    case HAS_MASTER_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      boolean hasMaster = hasMaster();
      reply.writeNoException();
      // The boolean travels as an int, 1 for true and 0 for false; the proxy treats only 1 as
      // true.
      reply.writeInt(hasMaster ? 1 : 0);
      return true;
    }
    }
  }
}
