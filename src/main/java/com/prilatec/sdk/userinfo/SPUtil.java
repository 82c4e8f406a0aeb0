/*
 * Stores int values under string keys in one app-private preferences file that every instance
 * opens by the same name, so values written through one instance are read by all of them.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String PREFERENCES = "prilatec_sdk";
    private final SharedPreferences preferences;

    public SPUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getData(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setData(String key, int value) {
        // apply updates the in-memory copy at once, so a following getData sees the value while
        // the write to disk finishes later.
        preferences.edit().putInt(key, value).apply();
    }
}
