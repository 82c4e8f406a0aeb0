/*
 * InterstitialCoupangAdapter implements all five in setListener, mapping each one onto a call to
 * its InterstitialModule.
 */
package com.prilatec.sdk.adapter.coupang;

/** Events between InterstitialCoupangAdapter and InterstitialCoupangActivity. */
public interface InterstitialCoupangListener {
    void onLoadAd();

    void onFailedAd();

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
