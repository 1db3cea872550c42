/*
 * Stand-in for the Baidu channel SDK, which is not here: it keeps and logs (tag "BDGameSDK")
 * whether the SDK is resumed or released.
 */
package fly.fish.othersdk;

import android.content.Context;
import android.util.Log;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    private static boolean sResumed;
    private static boolean sReleased;

    public static void onResume(Context context) {
        sResumed = true;
        sReleased = false;
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        sResumed = false;
        Log.i(TAG, "onPause");
    }

    public static void onDestroy(Context context) {
        sResumed = false;
        sReleased = true;
        Log.i(TAG, "onDestroy");
    }

    public static boolean isResumed() {
        return sResumed;
    }

    public static boolean isReleased() {
        return sReleased;
    }
}
