/*
 * Sends volume and night-mode requests to a remote service as hand-built binder transactions.
 * retrieveInterface fetches the proxy through the incubator and registers this object for death
 * notice, and onProxyDeath clears it, so every method checks the proxy for null first. Each
 * request writes the interface token, then its arguments in a fixed order, calls transact with a
 * numeric code and reads any remote exception before the result. Failures are logged and absorbed:
 * setters do nothing, getStreamVolumeLevel gives -1 and getNightMode falls back to the local
 * clock.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.Calendar;

import qualerix.service.RKInterface;

public class RKVolumeManager extends RKInterface
    implements RKInterface.RKInterfaceDeathListener {

    /**
     * Null until retrieveInterface succeeds and again after onProxyDeath.
     */
    private IBinder          proxy;
    private IBinder          incubator;
    private String           who;

    private static final String TAG = "RKVolumeManager";
    /**
     * Written as the interface token at the head of every request parcel.
     */
    private static final String DESCRIPTOR = "com.qualerix.settings.service.RKVolumeService";

    public RKVolumeManager(Context context, String name, IBinder incubator) {
        super(context);
        who = name;
        this.incubator = incubator;
    }

    @Override
    public Object asInterface() {
        // Returns the manager itself, since its methods wrap the transactions rather than exposing
        // the binder.
        return this;
    }

    public boolean getNightMode() {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            // Example: at 23:00 the hour is 23, outside 6..22, so the result is true; at 22:00 it
            // is false, and at 05:00 true.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // fall back to the clock: night mode outside hours 6..22
            return !(hour <= 22 && hour >= 6);
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(8, data, reply, 0);
            // readException rethrows an error reported by the service, which sends control to the
            // catch block and its clock fallback.
            reply.readException();

            // Only the value 1 means night mode; any other integer gives false.
            if(reply.readInt() == 1)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();

            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // fall back to the clock: night mode outside hours 6..22
            return !(hour <= 22 && hour >= 6);
        } finally {
            // Both parcels come from a pool, so they are recycled on every path, including the
            // returns inside try.
            data.recycle();
            reply.recycle();
        }
    }

    public int  getStreamVolumeLevel () {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            // -1 means no value, whether the proxy is missing or the transaction fails.
            return -1;
        }
        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            proxy.transact(6, data, reply, 0);
            reply.readException();

            return reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return -1;
    }

    @Override
    public void             onProxyDeath() {
        proxy = null;
    }

    @Override
    public boolean          retrieveInterface() {

        if(incubator == null) {
            return false;
        }

        // The old proxy is overwritten even when the lookup returns null, so a failed retry leaves
        // the manager unconnected.
        proxy = getServiceRecordFromIncubator(who, incubator);
        if(proxy == null) {
            Log.e(TAG, "get vol manager failed");
            return false;
        }
        // Registered only after the proxy is stored, so the death callback always has a field to
        // clear.
        registerDeathListener(proxy, this);
        return true;
    }

    public void setNightMode(boolean wantNightMode) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The boolean travels as int 1 or 0, the same encoding getNightMode reads back.
            data.writeInt(wantNightMode ? 1:0);

            proxy.transact(7, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void setStreamVolLevel(int level, boolean fromUser) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Level is written before the fromUser flag; a parcel is read in write order, so
            // swapping them would mix the two values.
            data.writeInt(level);
            data.writeInt(fromUser? 1:0);

            proxy.transact(3, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The four step methods share one shape: token, the fromUser flag as 1 or 0, then a code of
     * their own (2 here, 4 for max, 5 for min, 1 for up), with no reply value read.
     */
    public void setStreamVolumeDown(boolean fromUser) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(fromUser ? 1:0);

            proxy.transact(2, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void setStreamVolumeMax(boolean fromUser) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(fromUser ? 1:0);

            proxy.transact(4, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void setStreamVolumeMin(boolean fromUser) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply= Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(fromUser ? 1:0);

            proxy.transact(5, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public void setStreamVolumeUp(boolean fromUser) {
        if(proxy == null) {
            Log.w(TAG, "proxy is null");
            return;
        }

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(fromUser ? 1 : 0);

            proxy.transact(1, data, reply, 0);
            reply.readException();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
