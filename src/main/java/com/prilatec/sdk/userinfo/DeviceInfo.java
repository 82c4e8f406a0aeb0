/*
 * Caches the device's country code: it stays empty until getDeviceInfo reads it from the
 * resources' configuration locale, so getCountry has to come after that call.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;

import java.util.Locale;

public class DeviceInfo {
    private final Context mContext;
    private String country = "";

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /** Reads the device's details; the country comes from its locale. */
    public void getDeviceInfo() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        // The default locale is used only when the configuration carries none.
        country = locale != null ? locale.getCountry() : Locale.getDefault().getCountry();
    }

    public String getCountry() {
        return country;
    }
}
