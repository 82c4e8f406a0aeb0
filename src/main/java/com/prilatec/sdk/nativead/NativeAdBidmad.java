/*
 * Abstract base for native ad renderers. The constructor stores the module, ad entry, label entry,
 * container layout and the views to fill, and subclasses implement loadAd to populate them. The
 * lifecycle hooks do nothing by default.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

public abstract class NativeAdBidmad {
    protected Context mContext;
    protected NativeAdModule mNativeAd;
    protected ARPMEntry mLabelEntry;
    protected AdEntry mAdEntry;
    protected ViewGroup mLayout;

    protected ImageView mIconImage;
    /**
     * Public, unlike the other views, so outside code can reach the custom image view directly.
     */
    public ImageView mCustomView;
    protected TextView mTitleText;
    protected TextView mBodyText;
    protected Button mAdCallToAction;  

    /**
     * Reads the context from nativead, so nativead must be non-null. The view arguments are stored
     * as given, without checks.
     */
    public NativeAdBidmad(final NativeAdModule nativead, final AdEntry adinfo, final ViewGroup layout, final ImageView iconImage, final TextView titleText, final TextView bodyText, final ImageView customView, final Button adCallToAction, ARPMEntry labelEntry) {
        mNativeAd = nativead;
        mLabelEntry = labelEntry;
        mAdEntry = adinfo;
        mLayout = layout;
        mIconImage = iconImage;
        mCustomView = customView;
        mTitleText = titleText;
        mBodyText = bodyText;
        mAdCallToAction = adCallToAction;
        mContext = nativead.getContext();
    }

    public abstract void loadAd();

    /**
     * Empty defaults, so subclasses override only the lifecycle events they need.
     */
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
