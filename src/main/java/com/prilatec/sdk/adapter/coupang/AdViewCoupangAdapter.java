/*
 * Loads one product ad for a banner slot and shows it once its image has arrived. loadAd creates a
 * fresh entry and listener, splits the ad code on "|", and calls CoupangConfig.requestAd. The
 * first item of the response's "data" array fills the shared CoupangEntry, a layout for the slot
 * size is inflated, and Picasso fetches the product image. Only when the bitmap arrives does the
 * listener report the load and setAdElement fill the texts, wire the click and report handlers,
 * add the banner and send the impression. Every failure path on the way calls the listener's
 * onFailedAd, which reports a no-fill to the ad view module.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.view.AdSimbol;
import com.prilatec.sdk.view.UITransfer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdViewCoupangAdapter extends AdViewBidmad {

    /**
     * Created by setListener and used by every outcome of the request, the image load and the
     * click, so it must exist before loadCoupang runs.
     */
    AdViewCoupangAdopListener mCoupangAdopBannerListener;
    /**
     * Assigned only by getBannerLayout from the inflated layout; while it is null, loadCoupang
     * reports failure instead of loading the image.
     */
    ImageView mainImage = null;
    private TextView mTitle = null;
    /**
     * Only the 320x100 layout assigns this, so the other sizes show no price.
     */
    private TextView mPrice = null;
    private JSONArray coupangAdData;
    /**
     * Ad code fields split on "|"; the click handler reads index 3 as a block time in minutes.
     */
    private String[] adcode = null;
    private RelativeLayout bannerLayout = null;
    /**
     * Filled in the request callback and read later by the click, report and impression code,
     * which all run after the image has loaded.
     */
    CoupangEntry coupangEntry;
    // Picasso holds its targets weakly: this keeps the main image's until it arrives.
    private Target mainImageTarget;

    public
    AdViewCoupangAdapter(AdViewModule adview, AdEntry adinfo, ARPMEntry labelEntry)
    {
        super(adview, adinfo, labelEntry);
    }

    @Override
    public void loadAd()
    {
        try{
            // The entry and the listener are created before the ad code is split, so an exception
            // from split (for example on a null ad code) can still be reported through onFailedAd
            // in the catch.
            coupangEntry = new CoupangEntry();
            setListener();
            adcode = adEntry.getAdcode().split("\\|");
            loadCoupang();
        }catch (Exception e){
            mCoupangAdopBannerListener.onFailedAd();
        }
    }

    private void loadCoupang(){
        // The request result arrives through subscribe: the first callback handles the JSON
        // response and the second handles a request error, and both end in onFailedAd when no ad
        // can be shown.
        CoupangConfig.requestAd(adEntry).subscribe(
                object -> {
                    if(object == null){
                        LogUtil.write_Log(ADS.AD_COUPANG, "coupang pass mode ApiResponseData : " + object);
                        mCoupangAdopBannerListener.onFailedAd();
                    }else{
                        String adType = object.getString("Message");
                        coupangAdData =  object.getJSONArray("data");

                        // Only a "success" message with at least one item continues; when there
                        // are several items, only the first is used.
                        if (adType.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
                            JSONObject propertyObj = coupangAdData.getJSONObject(0);
                            coupangEntry.setImage(propertyObj.getString("productImage"));
                            coupangEntry.setTitle(propertyObj.getString("productName"));
                            // The price is read as an int, so a value in the "productPrice" field
                            // that is not numeric makes getInt throw.
                            coupangEntry.setPrice(propertyObj.getInt("productPrice"));
                            coupangEntry.setLanding_url(propertyObj.getString("productUrl"));
                            coupangEntry.setImp_url(propertyObj.getString("impressionUrl"));
                            // The report page receives the target URL (the part after "url=") Base64-encoded
                            String landingUrl = coupangEntry.getLanding_url();
                            // For "...?x=1&url=https%3A%2F%2Fp", index points at "url=" and index
                            // + 4 starts just after it, leaving "https%3A%2F%2Fp". Without "url="
                            // the landing URL itself is the target.
                            int index = landingUrl.indexOf("url=");
                            String encodeUrl = index < 0 ? landingUrl : landingUrl.substring(index + 4);
                            // Base64.DEFAULT wraps long output with line breaks and ends it with a
                            // newline; Uri.encode later percent-encodes these together with "+",
                            // "/" and "=".
                            String product_url =  Base64.encodeToString(encodeUrl.getBytes(), Base64.DEFAULT);
                            coupangEntry.setProduct_url(product_url);

                            // Inflating comes before the mainImage check because getBannerLayout
                            // is what assigns mainImage, mTitle and mPrice.
                            bannerLayout = (RelativeLayout) getBannerLayout(adEntry.getbSize());

                            if (mainImage != null) {
                                // Picasso calls the target on the main thread, so the callbacks
                                // can touch views directly.
                                Picasso.get()
                                        .load(Uri.parse(coupangEntry.getImage()))
                                        .into(mainImageTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                mainImage.setImageBitmap(bitmap);
                                                // The load is reported through loadSuccess before
                                                // setAdElement builds the banner and adds it to the
                                                // ad view.
                                                mCoupangAdopBannerListener.onLoadAd();
                                                setAdElement(coupangEntry.getTitle(), coupangEntry.getPrice());
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                LogUtil.write_Log(ADS.AD_COUPANG, "adopCoupangAd main Image load failure");
                                                mCoupangAdopBannerListener.onFailedAd();
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        });

                            } else {
                                LogUtil.write_Log(ADS.AD_COUPANG, "AdopCoupang Main Image Resource NotFound");
                                mCoupangAdopBannerListener.onFailedAd();
                            }
                        } else {
                            LogUtil.write_Log(ADS.AD_COUPANG, "coupangAdData.length() 0 : ");
                            mCoupangAdopBannerListener.onFailedAd();
                        }
                    }
                },
                err -> {
                    LogUtil.write_Log(ADS.AD_COUPANG, "AdopCoupang Data Pasing Error : " + err.toString());
                    mCoupangAdopBannerListener.onFailedAd();
                }
        );
    }

    final void setAdElement(String title, int price) {
        // Runs only from onBitmapLoaded, so the image is already set when the texts and handlers
        // are added.
        mAdview.setBackgroundColor(Color.WHITE);
        if (mTitle != null){
            mTitle.setText(title);
        }

        if (mPrice != null){
            // The number is printed without grouping and with a currency suffix, so 12900 becomes
            // "12900원".
            mPrice.setText(String.valueOf(price)+"원");
        }

        // The whole banner is clickable: it opens the landing URL through the current activity and
        // then reports the click, which may start a frequency block.
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.write_Log(ADS.AD_COUPANG, "adImage Button Event");
                Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(coupangEntry.getLanding_url()));
                mAdview.getCurrentActivity().startActivity(mIntent);
                mCoupangAdopBannerListener.onClickAd();
            }
        });

        // Two AdSimbol badges go on the banner, an ad sign and a report button, each built with
        // its own size, position and corner radius.
        new AdSimbol.Builder()
                .setContext(mAdview.getCurrentContext())
                .setParentView(bannerLayout)
                .setSize(10.0f)
                .setPosition(7)
                .setCornerRadius(20)
                .build()
                .attachAdSign();

        new AdSimbol.Builder()
                .setContext(mAdview.getCurrentContext())
                .setParentView(bannerLayout)
                .setPosition(8)
                .setSize(12.0f)
                .setCornerRadius(20)
                .build()
                .attachAdReport().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Context,
                // which may not be an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(Uri.parse("https://cdn.report.example/app-report/index.html?product1="+Uri.encode(coupangEntry.getProduct_url())));
                mAdview.getCurrentContext().startActivity(mIntent);
            }
        });

        // The banner only enters the ad view here, after the texts, handlers and badges are in
        // place.
        mAdview.addView(mAdview.setPlaceCenter(bannerLayout, adEntry));
        // The impression URL is requested on a new thread, because Android does not allow network
        // calls on the main thread where this runs; the response is not used.
        new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntry.getImp_url())).start();
    }

    private View getBannerLayout(String bannerSize){
        View layout = null;
        // Each case inflates a layout for the slot size and gives it the nominal width and height
        // passed through UITransfer.getPxToDp; any other size string matches no case and leaves
        // layout null.
        switch (bannerSize) {
            case "320x50":
                layout = LayoutInflater.from(mAdview.getCurrentActivity()).inflate(R.layout.layout_coupang_adop_banner_320_50, null);
                layout.setLayoutParams(new RelativeLayout.LayoutParams((int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 320), (int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 50)));
                break;
            case "320x100":
                layout = LayoutInflater.from(mAdview.getCurrentActivity()).inflate(R.layout.layout_coupang_adop_banner_320_100, null);
                layout.setLayoutParams(new RelativeLayout.LayoutParams((int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 320), (int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 100)));
                mPrice = layout.findViewById(R.id.tv_price);
                break;
            case "300x250":
                layout = LayoutInflater.from(mAdview.getCurrentActivity()).inflate(R.layout.layout_coupang_adop_banner_300_250, null);
                layout.setLayoutParams(new RelativeLayout.LayoutParams((int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 300), (int)UITransfer.getPxToDp(mAdview.getCurrentContext(), 250)));
                break;

        }

        // These lookups are shared by all three layouts, so each layout has to provide
        // iv_main_image and tv_title.
        mainImage = layout.findViewById(R.id.iv_main_image);
        mTitle = layout.findViewById(R.id.tv_title);
        // A TextView runs a marquee only while it is selected, so this lets a long title scroll if
        // the layout uses marquee ellipsizing.
        mTitle.setSelected(true);
        return layout;
    }

    private void setListener(){
        // The three callbacks report to the ad view module: a load to loadSuccess, a failure to
        // loadFailed as a no-fill, and a click to loadClicked after any frequency block has been
        // started.
        mCoupangAdopBannerListener = new AdViewCoupangAdopListener(){
            public void onLoadAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onLoadAd");
                mAdview.loadSuccess(adEntry);
            }

            public void onFailedAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onFailedAd");
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
            }

            public void onClickAd(){
                LogUtil.write_Log(ADS.AD_COUPANG,"onClickAd");
                AdFrequency af = AdFrequency.getInstance(mAdview.getCurrentContext());
                // adcode[3] is in minutes: "5" gives 5 * 60 * 1000 = 300000 ms of blocking after a
                // click. A shorter ad code sets no block time.
                if (adcode.length > 3) {
                    // Integer.parseInt throws on a value that is not numeric, and values above
                    // 35791 minutes overflow the int product.
                    af.setAdBlockTime(Integer.parseInt(adcode[3])*60*1000);
                    af.start();
                }
                // The block time is set and started before the click is reported to the module.
                mAdview.loadClicked(adEntry);
            }
        };
    }

    /**
     * Implemented only by the anonymous class in setListener, which routes each outcome back to
     * the ad view module.
     */
    public interface AdViewCoupangAdopListener {
        public void onClickAd();
        public void onFailedAd();
        public void onLoadAd();
    }
}
