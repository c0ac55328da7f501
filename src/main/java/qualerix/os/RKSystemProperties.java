/*
 * Static pass-through that reads and writes Android system properties by key through
 * android.os.SystemProperties, with no checks of its own.
 */
package qualerix.os;

import android.os.SystemProperties;

public class RKSystemProperties {

    private static final String TAG = "SystemProperties";

    public static String getProperties(String key){
        return SystemProperties.get(key);
    }

    public static void setProperties(String key,String val){
        SystemProperties.set(key,val);
    }
}
