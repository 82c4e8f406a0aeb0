/*
 * Events InterstitialModule raises; onLoadFailAd follows a parse failure or an exhausted
 * waterfall.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.BMAdError;

public interface InterstitialListener {
    void onLoadAd();

    void onShowAd();

    void onLoadFailAd(BMAdError error);

    void onShowFailAd(BMAdError error);

    void onCloseAd();
}
