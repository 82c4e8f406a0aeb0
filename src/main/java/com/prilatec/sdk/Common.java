package com.prilatec.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Common {
    private static boolean isDebugging = false;

    public static void setDebugging(boolean debugging) {
        isDebugging = debugging;
    }

    public static boolean isDebugging() {
        return isDebugging;
    }

    /**
     * The advertising id from Google Play services. It blocks, so callers run it off the main
     * thread, and it throws when Play services are missing.
     */
    public static String getADID(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
