/*
 * Declares a Binder interface for starting and stopping a siren stream, setting its state,
 * steering and recording state, querying the last SL value and registering binders for callbacks.
 * It extends IInterface, so implementations must also supply asBinder. It also fixes two
 * descriptor strings and one transaction code per method, and any sender and receiver of these
 * calls must use the same code for the same method.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ISiren extends IInterface
{
  public static final String DESCRIPTOR_CLIENT = "com.qualerix.os.siren.client";
  /**
   * Three codes are far larger than the rest, so dispatch code must compare full values rather
   * than assume a small contiguous range.
   */
  public static final int GET_SIREN_LAST_SL_TRANSACTION = 16777223;
  public static final int GET_SIREN_RECORDING_STATE_TRANSACTION = 7;
  public static final int ON_SIREN_ALGORITHM_EVENT_TRANSACTION = 1;
  public static final int OPEN_ALGORITHM_SIREN_TRANSACTION = 2;
  public static final int REGISTER_LUMEN_PROXY_TRANSACTION = 16777225;
  public static final int REGISTER_NEXT_AWAKE_EVENT_TRANSACTION = 16777224;
  public static final int SET_SIREN_RECORDING_STATE_TRANSACTION = 8;
  public static final int SET_SIREN_STATE_TRANSACTION = 5;
  public static final int SET_SIREN_STEER_TRANSACTION = 6;
  public static final int START_SIREN_STREAM_TRANSACTION = 3;
  public static final int STOP_SIREN_STREAM_TRANSACTION = 4;
  /**
   * This is separate from DESCRIPTOR_CLIENT. A sender's interface token must equal whichever
   * string the receiving binder checks.
   */
  public static final String descriptor = "com.qualerix.server.SirenProxyServer";

  public abstract String getSirenLastSL()
    throws RemoteException;

  public abstract boolean getSirenRecordingState()
    throws RemoteException;

  /**
   * Marshalling code for this call must write and read all eight arguments in exactly this order.
   */
  public abstract void onSirenAlgorithmEvent(int type, int start, int end, int energy, int threshold, int position, int flag, String extra)
    throws RemoteException;

  public abstract void openAlgorithmSiren(int mode)
    throws RemoteException;

  public abstract void registerLumenProxy(IBinder proxy)
    throws RemoteException;

  public abstract void registerNextAwakeEvent(IBinder callback)
    throws RemoteException;

  public abstract void setSirenRecordingState(boolean recording)
    throws RemoteException;

  public abstract void setSirenState(int state)
    throws RemoteException;

  public abstract void setSirenSteer(float start, float end)
    throws RemoteException;

  public abstract void startSirenStream()
    throws RemoteException;

  public abstract void stopSirenStream()
    throws RemoteException;
}
