package device;

import android.os.Binder;

/** Stand-in for the device's app store service ("rokidstore"); the SDK makes no call on it. */
public class Store extends Binder {
}
