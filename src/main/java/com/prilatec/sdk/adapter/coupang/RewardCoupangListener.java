/*
 * Seven reward events: the interstitial's five plus onCompleteAd and onSkipAd.
 */
package com.prilatec.sdk.adapter.coupang;

/** Events between RewardCoupangAdapter and RewardCoupangActivity. */
public interface RewardCoupangListener {
    void onLoadAd();

    void onFailedAd();

    void onShowAd();

    void onClickAd();

    void onCompleteAd();

    void onSkipAd();

    void onCloseAd();
}
