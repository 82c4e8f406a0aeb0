/*
 * Loads one product ad and fills the native-ad views that the caller supplies. The constructor
 * splits the ad code on "|". loadAd installs a listener and calls CoupangConfig.requestAd, whose
 * first "data" item fills the shared CoupangEntry, and Picasso then loads the product image into
 * the custom view. After the bitmap arrives, the listener reports success and setAdElement sets
 * the title, the price on the call-to-action button and the icon, wires the click and report
 * handlers, moves the inner container into the caller's layout and sends the impression.
 * Exceptions thrown while starting the load are reported as a failure; failures after that point
 * are reported as a no-fill.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.nativead.NativeAdBidmad;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.view.AdSimbol;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeCoupangAdapter extends NativeAdBidmad {

    /**
     * Set by setListener before loadCoupang runs; every later outcome of the request, the image
     * load and the click goes through it.
     */
    NativeAdCoupangListener mCoupangNativeAdListener = null;
    CoupangEntry coupangEntry = null;
    private JSONArray coupangAdData;
    /**
     * Split once in the constructor, so a missing ad code fails at construction rather than in
     * loadAd; index 3 is the click block time in minutes.
     */
    private String[] adcode = null;
    // Picasso holds its targets weakly: this keeps the main image's until it arrives.
    private Target mainImageTarget;

    public NativeCoupangAdapter(NativeAdModule nativead,
                                AdEntry adinfo,
                                ViewGroup layout,
                                ImageView iconImage,
                                TextView titleText,
                                TextView bodyText,
                                ImageView customView,
                                Button adCallToAction,
                                ARPMEntry labelEntry) {
        super(nativead, adinfo, layout, iconImage, titleText, bodyText, customView, adCallToAction, labelEntry);
        coupangEntry = new CoupangEntry();
        adcode = mAdEntry.getAdcode().split("\\|");
    }

    @Override
    public void loadAd(){
        // Unlike the callbacks, this catch calls mNativeAd directly and reports TYPE_FAIL with a
        // BMAdError 300 message, rather than the no-fill that onFailedAd sends.
        try{
            setListener();
            loadCoupang();
        }catch (Exception e){
            LogUtil.write_Log(ADS.AD_COUPANG,"Exception loadAdview : " + e.getMessage());
            new BMAdError(300).printMsg(ADS.AD_COUPANG, e.getMessage());
            mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void loadCoupang(){
        // The first callback handles the JSON response and the second a request error; both reach
        // onFailedAd when no ad can be shown.
        CoupangConfig.requestAd(mAdEntry).subscribe(
                object -> {
                    LogUtil.write_Log(ADS.AD_COUPANG, "coupang pass result : " + object);
                    if(object == null){
                        LogUtil.write_Log(ADS.AD_COUPANG, "coupang pass mode ApiResponseData : " + object);
                        mCoupangNativeAdListener.onFailedAd();
                    }else{
                        String adType = object.getString("Message");
                        coupangAdData =  object.getJSONArray("data");

                        // Only a "success" message with at least one item continues, and only the
                        // first item is used.
                        if (adType.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                            LogUtil.write_Log(ADS.AD_COUPANG, "coupangAdData is : " + coupangAdData);
                            JSONObject propertyObj = coupangAdData.getJSONObject(0);
                            coupangEntry.setImage(propertyObj.getString("productImage"));
                            coupangEntry.setTitle(propertyObj.getString("productName"));
                            // The price is read as an int, so a "productPrice" value that is not
                            // numeric makes getInt throw.
                            coupangEntry.setPrice(propertyObj.getInt("productPrice"));
                            coupangEntry.setLanding_url(propertyObj.getString("productUrl"));
                            coupangEntry.setImp_url(propertyObj.getString("impressionUrl"));
                            // The report page receives the target URL (the part after "url=") Base64-encoded
                            String landingUrl = coupangEntry.getLanding_url();
                            // For "...&url=https%3A%2F%2Fp", index + 4 skips the four characters
                            // of "url=", leaving "https%3A%2F%2Fp" to encode. Without "url=" the
                            // landing URL itself is the target.
                            int index = landingUrl.indexOf("url=");
                            String encodeUrl = index < 0 ? landingUrl : landingUrl.substring(index + 4);
                            // Base64.DEFAULT adds line breaks and a trailing newline, which the
                            // report link then percent-encodes with Uri.encode.
                            String product_url =  Base64.encodeToString(encodeUrl.getBytes(), Base64.DEFAULT);
                            coupangEntry.setProduct_url(product_url);

                            // The image goes into the caller's custom view; without that view,
                            // nothing is loaded and the ad is reported as not filled.
                            if (mCustomView != null) {
                                // Picasso calls the target on the main thread, so the callbacks
                                // can set views and attach badges directly.
                                Picasso.get()
                                        .load(Uri.parse(coupangEntry.getImage()))
                                        .into(mainImageTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                mCustomView.setImageBitmap(bitmap);
                                                // Success is reported before setAdElement adds the
                                                // container to the caller's layout.
                                                mCoupangNativeAdListener.onLoadAd();
                                                setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                LogUtil.write_Log(ADS.AD_COUPANG, "adopCoupangNativeAd main Image load failure");
                                                mCoupangNativeAdListener.onFailedAd();
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        });

                            }  else {
                                LogUtil.write_Log(ADS.AD_COUPANG, "AdopCoupang NativeAd Main Image Resource NotFound");
                                mCoupangNativeAdListener.onFailedAd();
                            }
                        } else {
                            LogUtil.write_Log(ADS.AD_COUPANG, "coupangAdData.length() 0 ");
                            mCoupangNativeAdListener.onFailedAd();
                        }
                    }
                },
                err -> {
                    LogUtil.write_Log(ADS.AD_COUPANG, "Adop Coupang NativeAd Data Pasing Error : " + err.toString());
                    mCoupangNativeAdListener.onFailedAd();
                }
        );
    }

    final void setAdElement(String title, int price) {
        if (mTitleText != null){
            mTitleText.setText(title);
        }

        // The price is shown as the call-to-action text with a currency suffix and no grouping, so
        // 12900 becomes "12900원".
        if (mAdCallToAction != null){
            mAdCallToAction.setText(String.valueOf(price)+"원");
        }

        if (mIconImage != null){
            // Any icon view the caller passes gets the bundled icon as its background, whatever
            // the ad data contains.
            mIconImage.setBackgroundResource(R.drawable.coupang_icon);
        }

        // The click listener goes on the inner container supplied by the native ad module, not on
        // the caller's layout, so the whole container opens the landing URL.
        mNativeAd.getNativeAdInnerContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.write_Log(ADS.AD_COUPANG, "adImage Button Event");
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mNativeAd.getCurrentActivity().startActivity(mIntent);
                mCoupangNativeAdListener.onClickAd();
            }
        });

        // A View can have only one parent, and addView throws if the container is still attached
        // elsewhere, so it is detached before being added to mLayout.
        ViewGroup parentViewGroupLayout = (ViewGroup) mNativeAd.getNativeAdInnerContainer().getParent();
        if (parentViewGroupLayout != null) {
            parentViewGroupLayout.removeView(mNativeAd.getNativeAdInnerContainer());
        }

        // Both badges attach to the custom view's parent and share position 7; the report button's
        // margin and larger size keep it apart from the ad sign.
        new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup)mCustomView.getParent())
                .setSize(12.0f)
                .setPosition(7)
                .build()
                .attachAdSign();

        new AdSimbol.Builder()
                .setContext(mNativeAd.getContext())
                .setParentView((ViewGroup)mCustomView.getParent())
                .setSize(15.0f)
                .setPosition(7)
                .setMargin(20, 2, 2, 2)
                .build()
                .attachAdReport().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // module's Context rather than an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(Uri.parse("https://cdn.report.example/app-report/index.html?product1="+Uri.encode(coupangEntry.getProduct_url())));
                mNativeAd.getContext().startActivity(mIntent);
            }
        });

        // The container is added only after the texts, handlers and badges are set.
        mLayout.addView(mNativeAd.getNativeAdInnerContainer());
        // The impression URL is requested on a new thread, because network calls are not allowed
        // on the main thread where this runs; the response is not used.
        new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url())).start();
    }

    private void setListener(){
        // The three callbacks report to the native ad module: a load to loadSuccess, a failure to
        // loadFailed as a no-fill, and a click to onClicked after any frequency block has been
        // started.
        mCoupangNativeAdListener = new NativeAdCoupangListener(){
            public void onLoadAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onLoadAd");
                mNativeAd.loadSuccess();
            }

            public void onFailedAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onFailedAd");
                mNativeAd.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
            }

            public void onClickAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onClickAd");
                AdFrequency af = AdFrequency.getInstance(mNativeAd.getContext());
                // adcode[3] is in minutes: "5" gives 5 * 60 * 1000 = 300000 ms of blocking after a
                // click. A shorter ad code sets no block time.
                if (adcode.length > 3) {
                    // Integer.parseInt throws on a value that is not numeric, and values above
                    // 35791 minutes overflow the int product.
                    af.setAdBlockTime(Integer.parseInt(adcode[3])*60*1000);
                    af.start();
                }
                // The click is reported with the Coupang ad tag after the block has started.
                mNativeAd.onClicked(ADS.AD_COUPANG);
            }
        };
    }

    /**
     * Implemented only by the anonymous class in setListener, which forwards each outcome to the
     * native ad module.
     */
    public interface NativeAdCoupangListener {
        public void onClickAd();
        public void onFailedAd();
        public void onLoadAd();
    }
}
