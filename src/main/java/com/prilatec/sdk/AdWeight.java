package com.prilatec.sdk;

import android.content.Context;

import java.util.List;
import java.util.Random;

/**
 * Picks a waterfall entry at random in proportion to its weight.
 */
public class AdWeight {
    private static final Random random = new Random();
    private final List<AdEntry> mAdList;
    private final String mAdType;

    public AdWeight(Context context, List<AdEntry> adList, String adType) {
        mAdList = adList;
        mAdType = adType;
    }

    /**
     * Among the entries from index start on that have a positive weight; null when none has one.
     */
    public AdEntry applyWeight(AdEntry entry, int start) {
        int total = 0;
        for (int i = start; i < mAdList.size(); i++) {
            total += Math.max(0, mAdList.get(i).getWeight());
        }
        if (total == 0) {
            LogUtil.write_Log("AdWeight", mAdType + " no weighted entry in zone " + entry.getZoneid());
            return null;
        }
        int pick = random.nextInt(total);
        for (int i = start; i < mAdList.size(); i++) {
            pick -= Math.max(0, mAdList.get(i).getWeight());
            if (pick < 0) {
                return mAdList.get(i);
            }
        }
        return null;
    }
}
