package qualerix.os;

import android.app.ApplicationErrorReport;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRKAndroidBridge. The codes and argument order must match
 * NativeRKAndroidBridge.onTransact.
 */
class NativeRKAndroidBridgeProxy
  implements IRKAndroidBridge
{
  private IBinder mRemote;

  public NativeRKAndroidBridgeProxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public void incubatorRegister(IBinder incubator)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      data.writeStrongBinder(incubator);
      // This call is one-way, so it returns at once with no reply, and failures in the service are
      // not reported here.
      this.mRemote.transact(4, data, null, 1);
      return;
    }
    finally
    {
      data.recycle();
    }
  }

  public void injectTouchEvent(int action, float x, float y, float pressure)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      data.writeInt(action);
      data.writeFloat(x);
      data.writeFloat(y);
      data.writeFloat(pressure);
      // Flags 0 blocks until the service has handled the event.
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void reportAndroidApplicationCrash(String packageName)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      data.writeString(packageName);
      this.mRemote.transact(5, data, null, 1);
    }
    finally
    {
      data.recycle();
    }
  }

  public void reportCrashInfo(String packageName, String processName, ApplicationErrorReport.CrashInfo crashInfo)
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      data.writeString(packageName);
      data.writeString(processName);
      crashInfo.writeToParcel(data, 0);
      this.mRemote.transact(6, data, null, 1);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    finally
    {
      data.recycle();
    }
  }

  public IBinder retrieveIncubator()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      // This is null if the service wrote no binder.
      IBinder incubator = reply.readStrongBinder();
      return incubator;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void setInputDeviceEnable(String device, boolean enable)
    throws RemoteException
  {
    // The boolean is sent as int 1 or 0 to match the server's check for 1.
    int value = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.qualerix.server.RKAndroidBridge");
      data.writeString(device);
      if (enable)
        value = 1;
      data.writeInt(value);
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
