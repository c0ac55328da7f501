/*
 * Links a lumen service to its callers over Binder. The abstract stub decodes incoming
 * transactions and passes their arguments to the methods a subclass implements, and the nested
 * Proxy encodes the same calls for a remote binder. Each call carries the interface descriptor
 * first and then its arguments in a fixed order, so stub reads and proxy writes must stay matched
 * code by code. The proxy also holds three colour tables, which getRgb combines into a packed RGB
 * int without any transaction.
 */
package qualerix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public abstract class RKLumenNativeStub extends Binder implements IRKLumen {
    private static final String TAG = "RKLumenNativeStub";
    /**
     * The Proxy writes this as its interface token, and the same string is the key used by
     * attachInterface and queryLocalInterface.
     */
    public static final String DESCRIPTOR = "com.qualerix.lumen.Lumen";

    /**
     * Transaction codes are offsets from FIRST_CALL_TRANSACTION; the stub and the proxy share
     * these constants, so changing one value changes both sides together.
     */
    private static final int TC_FIRST_CALL = FIRST_CALL_TRANSACTION + 0;
    private static final int TC_ATTENTION = FIRST_CALL_TRANSACTION + 1;
    private static final int TC_BRIGHTNESS = FIRST_CALL_TRANSACTION + 2;
    private static final int TC_BRIGHTNESS_WITH_UI_CTRL = FIRST_CALL_TRANSACTION + 3;
    private static final int TC_THEME = FIRST_CALL_TRANSACTION + 4;
    private static final int TC_HIBERNATE = FIRST_CALL_TRANSACTION + 5;
    private static final int TC_FETCH_THEME = FIRST_CALL_TRANSACTION + 6;
    private static final int TC_FETCH_BRIGHTNESS = FIRST_CALL_TRANSACTION + 7;
    private static final int TC_SET_LOADING = FIRST_CALL_TRANSACTION + 8;
    private static final int TC_SET_ALARM = FIRST_CALL_TRANSACTION + 100;
    private static final int TC_NLP_ADAPTER = FIRST_CALL_TRANSACTION + 665;
    private static final int TC_ST_THEME = FIRST_CALL_TRANSACTION + 999;

    private static final int LUMEN_THEME_DISMISS = 0;

    private static final int LUMEN_THEME_LUNCH = 1;

    private static final int LUMEN_THEME_START = 2;


    /**
     * Registers this object as the local implementation for the descriptor, which lets asInterface
     * return it directly to callers in the same process.
     */
    public RKLumenNativeStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * queryLocalInterface yields this stub when the binder belongs to the same process; otherwise
     * the binder is wrapped in a Proxy that marshals each call.
     */
    public static IRKLumen asInterface(IBinder binder) {
        IRKLumen iface = (IRKLumen) binder.queryLocalInterface(DESCRIPTOR);
        if (iface == null) {
            iface = new RKLumenNativeStub.Proxy(binder);
        }
        return iface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The stub side always returns 0; only the Proxy computes colours from its tables.
     */
    @Override
    public int getRgb(int color, int level) {
        return 0;
    }

    /**
     * Each handled case checks the interface token, reads arguments in the order the Proxy wrote
     * them and calls the subclass method. It then writes a no-exception header, plus a result
     * where there is one, before returning true. Codes not listed fall through to Binder's own
     * handling.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // This code is accepted without reading any data or writing a reply, and the method
            // still returns true.
            case TC_NLP_ADAPTER: {
            }
            break;
            case TC_ATTENTION: {
                data.enforceInterface(DESCRIPTOR);
                attention(data.readFloat(), data.readInt());
                reply.writeNoException();
            }
            break;
            case TC_THEME: {
                data.enforceInterface(DESCRIPTOR);
                theme(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
            }
            break;
            case TC_BRIGHTNESS: {
                data.enforceInterface(DESCRIPTOR);
                brightness(data.readInt(), data.readInt());
                reply.writeNoException();
            }
            break;
            case TC_HIBERNATE: {
                data.enforceInterface(DESCRIPTOR);
                hibernate();
                reply.writeNoException();
            }
            break;
            case TC_BRIGHTNESS_WITH_UI_CTRL: {
                data.enforceInterface(DESCRIPTOR);
                // Only exactly 1 decodes as true; 0 or any other value gives false, which matches
                // the Proxy writing 1 or 0.
                setBrightness(data.readInt(), data.readInt(), (data.readInt() == 1));
                reply.writeNoException();
            }
            break;
            case TC_FETCH_THEME: {
                data.enforceInterface(DESCRIPTOR);
                int result = fetchTheme(data.readInt());
                reply.writeNoException();
                // The no-exception header must come before the result, because the Proxy calls
                // readException before readInt.
                reply.writeInt(result);
            }
            break;
            case TC_FETCH_BRIGHTNESS: {
                data.enforceInterface(DESCRIPTOR);
                int result = fetchSystemBrightness();
                reply.writeNoException();
                reply.writeInt(result);
            }
            break;
            case TC_SET_LOADING: {
                data.enforceInterface(DESCRIPTOR);
                loading(data.readInt());
                reply.writeNoException();
            }
            break;
            case TC_SET_ALARM: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                int cmd = data.readInt();
                int tag = data.readInt();
                int ledCount = data.readInt();
                // Each LED value takes 4 bytes, so the count may not exceed the bytes left divided
                // by 4; with 12 bytes remaining, at most 3 are allowed. A negative count is
                // rejected here too, before the array is allocated.
                if (ledCount < 0 || ledCount > data.dataAvail() / 4) {
                    throw new IllegalArgumentException("invalid led count " + ledCount);
                }
                int leds[] = new int[ledCount];
                for (int i = 0; i < leds.length; i++) {
                    leds[i] = data.readInt();
                }

                setAlarmSphere(id, cmd, tag, leds);
                reply.writeNoException();
            }
            break;
            case TC_ST_THEME: {
                data.enforceInterface(DESCRIPTOR);
                // The proxy's debugSwitcher sends 1 or 0, and debugTransact sends 2 followed by a
                // string. Any other value is read but triggers nothing, and a normal reply is
                // still written.
                int cmd = data.readInt();

                Log.d(TAG, "TC_LUMEN_THEME: "+" cmd  "+TC_ST_THEME+" "+cmd);

                if (cmd == 0) {
                    debugSwitcher(false);
                } else if (cmd == 1) {
                    debugSwitcher(true);
                } else if (cmd == 2) {
                    String params = data.readString();
                    debugTransact(params);
                }
                reply.writeNoException();
            }
            break;
            default:
                return super.onTransact(code, data, reply, flags);
        }

        return true;
    }

    /**
     * Marshals each call into a transaction on the held binder; only loading and getRgb run
     * locally without one.
     */
    public static class Proxy implements IRKLumen {
        IBinder remote;

        public Proxy(IBinder o) {
            remote = o;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void theme(int w, int x, int y, int z) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(w);
                data.writeInt(x);
                data.writeInt(y);
                data.writeInt(z);

                remote.transact(RKLumenNativeStub.TC_THEME, data, reply, 0);
                // Rethrows any exception the stub reported through its reply header.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void attention(float degree, int sensor) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeFloat(degree);
                data.writeInt(sensor);

                remote.transact(RKLumenNativeStub.TC_ATTENTION, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void brightness(int level, int p) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(level);
                data.writeInt(p);

                remote.transact(RKLumenNativeStub.TC_BRIGHTNESS, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void hibernate() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);

                remote.transact(RKLumenNativeStub.TC_HIBERNATE, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void setBrightness(int level, int p, boolean sense) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(level);
                data.writeInt(p);
                // Booleans travel as 1 or 0, matching the stub's decoding, which compares the
                // value with 1.
                data.writeInt(sense ? 1 : 0);

                remote.transact(RKLumenNativeStub.TC_BRIGHTNESS_WITH_UI_CTRL, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int fetchTheme(int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // This method exits by exception if transact or readException throws, so this 0 is
            // returned only when no result replaces it.
            int colors = 0;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                remote.transact(RKLumenNativeStub.TC_FETCH_THEME, data, reply, 0);
                reply.readException();
                colors = reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return colors;
        }

        @Override
        public int fetchSystemBrightness() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int brightness = 0;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(RKLumenNativeStub.TC_FETCH_BRIGHTNESS, data, reply, 0);
                reply.readException();
                brightness = reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return brightness;
        }

        /**
         * Sends nothing, so this proxy never reaches the stub's TC_SET_LOADING case.
         */
        @Override
        public void loading(int type) throws RemoteException {
            // NOP
        }

        @Override
        public void setAlarmSphere(String id, int cmd, int color, int[] leds) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel res = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(id);
                data.writeInt(cmd);
                data.writeInt(color);

                // A null or empty array is sent as a count of 0 with no values, which the stub
                // turns into an empty array.
                if (leds == null || leds.length < 1) {
                    data.writeInt(0);
                } else {
                    data.writeInt(leds.length);
                    for (int i = 0; i < leds.length; i++) {
                        data.writeInt(leds[i]);
                    }
                }
                // One-way, so this call returns without waiting for the stub.
                remote.transact(RKLumenNativeStub.TC_SET_ALARM, data, res, IBinder.FLAG_ONEWAY);
                res.readException();
            } finally {
                res.recycle();
                data.recycle();
            }
        }

        /**
         * Each pool is indexed as [level][color]: level selects one of three rows and the colour
         * index selects one of six columns.
         */
        final static int mRedPool[][] = {
                {240, 100, 255, 120, 140, 255},
                {255, 120, 255, 135, 197, 255},
                {245, 80, 255, 80, 120, 255}
        };
        final static int mGreenPool[][] = {
                {255, 160, 180, 255, 60, 180},
                {240, 140, 197, 210, 150, 210},
                {255, 100, 110, 255, 50, 140}
        };
        final static int mBluePool[][] = {
                {250, 255, 190, 250, 255, 100},
                {245, 255, 170, 255, 255, 122},
                {255, 255, 130, 230, 255, 60}
        };

        @Override
        public int getRgb(int color, int level) {
            int rgb = 0;
            if (level < 0) {
                level = 0;
            }
            // the pools have three rows; clamp to the last one
            if (level >= 3) {
                level = 2;
            }

            // Colour indices outside 0 to 5 skip packing and return 0. For example, level 5 clamps
            // to 2, and colour 0 then takes red 245, green 255 and blue 255, giving (245 << 16) |
            // (255 << 8) | 255 = 0xF5FFFF. Every table entry fits in 8 bits, so the shifted parts
            // never overlap.
            if (color >= 0 && color < 6) {
                rgb |= mRedPool[level][color] << 16;
                rgb |= mGreenPool[level][color] << 8;
                rgb |= mBluePool[level][color];
            }

            return rgb;
        }

        @Override
        public void debugSwitcher(boolean enabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The stub reads this 1 or 0 as its command selector, turning debugging on or off.
                data.writeInt(enabled ? 1 : 0);
                remote.transact(TC_ST_THEME, data, reply, IBinder.FLAG_ONEWAY);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void debugTransact(String input) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Command 2 tells the stub to read the following string and pass it to
                // debugTransact.
                data.writeInt(2);
                data.writeString(input);
                remote.transact(TC_ST_THEME, data, reply, IBinder.FLAG_ONEWAY);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
