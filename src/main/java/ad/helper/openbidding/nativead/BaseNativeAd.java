package ad.helper.openbidding.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.prilatec.sdk.nativead.NativeAdModule;

/**
 * The part of a native ad bridge that drives the SDK's NativeAdModule.
 */
public class BaseNativeAd {
    protected Activity mActivity;
    protected String mZoneId;
    protected NativeAdModule mNativeAd;

    public BaseNativeAd(Activity activity) {
        mActivity = activity;
    }

    /** Makes the native ad for mZoneId. */
    public void setObject() {
        mNativeAd = new NativeAdModule(mActivity);
        mNativeAd.setAdInfo(mZoneId);
    }

    public void setViewForInteraction(int layoutId, int mainImageId, int iconId, int bodyId, int titleId, int actionId) {
        mNativeAd.setViewForInteraction(layoutId, mainImageId, iconId, bodyId, titleId, actionId);
    }

    /** Takes the native ad out of the view it was put in. */
    public void removeNativeAdView() {
        if (mNativeAd != null && mNativeAd.getParent() != null) {
            ((ViewGroup) mNativeAd.getParent()).removeView(mNativeAd);
        }
    }
}
