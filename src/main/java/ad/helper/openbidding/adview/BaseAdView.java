package ad.helper.openbidding.adview;

import android.app.Activity;

import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;

/**
 * The part of a banner bridge that drives the SDK's AdViewModule.
 */
public class BaseAdView {
    protected Activity mActivity;
    protected String mZoneid;
    protected AdViewModule mAdView;
    protected AdViewListener mListener;

    public BaseAdView(Activity activity) {
        mActivity = activity;
    }

    /** Makes the banner for mZoneid. */
    public void setObject() {
        mAdView = new AdViewModule(mActivity);
        mAdView.setAdInfo(mZoneid);
    }

    public void load() {
        mAdView.load();
    }

    /** Loads again after every interval, in seconds. */
    public void setInterval(int sec) {
        mAdView.setInterval(sec);
    }
}
