/*
 * Events RewardModule raises; onShowFailAd comes from show() with error 116 when no ad is loaded.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.BMAdError;

public interface RewardListener {
    void onLoadAd();

    void onShowAd();

    void onLoadFailAd(BMAdError error);

    void onShowFailAd(BMAdError error);

    void onCompleteAd();

    void onCloseAd();

    void onClickAd();

    void onSkipAd();
}
