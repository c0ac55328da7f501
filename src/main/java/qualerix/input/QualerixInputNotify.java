/*
 * Wraps one of QualerixInputClient's listener types so that events arriving as a device name and
 * JSON text can reach it through QualerixNotify. notify reads the integer fields "code" and
 * "value", then picks the listener by device name in the same way QualerixInputClient does,
 * passing code first and value second. Each constructor fills one listener field, so notify can
 * return true only for the devices that listener handles.
 */
package qualerix.input;

import org.json.JSONObject;

/**
 * Adapts one listener to QualerixNotify by decoding a JSON payload into the type and event values
 * that QualerixInputClient delivers. Only the listener given to the constructor is set; the others
 * stay null.
 */
public class QualerixInputNotify implements QualerixNotify {
    private final static String TAG = "QualerixInputNotify";

    private QualerixInputClient.onSideTouchEventListener mSideTouchEventListener = null;

    private QualerixInputClient.onTopTouchEventListener mTopTouchEventListener = null;

    private QualerixInputClient.onPowerKeyEventListener mPowerKeyEventListener = null;

    private QualerixInputClient.onLightLuxChangedListener mLightLuxChangedListener = null;

    private String device = null;

    public QualerixInputNotify(QualerixInputClient.onSideTouchEventListener listener) {
        this.mSideTouchEventListener = listener;
        device = QualerixInputClient.DEVICE_SIDE_TOUCH;
    }

    public QualerixInputNotify(QualerixInputClient.onTopTouchEventListener listener) {
        this.mTopTouchEventListener = listener;
        device = QualerixInputClient.DEVICE_TOP_TOUCH;
    }

    public QualerixInputNotify(QualerixInputClient.onPowerKeyEventListener listener) {
        this.mPowerKeyEventListener = listener;
        device = QualerixInputClient.DEVICE_POWER_KEY;
    }

    public QualerixInputNotify(QualerixInputClient.onLightLuxChangedListener listener) {
        this.mLightLuxChangedListener = listener;
        device = QualerixInputClient.DEVICE_LIGHT_SENSOR;
    }

    @Override
    public boolean notify(String dev, String obj) {
        boolean consumed = false;
        int type;
        int event;
        // Invalid JSON, a missing key or a non-integer value all land in the catch, which prints
        // the error and returns false without calling any listener. For example, {"code":1} with
        // no "value" returns false.
        try {
            JSONObject jsonObject = new JSONObject(obj);
            type = jsonObject.getInt("code");
            event = jsonObject.getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
            return consumed;
        }
        // A device name with no branch, or a branch whose listener is null because another
        // constructor was used, leaves consumed false. For example, an instance built for top
        // touch returns false for the power key device.
        if (dev.equals(QualerixInputClient.DEVICE_SIDE_TOUCH_LEFT)) {
            if (mSideTouchEventListener != null) {
                consumed = mSideTouchEventListener.onLeftSideTouchEvent(type, event);
            }
        } else if (dev.equals(QualerixInputClient.DEVICE_SIDE_TOUCH_RIGHT)) {
            if (mSideTouchEventListener != null) {
                consumed = mSideTouchEventListener.onRightSideTouchEvent(type, event);
            }
        } else if (dev.equals(QualerixInputClient.DEVICE_TOP_TOUCH)) {
            if (mTopTouchEventListener != null) {
                consumed = mTopTouchEventListener.onTopTouchEvent(type, event);
            }
        } else if (dev.equals(QualerixInputClient.DEVICE_POWER_KEY)) {
            if (mPowerKeyEventListener != null) {
                consumed = mPowerKeyEventListener.onPowerKeyEvent(type, event);
            }
        } else if (dev.equals(QualerixInputClient.DEVICE_LIGHT_SENSOR)) {
            if (mLightLuxChangedListener != null) {
                consumed = mLightLuxChangedListener.onLightLuxChanged(type, event);
            }
        }
        return consumed;
    }
}
