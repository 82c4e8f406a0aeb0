/*
 * Base for reward network adapters. RewardModule.callAdNetwork builds one by reflection through
 * this three-argument constructor and calls loadAd, and RewardModule.show calls showAd once an ad
 * is loaded. Results go back through mReward's load and event methods.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * A reward network adapter; it reports back through the module's load and event methods.
 */
public abstract class RewardBidmad {
    protected RewardModule mReward;
    protected AdEntry adEntry;
    protected Context mContext;
    protected Activity mActivity;

    public RewardBidmad(RewardModule reward, AdEntry adEntry, ARPMEntry labelInfo) {
        mReward = reward;
        this.adEntry = adEntry;
        mContext = reward.mContext;
        mActivity = reward.mActivity;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isLoaded();
}
