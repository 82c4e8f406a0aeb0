/*
 * Base for interstitial network adapters. InterstitialModule.callAdNetwork builds one by
 * reflection through this three-argument constructor and calls loadAd, and InterstitialModule.show
 * calls showAd once an ad is loaded. The context and activity are copied from the module's
 * package-private fields.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * An interstitial network adapter; it reports back through the module's load and event methods.
 */
public abstract class InterstitialBidmad {
    protected InterstitialModule mInterstitial;
    protected AdEntry adEntry;
    protected Context mContext;
    protected Activity mActivity;

    public InterstitialBidmad(InterstitialModule interstitial, AdEntry adEntry, ARPMEntry labelInfo) {
        mInterstitial = interstitial;
        this.adEntry = adEntry;
        mContext = interstitial.mContext;
        mActivity = interstitial.mActivity;
    }

    public abstract void loadAd();

    public abstract void showAd();
}
