package com.prilatec.sdk;

import android.util.Log;

public class LogUtil {
    private static final String DEFAULT_TAG = "PrilatecSDK";

    /**
     * Writes to Logcat only while Common's debugging switch is on. An empty tag uses the SDK's.
     */
    public static void write_Log(String tag, String msg) {
        if (Common.isDebugging()) {
            Log.d(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
