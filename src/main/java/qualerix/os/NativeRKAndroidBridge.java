/*
 * Dispatches incoming Android bridge transactions to abstract methods: switching input devices,
 * injecting touch events, handing out and registering an incubator binder, and receiving crash
 * reports. Calls that return a value or need confirmation write a status header and any result.
 * The register and crash-report cases write nothing, matching the one-way sends in
 * NativeRKAndroidBridgeProxy.
 */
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
    attachInterface(this, descriptor);
  }

  public static IRKAndroidBridge asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IRKAndroidBridge bridge = (NativeRKAndroidBridge)binder.queryLocalInterface(descriptor);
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
    case RETRIEVE_INCUBATOR_TRANSACTION:
    {
      data.enforceInterface(descriptor);
      IBinder incubator = retrieveIncubator();
      reply.writeNoException();
      reply.writeStrongBinder(incubator);
      break;
    }
    case SET_INPUT_DEVICE_ENABLE_TRANSACTION:
      data.enforceInterface(descriptor);
      // The flag arrives as an int, and only 1 counts as enabled; for example, 2 would disable the
      // device.
      setInputDeviceEnable(data.readString(), data.readInt() == 1);
      reply.writeNoException();
      break;
    case INJECT_TOUCH_EVENT_TRANSACTION:
      data.enforceInterface(descriptor);
      // Java evaluates these reads left to right, so they must stay in the order action, x, y,
      // pressure that the proxy writes.
      injectTouchEvent(data.readInt(), data.readFloat(), data.readFloat(), data.readFloat());
      reply.writeNoException();
      break;
    case INCUBATOR_REGISTER_TRANSACTION:
      data.enforceInterface(descriptor);
      incubatorRegister(data.readStrongBinder());
      break;
    case REPORT_ANDROID_APPLICATION_CRASH:
      data.enforceInterface(descriptor);
      reportAndroidApplicationCrash(data.readString());
      break;
    case REPORT_CRASH_INFO:
      data.enforceInterface(descriptor);
      // CrashInfo's Parcel constructor reads the fields that writeToParcel wrote after the two
      // strings.
      reportCrashInfo(data.readString(), data.readString(), new ApplicationErrorReport.CrashInfo(data));
      break;
    case INTERFACE_TRANSACTION:
      reply.writeString(descriptor);
      break;
    default:
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}
