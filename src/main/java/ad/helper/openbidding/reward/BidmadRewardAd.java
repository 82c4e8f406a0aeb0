/*
 * Wraps one RewardModule built for the given Activity and bound to the zone at construction. The
 * zone cannot change later, and listener, load and show pass straight to the module.
 */
package ad.helper.openbidding.reward;

import android.app.Activity;

import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

/**
 * The helper's reward ad for one zone, over the SDK's RewardModule.
 */
public class BidmadRewardAd {
    private final RewardModule mReward;

    public BidmadRewardAd(Activity activity, String zoneId) {
        mReward = new RewardModule(activity);
        mReward.setAdInfo(zoneId);
    }

    public void setRewardListener(RewardListener listener) {
        mReward.setRewardListener(listener);
    }

    public void load() {
        mReward.load();
    }

    public void show() {
        mReward.show();
    }
}
