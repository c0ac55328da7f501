package device;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the device framework's rule on implicit service intents: like Android's own
 * ContextImpl, it refuses them only for apps that target Lollipop or later, where Robolectric
 * refuses them for every app. The SDK's CommonServiceConnection binds by action alone.
 */
@Implements(className = "android.app.ContextImpl")
public class DeviceContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
