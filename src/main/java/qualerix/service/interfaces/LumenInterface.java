/*
 * Gives callers an IRKLumen proxy for a service found through an incubator binder under a key.
 * retrieveInterface uses the service's own object when it lives in this process, and otherwise
 * wraps the binder in LumenClient. LumenClient hand-writes each call as a Binder transaction: the
 * interface token first, then the arguments in a fixed order, under a numeric code. The proxy is
 * dropped in onProxyDeath, so asInterface returns null from the service's death until the next
 * successful retrieveInterface. getRgb runs locally, building a color from three in-class tables
 * without any transaction.
 */
package qualerix.service.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import qualerix.os.IRKLumen;
import qualerix.service.RKInterface;

public class LumenInterface extends RKInterface implements
        RKInterface.RKInterfaceDeathListener {
    private static final String TAG = LumenInterface.class.getSimpleName();
    private static final String ACTION = "com.qualerix.lumen";
    private String mKey;
    private IBinder mIncubator;
    private IRKLumen mProxy;
    /**
     * Codes count up from the Binder first-call code, which is 1, so TC_ATTENTION is 2 and
     * TC_FETCH_BRIGHTNESS is 8; the service must use the same numbers.
     */
    private static final int TC_FIRST_CALL = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TC_ATTENTION = TC_FIRST_CALL + 1;
    private static final int TC_BRIGHTNESS = TC_FIRST_CALL + 2;
    private static final int TC_BRIGHTNESS_WITH_UI_CTRL = TC_FIRST_CALL + 3;
    private static final int TC_THEME = TC_FIRST_CALL + 4;
    private static final int TC_HIBERNATE = TC_FIRST_CALL + 5;
    private static final int TC_FETCH_THEME = TC_FIRST_CALL + 6;
    private static final int TC_FETCH_BRIGHTNESS = TC_FIRST_CALL + 7;

    /**
     * Outside that sequence, fixed at 101.
     */
    private static final int TC_SET_ALARM = 100 + 1;

    private static final int TC_NLP_ADAPTER = 666;

    public LumenInterface(Context context, String key, IBinder incubator) {
        super(context);
        mKey = key;
        mIncubator = incubator;
    }

    @Override
    public Object asInterface() {
        return mProxy;
    }

    @Override
    public void onProxyDeath() {
        mProxy = null;
    }

    @Override
    public boolean retrieveInterface() {
        boolean result = false;
        if (mIncubator != null) {
            IBinder record = getServiceRecordFromIncubator(mKey, mIncubator);
            if (record == null) {
                Log.e(TAG, "retrieve lumen proxy from incubator failed");
            } else {
                // queryLocalInterface returns an object only when the service lives in this
                // process under that descriptor; otherwise a LumenClient carrying this process id
                // wraps the binder.
                IInterface localInterface = record.queryLocalInterface(LumenClient.DESCRIPTOR);
                if (localInterface == null || !(localInterface instanceof IRKLumen)) {
                    mProxy = new LumenClient(record, android.os.Process.myPid());
                } else {
                    mProxy = (IRKLumen) localInterface;
                }
                // For a LumenClient, asBinder is the incubator record itself, so the death
                // listener watches the same binder either way.
                registerDeathListener(mProxy.asBinder(), this);
                result = true;
            }
        }

        return result;
    }

    /**
     * Client-side proxy; each method obtains a data and a reply Parcel, writes, transacts and
     * recycles both in finally, so they are released even when transact or readException throws.
     */
    private static class LumenClient implements IRKLumen {
        private static final String DESCRIPTOR = "com.qualerix.lumen.Lumen";
        private IBinder mStub;
        private int mMyPid;
        // Adapt NLP
        final static int[][] mRedPool = {
                {
                        0xf0, 0x64, 0xff, 0x78, 0x8c, 0xff
                }, {
                0xff, 0x78, 0xff, 0x87, 0xc5, 0xff
        }, {
                0xf5, 0x50, 0xff, 0x50, 0x78, 0xff
        }
        };
        /**
         * The three pools share one shape of 3 rows by 6 entries; getRgb indexes all three with
         * the same row and column, so their shapes must stay equal.
         */
        final static int[][] mGreenPool = {
                {
                        0xff, 0xa0, 0xb4, 0xff, 0x3c, 0xb4
                }, {
                0xf0, 0x8c, 0xc5, 0xd2, 0x96, 0xd2
        }, {
                0xff, 0x64, 0x6e, 0xff, 0x32, 0x8c
        }
        };
        final static int[][] mBluePool = {
                {
                        0xfa, 0xff, 0xbe, 0xfa, 0xff, 0x64
                }, {
                0xf5, 0xff, 0xaa, 0xff, 0xff, 0x7a
        }, {
                0xff, 0xff, 0x82, 0xe6, 0xff, 0x3c
        }
        };

        public LumenClient(IBinder stub, int pid) {
            mStub = stub;
            mMyPid = pid;
        }

        @Override
        public IBinder asBinder() {
            return mStub;
        }

        @Override
        public void brightness(int color, int alpha) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                // The descriptor token lets the service check that the caller targets this
                // interface before it reads color and alpha.
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(color);
                _data.writeInt(alpha);
                mStub.transact(TC_BRIGHTNESS, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void theme(int nlpState, int style, int md, int mdType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(nlpState);
                _data.writeInt(style);
                _data.writeInt(md);
                _data.writeInt(mdType);
                mStub.transact(TC_THEME, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void attention(float nlpScore, int cost) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeFloat(nlpScore);
                _data.writeInt(cost);
                mStub.transact(TC_ATTENTION, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void setBrightness(int brightness, int cost, boolean ignoreUi) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(brightness);
                _data.writeInt(cost);
                // The boolean travels as an int, 1 for true and 0 for false.
                _data.writeInt((ignoreUi) ? 1 : 0);
                mStub.transact(TC_BRIGHTNESS_WITH_UI_CTRL, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void hibernate() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mStub.transact(TC_HIBERNATE, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public int fetchTheme(int themeType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            // Replaced by the reply's int once the call succeeds; if transact or readException
            // throws, the exception propagates after the finally block and this value is not
            // returned.
            int _result = 0x00ffffff;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(themeType);
                mStub.transact(TC_FETCH_THEME, _data, _reply, 0);
                _reply.readException();
                // readException must come first: it consumes the exception header the service
                // writes ahead of the result and rethrows any remote exception.
                _result = _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

        @Override
        public int fetchSystemBrightness() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            // As in fetchTheme, this starting value is overwritten by the reply whenever the
            // method returns normally.
            int _result = 100;
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                mStub.transact(TC_FETCH_BRIGHTNESS, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }

        @Override
        public void setAlarmSphere(String absPath, int gifAlpha, int alarmType, int[] mask) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeString(absPath);
                _data.writeInt(gifAlpha);
                _data.writeInt(alarmType);
                // A null or empty mask is sent as a count of 0 with no elements; otherwise the
                // count precedes the values, so {3, 7} goes out as 2, 3, 7.
                if (mask == null || mask.length < 1) {
                    _data.writeInt(0);
                } else {
                    _data.writeInt(mask.length);
                    int i = 0;
                    // The do-while runs its body before testing, which holds here only because
                    // this branch guarantees at least one element.
                    do {
                        _data.writeInt(mask[i]);
                        i++;
                    } while (i < mask.length);
                }
                // With FLAG_ONEWAY, transact returns without waiting for the service, and no reply
                // data comes back.
                mStub.transact(TC_SET_ALARM, _data, _reply, IBinder.FLAG_ONEWAY);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        @Override
        public void debugTransact(String metaFile) throws RemoteException {
            // RemoteException is caught and printed here, so despite the throws clause callers
            // never see it.
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The leading int is 2, while debugSwitcher sends 0 or 1 under the same code
                    // 1000, so that int is the only field telling the two calls apart.
                    data.writeInt(2);
                    data.writeString(metaFile);
                    mStub.transact(1000, data, reply, IBinder.FLAG_ONEWAY);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void debugSwitcher(boolean on) throws RemoteException {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(on ? 1 : 0);
                    mStub.transact(1000, data, reply, IBinder.FLAG_ONEWAY);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        @Override
        public void loading(int level) throws RemoteException {
            // do nothing
        }

        @Override
        public int getRgb(int stateId, int nlpState) {
            // Stays 0 when stateId is out of range, so a bad column yields 0.
            int color = 0x0;
            // nlpState is clamped to a table row: below 0 becomes 0, and 3 or more becomes 2, the
            // last of the three rows, so -1 picks row 0 and 7 picks row 2.
            if (nlpState < 0) {
                nlpState = 0;
            }
            if (nlpState >= mRedPool.length) {
                nlpState = 2;
            }
            // The column bound comes from the red row only; each step shifts left 8 bits and then
            // adds one entry, so the result is 0xRRGGBB with red in bits 16 to 23 and the top byte
            // 0.
            if (stateId >= 0 && stateId < mRedPool[0].length) {
                color <<= 8;
                color += mRedPool[nlpState][stateId];
                color <<= 8;
                color += mGreenPool[nlpState][stateId];
                color <<= 8;
                color += mBluePool[nlpState][stateId];
            }
            return color;
        }
    }
}
