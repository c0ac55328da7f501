/*
 * Defines a Binder interface for managing devices and passing strings to a remote service. Stub is
 * the base the serving side extends, and Proxy is what clients get from asInterface when the
 * service is in another process. A Proxy call writes the interface token and its arguments into a
 * Parcel, sends them under a fixed transaction code and reads the reply. Stub.onTransact checks
 * the token, reads the arguments in the same order, calls the abstract method and writes the
 * result back. The codes and the argument order in both halves must stay in step, or calls reach
 * the wrong method or read garbage.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQualerixHomeBaseProxyService
  extends IInterface
{
  public abstract String getDevices(String filter, String extra)
    throws RemoteException;

  public abstract String handleRemoteChannelRequest(String request)
    throws RemoteException;

  public abstract String registerDevice(String device, byte[] buffer)
    throws RemoteException;

  public abstract void removeDevice(long deviceId)
    throws RemoteException;

  public abstract void transferHomeBaseNlp(String nlp)
    throws RemoteException;

  public abstract void updateDevice(String device)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IQualerixHomeBaseProxyService
  {
    /**
     * Every Proxy call writes this token, and enforceInterface in onTransact checks it. A caller
     * that sends a different string gets a SecurityException before any method runs.
     */
    private static final String DESCRIPTOR = "qualerix.os.IQualerixHomeBaseProxyService";
    /**
     * Each code must be unique and must match between Proxy and onTransact. Code 1 is the only one
     * sent one-way.
     */
    static final int TRANSACTION_getDevices = 5;
    static final int TRANSACTION_handleRemoteChannelRequest = 6;
    static final int TRANSACTION_registerDevice = 2;
    static final int TRANSACTION_removeDevice = 3;
    static final int TRANSACTION_transferHomeBaseNlp = 1;
    static final int TRANSACTION_updateDevice = 4;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A binder that lives in this process returns the Stub itself, so calls skip marshalling. A
     * remote binder is wrapped in a Proxy, and a null binder gives null.
     */
    public static IQualerixHomeBaseProxyService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IQualerixHomeBaseProxyService)))
        return (IQualerixHomeBaseProxyService)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Dispatches on the code and returns true for every code listed here. Unknown codes go to
     * Binder.onTransact, whose answer becomes the return value.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // No writeNoException here: the matching Proxy call is one-way and passes no reply Parcel.
      case TRANSACTION_transferHomeBaseNlp:
        data.enforceInterface(DESCRIPTOR);
        transferHomeBaseNlp(data.readString());
        break;
      case TRANSACTION_registerDevice:
      {
        data.enforceInterface(DESCRIPTOR);
        String device = data.readString();
        // createByteArray gives null when the caller sent a null array.
        byte[] buffer = data.createByteArray();
        String result = registerDevice(device, buffer);
        reply.writeNoException();
        reply.writeString(result);
        // The array is written back after the result, so the caller sees any changes
        // registerDevice made to it. The Proxy reads the two values in the same order.
        reply.writeByteArray(buffer);
        break;
      }
      case TRANSACTION_removeDevice:
        data.enforceInterface(DESCRIPTOR);
        removeDevice(data.readLong());
        reply.writeNoException();
        break;
      case TRANSACTION_updateDevice:
        data.enforceInterface(DESCRIPTOR);
        updateDevice(data.readString());
        reply.writeNoException();
        break;
      case TRANSACTION_getDevices:
      {
        data.enforceInterface(DESCRIPTOR);
        String devices = getDevices(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(devices);
        break;
      }
      case TRANSACTION_handleRemoteChannelRequest:
      {
        data.enforceInterface(DESCRIPTOR);
        String result = handleRemoteChannelRequest(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        break;
      }
      // Answers the standard descriptor query with the token string.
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
      implements IQualerixHomeBaseProxyService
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

      public String getDevices(String filter, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(filter);
          data.writeString(extra);
          // Flag 0 makes the call synchronous, so the reply is filled by the time transact
          // returns.
          this.mRemote.transact(TRANSACTION_getDevices, data, reply, 0);
          // Reads the status header the service wrote and rethrows any exception it reported. It
          // must come before readString to keep the reply's read position aligned.
          reply.readException();
          return reply.readString();
        }
        finally
        {
          // Both parcels go back to the pool on every path, including when transact throws.
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public String handleRemoteChannelRequest(String request)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(request);
          this.mRemote.transact(TRANSACTION_handleRemoteChannelRequest, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String registerDevice(String device, byte[] buffer)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(device);
          data.writeByteArray(buffer);
          this.mRemote.transact(TRANSACTION_registerDevice, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          // readByteArray copies the returned bytes into the caller's own array instead of
          // allocating one, so buffer works as an in/out argument. The service must send back an
          // array of the same length.
          reply.readByteArray(buffer);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void removeDevice(long deviceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeLong(deviceId);
          this.mRemote.transact(TRANSACTION_removeDevice, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void transferHomeBaseNlp(String nlp)
        throws RemoteException
      {
        // Only a data Parcel is obtained, because a one-way call gets no reply.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(nlp);
          // One-way, so this returns without waiting and the reply is null. Exceptions thrown by
          // the service never reach the caller.
          this.mRemote.transact(TRANSACTION_transferHomeBaseNlp, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      public void updateDevice(String device)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(device);
          this.mRemote.transact(TRANSACTION_updateDevice, data, reply, 0);
          reply.readException();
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
