/*
 * Logs each aspect and behavior pair at info level, joined by a space.
 */
package qualerix.os;

import android.util.Log;

public class RKLearner {
    private static final String TAG = "RKUPL";

    public static void feeding(String aspect, String behavior) {
        Log.i(TAG, aspect + " " +behavior);
    }
}
