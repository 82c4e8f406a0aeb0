/*
 * Writes a debug Logcat line every time, without LogUtil's debugging switch.
 */
package ad.helper.openbidding;

import android.util.Log;

public class OBHLog {
    public static void write(String tag, String msg) {
        Log.d(tag, msg);
    }
}
