package qualerix.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRKAccountManager. Every call writes the interface token first, blocks on
 * transact with flags 0, and rethrows remote exceptions via readException before reading a result.
 */
class NativeRKAccountManagerProxy
  implements IRKAccountManager
{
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      // Code 3 must match the getEnvString case in NativeRKAccountManager.onTransact.
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
    }
    finally
    {
      // Recycling in finally returns both parcels to the pool even when transact or readException
      // throws.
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      this.mRemote.transact(4, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      this.mRemote.transact(5, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      this.mRemote.transact(6, data, reply, 0);
      reply.readException();
      int value = reply.readInt();
      boolean result = false;
      // Any value other than 1 yields false, so 0, 2 and -1 all read as no master.
      if (value == 1)
        result = true;
      return result;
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
      data.writeInterfaceToken("qualerix.os.IRKAccountManager");
      // Only the string is sent, and the reply carries nothing beyond the exception header.
      data.writeString(envString);
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}
