package qualerix.os;

import android.app.ApplicationErrorReport;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server base for the Android bridge, attached under com.qualerix.server.RKAndroidBridge. Its proxy
 * must use the same codes and argument order.
 */
public abstract class NativeRKAndroidBridge extends Binder
  implements IRKAndroidBridge
{
  public NativeRKAndroidBridge()
  {
    attachInterface(this, "com.qualerix.server.RKAndroidBridge");
  }

  public static IRKAndroidBridge asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IRKAndroidBridge bridge = (NativeRKAndroidBridge)binder.queryLocalInterface("com.qualerix.server.RKAndroidBridge");
    if (bridge == null)
      bridge = new NativeRKAndroidBridgeProxy(binder);
    return bridge;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled = true;
    switch (code)
    {
    case 1:
    {
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      IBinder incubator = retrieveIncubator();
      reply.writeNoException();
      reply.writeStrongBinder(incubator);
      break;
    }
    case 2:
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      // Any int other than 1 disables the device.
      setInputDeviceEnable(data.readString(), data.readInt() == 1);
      reply.writeNoException();
      break;
    case 3:
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      // Action, x, y and pressure are read in that order, matching the proxy's writes.
      injectTouchEvent(data.readInt(), data.readFloat(), data.readFloat(), data.readFloat());
      reply.writeNoException();
      break;
    case 4:
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      // Cases 4 to 6 write no reply. Code 4 arrives one-way from the proxy, so no reply would be
      // read anyway.
      incubatorRegister(data.readStrongBinder());
      break;
    case 5:
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      reportAndroidApplicationCrash(data.readString());
      break;
    case 6:
      data.enforceInterface("com.qualerix.server.RKAndroidBridge");
      // CrashInfo is parsed from the rest of the parcel, so it must come after the two strings.
      reportCrashInfo(data.readString(), data.readString(), new ApplicationErrorReport.CrashInfo(data));
      break;
    // interface descriptor query
    case 1598968902:
      reply.writeString("com.qualerix.server.RKAndroidBridge");
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
