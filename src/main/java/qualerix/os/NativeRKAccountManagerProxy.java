/*
 * Client side of the account interface. Each method packs the interface token and any argument
 * into a Parcel and makes a synchronous transact call on the remote binder, using the code
 * NativeRKAccountManager.onTransact expects. It then checks the reply's status header and reads
 * the result. Parcels are obtained per call and recycled in finally, so nothing is kept between
 * calls except the remote binder.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class NativeRKAccountManagerProxy
  implements IRKAccountManager
{
  /**
   * Binder of the serving side, set once in the constructor and used by every call.
   */
  private IBinder mRemote;

  public NativeRKAccountManagerProxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public String getEnvString()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      // The code must match the getEnvString case in NativeRKAccountManager.onTransact.
      this.mRemote.transact(GET_ENV_STRING_TRANSACTION, data, reply, 0);
      // Rethrows any exception the server reported before the string is read.
      reply.readException();
      return reply.readString();
    }
    finally
    {
      // Recycling order does not matter; both calls run even if transact throws.
      data.recycle();
      reply.recycle();
    }
  }

  public String getR2ID()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      this.mRemote.transact(GET_R2_ID_TRANSACTION, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public String getQualerixInfo()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      this.mRemote.transact(GET_QUALERIX_INFO_TRANSACTION, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public String getQualerixLoginSessionId()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      this.mRemote.transact(GET_QUALERIX_LOGIN_SESSION_ID_TRANSACTION, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public boolean hasMaster()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      this.mRemote.transact(HAS_MASTER_TRANSACTION, data, reply, 0);
      reply.readException();
      // Any value other than 1 reads as false, matching the 1/0 encoding in onTransact.
      return reply.readInt() == 1;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void updateEnvString(String envString)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      // The single string sits right after the token, where the server's readString expects it.
      // Only the status header comes back.
      data.writeString(envString);
      this.mRemote.transact(UPDATE_ENV_STRING_TRANSACTION, data, reply, 0);
      reply.readException();
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}
