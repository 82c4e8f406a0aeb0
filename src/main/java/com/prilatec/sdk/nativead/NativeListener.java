/*
 * Load, failed-load and click events of a native ad.
 */
package com.prilatec.sdk.nativead;

import com.prilatec.sdk.BMAdError;

public interface NativeListener {
    void onLoadAd();

    void onLoadFailAd(BMAdError error);

    void onClickAd();
}
