package qualerix.os;

import android.app.Application;
import android.os.IBinder;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import device.Device;

/** Base of the tests that run as an app on the stand-in device: it starts the device and gets the incubator. */
abstract class OnDevice {
    protected Application app;
    protected IBinder incubator;

    @Before
    public void startDevice() throws Exception {
        Device.start();
        app = RuntimeEnvironment.getApplication();
        incubator = Device.bridge.retrieveIncubator();
    }
}
