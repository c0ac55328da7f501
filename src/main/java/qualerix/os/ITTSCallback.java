/*
 * Defines a one-method Binder callback, ttsEvent, that carries an event number and text and
 * returns an int. The receiving side extends Stub. asInterface gives callers either that local
 * object or a Proxy that marshals the call over the binder and waits for the int reply.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ITTSCallback extends IInterface
{
  public abstract int ttsEvent(int event, String text)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ITTSCallback
  {
    private static final String DESCRIPTOR = "qualerix.os.ITTSCallback";
    static final int TRANSACTION_ttsEvent = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A binder from this process returns the Stub itself, so calls are direct. A remote binder is
     * wrapped in a Proxy, and null yields null.
     */
    public static ITTSCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof ITTSCallback)))
        return (ITTSCallback)localInterface;
      return new Proxy(binder);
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
      case TRANSACTION_ttsEvent:
      {
        data.enforceInterface(DESCRIPTOR);
        // Java evaluates the arguments left to right, so the int is read before the string,
        // matching the order the Proxy writes them.
        int result = ttsEvent(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        break;
      }
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements ITTSCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public int ttsEvent(int event, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(event);
          data.writeString(text);
          // Synchronous call; the int is read only after readException finds no reported error.
          this.mRemote.transact(TRANSACTION_ttsEvent, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
