package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;

import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of an interstitial bridge that drives the SDK's InterstitialModule.
 */
public class BaseInterstitial {
    /** The game bridges' instances, one per zone id. */
    protected static final Map<String, BaseInterstitial> mInstanceMap = new HashMap<>();
    /** Whether a bridge loads the next ad as soon as one is shown; the host sets it. */
    protected static boolean sAutoReload = false;

    protected Activity mActivity;
    protected String mZoneid;
    protected InterstitialModule mInterstitial;
    protected InterstitialListener mListener;

    public BaseInterstitial(Activity activity) {
        mActivity = activity;
    }

    /** For bridges given only a zone id: the Activity is the one the SDK was started with. */
    public BaseInterstitial(String zoneid) {
        this(BaseAuthTask.getActivity());
        mZoneid = zoneid;
    }

    public static void setAutoReload(boolean autoReload) {
        sAutoReload = autoReload;
    }

    /** Makes the interstitial for mZoneid. */
    public void setObject() {
        mInterstitial = new InterstitialModule(mActivity);
        mInterstitial.setAdInfo(mZoneid);
    }

    public void load() {
        mInterstitial.load();
    }

    public void show() {
        mInterstitial.show();
    }

    public boolean isLoaded() {
        return mInterstitial.isLoaded();
    }
}
