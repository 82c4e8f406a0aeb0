/*
 * Base for banner network adapters. AdViewModule.callAdNetwork builds one by reflection through
 * this three-argument constructor and calls loadAd on it. The pause, resume and destroy hooks do
 * nothing unless a subclass overrides them.
 */
package com.prilatec.sdk.adview;

import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A banner network adapter; subclasses supply loadAd and may override the lifecycle hooks.
 */
public abstract class AdViewBidmad {
    protected Context mContext;
    protected AdViewModule mAdview;
    protected ARPMEntry mLabelEntry;
    protected AdEntry adEntry;

    public AdViewBidmad(AdViewModule adview, AdEntry adinfo, ARPMEntry labelEntry) {
        mAdview = adview;
        adEntry = adinfo;
        mLabelEntry = labelEntry;
        mContext = adview.getContext();
    }

    public abstract void loadAd();

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
