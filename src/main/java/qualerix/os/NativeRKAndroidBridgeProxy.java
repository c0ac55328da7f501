/*
 * Client side of the Android bridge: each call is marshalled onto the remote binder with the code
 * and argument order that NativeRKAndroidBridge.onTransact reads. Touch injection, input-device
 * switching and incubator retrieval are synchronous and check the reply's status. Incubator
 * registration and both crash reports are one-way, so they obtain no reply Parcel and return
 * without waiting.
 */
package qualerix.os;

import android.app.ApplicationErrorReport;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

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
      data.writeInterfaceToken(descriptor);
      data.writeStrongBinder(incubator);
      // One-way, so the incubator binder is delivered without waiting, and errors raised in the
      // service are not seen here.
      this.mRemote.transact(INCUBATOR_REGISTER_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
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
      data.writeInterfaceToken(descriptor);
      data.writeInt(action);
      data.writeFloat(x);
      data.writeFloat(y);
      data.writeFloat(pressure);
      this.mRemote.transact(INJECT_TOUCH_EVENT_TRANSACTION, data, reply, 0);
      reply.readException();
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
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      this.mRemote.transact(REPORT_ANDROID_APPLICATION_CRASH, data, null, IBinder.FLAG_ONEWAY);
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
      data.writeInterfaceToken(descriptor);
      data.writeString(packageName);
      data.writeString(processName);
      // The crash details follow the two strings in the same Parcel, and the server rebuilds them
      // with CrashInfo's Parcel constructor.
      crashInfo.writeToParcel(data, 0);
      this.mRemote.transact(REPORT_CRASH_INFO, data, null, IBinder.FLAG_ONEWAY);
    }
    catch (RemoteException e)
    {
      // A failed send is only printed, so this method never passes a RemoteException to its
      // caller.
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
      data.writeInterfaceToken(descriptor);
      this.mRemote.transact(RETRIEVE_INCUBATOR_TRANSACTION, data, reply, 0);
      reply.readException();
      // The result is null if the service wrote a null binder.
      return reply.readStrongBinder();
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
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(descriptor);
      data.writeString(device);
      // Encoded as 1 or 0 because the server decodes it with readInt() == 1.
      data.writeInt(enable ? 1 : 0);
      this.mRemote.transact(SET_INPUT_DEVICE_ENABLE_TRANSACTION, data, reply, 0);
      reply.readException();
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}
