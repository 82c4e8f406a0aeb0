/*
 * Test-tool screen that exercises the reward ad of one target network. The view wires the load,
 * show and reset buttons and builds the reward ad as soon as it is inflated. Each listener
 * callback passes only its own name to setCallbackValue from the base fragment, so the screen can
 * report which event fired. Loading needs entries in Adapter.adaptedMap, while showing needs only
 * the ad object to exist.
 */
package ad.helper.openbidding.initialize.testtool.view.network;

import ad.helper.openbidding.R;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardListener;

public class RewardFragment extends BaseNetworkFragment {

    private BidmadRewardAd bidmadReward;
    private String zoneId = "YOUR_REWARD_ZONE_ID";

    /**
     * The target goes into the arguments bundle rather than a constructor, so Android can restore
     * it when it recreates the fragment.
     */
    public static RewardFragment newInstance(String target) {
        RewardFragment fragment = new RewardFragment();
        Bundle args = new Bundle();
        args.putString("target",target);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reward, container, false);

        Button reward_load = rootView.findViewById(R.id.btn_common_load);
        Button reward_show = rootView.findViewById(R.id.btn_common_show);
        Button btn_common_reset = rootView.findViewById(R.id.btn_common_reset);

        setCallbackDirection(rootView);


        reward_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardAd();
            }
        });

        reward_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardAd();
            }
        });

        btn_common_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes this fragment to the inherited resetListener, so the owner decides what a
                // reset does.
                resetListener.onReset(RewardFragment.this);
            }
        });

        // The ad is built before the view is returned, so no click can reach loadRewardAd or
        // showRewardAd before bidmadReward is set.
        initRewardAd();

        return rootView;
    }

    private void initRewardAd () {
        // Each call replaces bidmadReward with a new ad object, so recreating the view drops the
        // previous instance and its listener.
        bidmadReward = new BidmadRewardAd(getActivity(), zoneId);
        // Every callback, failures included, reports only its event name, and the BMAdError
        // details are not shown.
        bidmadReward.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd() {
                setCallbackValue("onLoadAd");
            }

            @Override
            public void onShowAd() {
                setCallbackValue("onShowAd");
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                setCallbackValue("onLoadFailAd");
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError) {
                setCallbackValue("onShowFailAd");
            }

            @Override
            public void onCompleteAd() {
                setCallbackValue("onCompleteAd");
            }

            @Override
            public void onCloseAd() {
                setCallbackValue("onCloseAd");
            }

            @Override
            public void onClickAd() {
                setCallbackValue("onClickAd");
            }

            @Override
            public void onSkipAd() {
                setCallbackValue("onSkipAd");
            }
        });

    }
    private void loadRewardAd() {
        // If adaptedMap is empty or the ad was not built, no load is attempted and a short toast
        // naming the target network appears instead.
        if(Adapter.adaptedMap.size() != 0 && bidmadReward != null) {
            bidmadReward.load();
        } else {
            Toast.makeText(getContext(), ADS.getNetworkName(target) + " 과 일치하는 네트워크가 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike loading, showing does not check adaptedMap, and whether an ad is ready is left to the
     * ad object.
     */
    public void showRewardAd() {
        if(bidmadReward != null ) {
            bidmadReward.show();
        }

    }
}
