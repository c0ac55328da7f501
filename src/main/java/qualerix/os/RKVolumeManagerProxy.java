/*
 * Client-side Binder proxy for a volume service. Each method writes the DESCRIPTOR token and any
 * arguments into a Parcel, makes a synchronous transact with its own numeric code, and reads the
 * reply. The codes run from 1 to 8: up, down, set level, max, min, get level, set night mode and
 * get night mode. When the binder is null, or an exception is thrown inside the transaction, the
 * setters do nothing, getStreamVolumeLevel returns -1 and getNightMode falls back to the local
 * hour.
 */
package qualerix.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import java.util.Calendar;

public class RKVolumeManagerProxy implements IRKVolumeManager {

    private static final String TAG = "RKVolumeManagerProxy";

    /**
     * Interface token written at the head of every request Parcel.
     */
    private static final String DESCRIPTOR = "com.qualerix.settings.service.RKVolumeService";

    /**
     * May be null; every method checks it before building a Parcel and falls back instead of
     * throwing.
     */
    private IBinder proxy;

    /**
     * The constructor is package-private, so code outside qualerix.os can get an instance only
     * through asInterface.
     */
    RKVolumeManagerProxy(IBinder proxy){
        this.proxy = proxy;
    }

    public static IInterface asInterface(IBinder proxy) {
        return new RKVolumeManagerProxy(proxy);
    }

    @Override
    public IBinder asBinder() {
        return this.proxy;
    }

    @Override
    public boolean getNightMode() {
        if (proxy == null) {
            Log.w(TAG, "proxy is null");
            // fall back to the clock: night is before 6:00 or after 22:59
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 6 || hour > 22) {
                return true;
            } else {
                return false;
            }
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 8 takes no arguments; the reply is an exception header and then an int, and
            // only 1 means night mode is on.
            proxy.transact(8, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() == 1;
        }catch(Exception e){
            e.printStackTrace();
            // Uses the same clock rule as the null-binder path, so a failed call still returns
            // true at 23:10 and false at 22:45.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour < 6 || hour > 22;
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public int getStreamVolumeLevel() {
        if (proxy == null) {
            Log.w(TAG, "proxy is null");
            // -1 is the result both when there is no binder and when the call fails, so callers
            // can't tell these cases from a service that itself returns -1.
            return -1;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 6 takes no arguments; the level is the int that follows the exception header.
            proxy.transact(6, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Booleans go over the wire as int 1 or 0, matching the == 1 check in getNightMode.
            _data.writeInt(nightMode ? 1 : 0);
            proxy.transact(7, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            // Failures are printed and swallowed, so this setter gives the caller no sign that the
            // change did not happen.
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setStreamVolLevel(int level, boolean stopDetect) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Code 3 carries two ints: the level first, then stopDetect as 1 or 0.
            _data.writeInt(level);
            _data.writeInt(stopDetect ? 1 : 0);
            proxy.transact(3, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setStreamVolumeDown(boolean stopDetect) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try{
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(stopDetect ? 1 : 0);
            // Code 2 (down) sends stopDetect as its only argument; up, max and min use the same
            // one-int layout with codes 1, 4 and 5.
            proxy.transact(2, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setStreamVolumeMax(boolean stopDetect) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try{
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(stopDetect ? 1 : 0);
            proxy.transact(4, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setStreamVolumeMin(boolean stopDetect) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try{
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(stopDetect ? 1 : 0);
            // Code 5 is the minimum request; like the others, errors are printed and not returned.
            proxy.transact(5, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public void setStreamVolumeUp(boolean stopDetect) {
        if (proxy == null){
            Log.w(TAG, "proxy is null");
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try{
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(stopDetect ? 1 : 0);
            // Code 1 (up) has the same layout and error handling as down, max and min.
            proxy.transact(1, _data, _reply, 0);
            _reply.readException();
        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            _data.recycle();
            _reply.recycle();
        }
    }
}
