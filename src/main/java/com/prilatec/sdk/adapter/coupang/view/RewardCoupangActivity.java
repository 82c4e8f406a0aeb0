/*
 * Shows a full-screen reward ad of one or two products from a JSON array passed in the launching
 * intent, and reports the outcome to a listener the host registered beforehand under a string key.
 * onCreate parses the data, looks up that listener and pins the close button, and onStart fixes
 * the orientation and builds the views once. Tapping a product opens its landing URL, marks the
 * visit and fires a click callback. onResume hides the info pill after a visit, and onDestroy
 * reports complete or skip, clears the saved orientation and fires close. A shared preference
 * keeps the orientation chosen at first launch until the activity is destroyed.
 */
package com.prilatec.sdk.adapter.coupang.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.R;
import com.prilatec.sdk.adapter.coupang.RewardCoupangListener;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.SPUtil;
import com.prilatec.sdk.view.AdSimbol;
import com.prilatec.sdk.view.UITransfer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardCoupangActivity extends Activity
{
    /**
     * Preference key for the saved orientation; -1 stored under it means none is chosen yet.
     */
    public final String ACTIVITY_ORIENTATION = "orientation_activity";

    /**
     * Modes passed to callback(), each mapped to one listener method there.
     */
    private final int CALLBACK_CLOSE = 0;
    private final int CALLBACK_COMPLETE = 1;
    private final int CALLBACK_SKIP = 2;
    private final int CALLBACK_CLICK = 3;

    private LinearLayout adContentLayout;

    private ImageView adImgOne;
    private ImageView adImgTwo;

    private FrameLayout adImgOneLayout;
    private FrameLayout adImgTwoLayout;

    private ImageButton adCloseBtn;
    /**
     * Raw product list from the intent; only its first two objects are read.
     */
    private JSONArray mCoupangAdData;
    private RewardCoupangListener mAdopCoupangReawardListener;
    private int serverTimeData;

    /**
     * Static and shared by every instance, so the listener must be put here before the activity
     * starts, under the same key the intent carries as listener_key.
     */
    private static HashMap<String, RewardCoupangListener> listenerMap = new HashMap<>();
    private String listenerKey;
    /**
     * Holds at most two products: index 0 is required for the views to build, and index 1 is
     * optional.
     */
    private CoupangEntry[] coupangEntries = new CoupangEntry[2];
    /**
     * Set only by the product click handlers; it decides between complete and skip in onDestroy
     * and hides the info pill in onResume.
     */
    private boolean isClicked = false;


    private String infoText = "";
    /**
     * Null until setAdClickInfo builds the pill, which keeps it from being added twice.
     */
    private ViewGroup adClickInfoLayout = null;
    private final int TEXT_VERTICAL = 0;
    private final int TEXT_HORIZONTAL = 1;

    /**
     * Created only when a second product exists; with one product, the report button opens a
     * browser page instead.
     */
    private CoupangReportDialog reportDialog = null;
    private SPUtil spUtil = null;
    // Picasso holds its targets weakly: these keep them until the images arrive.
    private Target imageTargetOne;
    private Target imageTargetTwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reward_adop_coupang);

        try{
            Intent intent = getIntent();

            String coupangData = intent.getStringExtra("coupangAdData");
            // A missing or malformed coupangAdData extra throws here, and the catch below finishes
            // the activity before any view is built.
            mCoupangAdData = new JSONArray(coupangData);

            serverTimeData = intent.getIntExtra("serverTimeData",0);

            listenerKey = intent.getStringExtra("listener_key");
            // Null when no listener was registered under this key; callback() then does nothing.
            mAdopCoupangReawardListener = listenerMap.get(listenerKey);

            adContentLayout = findViewById(R.id.adopcoupang_ad_content_layout);

            adImgOne = findViewById(R.id.adopcoupang_ad_image_1);
            adImgTwo = findViewById(R.id.adopcoupang_ad_image_2);

            adCloseBtn = findViewById(R.id.adopcoupang_ad_close);

            adImgOneLayout = findViewById(R.id.adopcoupang_ad_image_layout_1);
            adImgTwoLayout = findViewById(R.id.adopcoupang_ad_image_layout_2);

            int closeId = R.id.adopcoupang_ad_close;
            ConstraintSet closeBtnSet = new ConstraintSet();
            ConstraintLayout containerLayout = findViewById(R.id.adopcoupang_ad_container);
            // clone copies the container's current constraints, so only the close button's end and
            // top links change and applyTo writes back the rest unchanged.
            closeBtnSet.clone(containerLayout);

            closeBtnSet.connect(closeId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            closeBtnSet.connect(closeId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            closeBtnSet.applyTo(containerLayout);
        } catch (Exception e){
            e.printStackTrace();

            closeView();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setOrientation();

        // Set up once: the first initAdView fills coupangEntries[0], so returning from a product
        // page neither stacks the views again nor repeats the impressions.
        if(coupangEntries[0] == null){
            initAdView();
        }
    }

    /***
     * orientation_activity 키값으로 SharedPrefrence 에서 데이터 가져와서 설정이 되어 있다면 사용,
     *
     */
    private void setOrientation(){
        // Reads the system-wide configuration rather than this activity's own, so a first launch
        // follows the device's current orientation.
        Configuration configuration = Resources.getSystem().getConfiguration();

        spUtil = new SPUtil(this);

        // Within one activity lifetime the stored value wins, so a recreated instance keeps the
        // first orientation instead of following the device.
        int orientation = spUtil.getData(ACTIVITY_ORIENTATION,-1);
        if(orientation == -1){
            spUtil.setData(ACTIVITY_ORIENTATION, configuration.orientation);

            orientation = configuration.orientation;
        }

        // The content row follows the orientation: products side by side in landscape and stacked
        // in portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            adContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else{
            adContentLayout.setOrientation(LinearLayout.VERTICAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /***
     * 쿠팡 광고 정보를 담고 있는 JsonObject를 파싱 해서 각각의 이미지를 Url 에서 다운받아 사용,
     *
     */
    private void initAdView(){

        try{

            // Copies up to two JSON objects into entries; a missing key throws a JSONException,
            // and the catch then closes the activity.
            for(int i=0;i< coupangEntries.length;i++){
                if(mCoupangAdData.length() > i){
                    coupangEntries[i] = new CoupangEntry();
                    JSONObject jsonObject = mCoupangAdData.getJSONObject(i);

                    coupangEntries[i].setImage(jsonObject.getString("productImage"));
                    coupangEntries[i].setTitle(jsonObject.getString("productName"));
                    coupangEntries[i].setLanding_url(jsonObject.getString("productUrl"));
                    coupangEntries[i].setImp_url(jsonObject.getString("impressionUrl"));

                    String landing_url = coupangEntries[i].getLanding_url();
                    // If "url=" is absent, the whole landing URL is kept.
                    int idx = landing_url.indexOf("url=");
                    // 처음으로 "url="이 발견된 위치를 찾고
                    String encodeUrl = idx < 0 ? landing_url : landing_url.substring(idx + 4); // "url="의 길이는 4이므로, 그 다음부터 문자열을 추출

                    // Base64.DEFAULT wraps lines and appends a trailing newline to the encoded
                    // text.
                    String product_url = Base64.encodeToString(encodeUrl.getBytes(), Base64.DEFAULT);
                    // Base64로 인코딩하고
                    coupangEntries[i].setProduct_url(product_url);
                }
            }

            if(coupangEntries[1] != null){
                reportDialog = new CoupangReportDialog(this, coupangEntries);
            }


            // If the JSON array was empty, coupangEntries[0] is null, this call throws, and the
            // catch closes the activity.
            if(coupangEntries[0].getImage() != null){

                // The load is asynchronous, so the bitmap callback runs after initAdView has
                // returned and can fire after the click handlers are already set.
                Picasso.get()
                        .load(Uri.parse(coupangEntries[0].getImage()))
                        .into(imageTargetOne = new Target() {
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                // A blurred, rounded copy goes in at child index 0 of the frame,
                                // behind the sharp image, so it shows as a soft backdrop.
                                ImageView blurOne = new ImageView(RewardCoupangActivity.this);

                                int radius = UITransfer.dpToPx(RewardCoupangActivity.this, 30);

                                // The curve radius here is 30 dp, and the second product uses 40
                                // dp.
                                Bitmap curveBitmap = UITransfer.createCurvedBitmap(bitmap,  radius);
                                Bitmap blurBitmap = UITransfer.applyBlur(RewardCoupangActivity.this,curveBitmap, 25f);

                                blurOne.setImageBitmap(blurBitmap);
                                blurOne.setScaleType(ImageView.ScaleType.FIT_XY);
                                blurOne.setVisibility(View.VISIBLE);

                                adImgOneLayout.setVisibility(View.VISIBLE);
                                adImgOneLayout.addView(blurOne, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );

                                adImgOne.setImageBitmap(UITransfer.createCurvedBitmap(bitmap,  radius));
                                adImgOne.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // 보고서 데이터 관련 코드 (one product: no dialog)
                                if(reportDialog != null){
                                    reportDialog.setAdImageOne(bitmap);
                                }


                            }

                            // A failed load leaves the frame as the layout defines it, with no
                            // backdrop and no bitmap for the report dialog.
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                            public void onPrepareLoad(Drawable placeHolderDrawable) {}
                        });

                adImgOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.write_Log(ADS.AD_COUPANG,"adImgOne Button Event");

                        Intent webViewIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens the full landing URL, not the shortened product_url; leaving and
                        // coming back triggers onStart and onResume again.
                        webViewIntent.setData(Uri.parse(coupangEntries[0].getLanding_url()));
                        startActivity(webViewIntent);

                        isClicked = true;

                        // Click is reported right away, while complete waits for onDestroy.
                        callback(CALLBACK_CLICK);
                    }
                });
            }

            // Guarding on index 1 keeps a one-product list from reaching the second load.
            if(coupangEntries[1] != null && coupangEntries[1].getImage() != null){

                Picasso.get()
                        .load(Uri.parse(coupangEntries[1].getImage()))
                        .into(imageTargetTwo = new Target() {
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                ImageView blurTwo = new ImageView(RewardCoupangActivity.this);

                                int radius = UITransfer.dpToPx(RewardCoupangActivity.this, 40);

                                Bitmap curveBitmap = UITransfer.createCurvedBitmap(bitmap,  radius);
                                Bitmap blurBitmap = UITransfer.applyBlur(RewardCoupangActivity.this,curveBitmap, 25f);

                                blurTwo.setImageBitmap(blurBitmap);
                                blurTwo.setScaleType(ImageView.ScaleType.FIT_XY);
                                blurTwo.setVisibility(View.VISIBLE);

                                adImgTwoLayout.setVisibility(View.VISIBLE);
                                adImgTwoLayout.addView(blurTwo, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );

                                adImgTwo.setImageBitmap(UITransfer.createCurvedBitmap(bitmap,  radius));
                                adImgTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // 보고서 데이터 관련 코드
                                reportDialog.setAdImageTwo(bitmap);


                            }

                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                            public void onPrepareLoad(Drawable placeHolderDrawable) {}
                        });

                adImgTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.write_Log(ADS.AD_COUPANG,"adImgTwo Button Event");

                        Intent webViewIntent = new Intent(Intent.ACTION_VIEW);
                        webViewIntent.setData(Uri.parse(coupangEntries[1].getLanding_url()));
                        startActivity(webViewIntent);

                        isClicked = true;

                        callback(CALLBACK_CLICK);
                    }
                });
            } else {
                // With one product the second frame is removed from layout, so the first product
                // takes the row.
                adImgTwoLayout.setVisibility(View.GONE);
            }


            // 닫기 버튼 관련 코드
            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.write_Log(ADS.AD_COUPANG,"adCloseBtn Button Event");

                    closeView();
                }
            });
            // Keeps the close button above the views added to the container later in this method.
            adCloseBtn.bringToFront();

            if(coupangEntries[0] != null && coupangEntries[0].getImp_url() != null){

                // Each impression URL is requested on its own background thread so the network
                // call stays off the main thread; the response is not used.
                new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntries[0].getImp_url())).start();
            }

            if(coupangEntries[1] != null && coupangEntries[1].getImp_url() != null){

                new Thread(() -> ConnectionUtil.getJSONDataFromUrl(coupangEntries[1].getImp_url())).start();
            }


            // ClickInfo 관련 코드
            ConstraintLayout containerLayout = findViewById(R.id.adopcoupang_ad_container);

            // Runs after the close-button listener is set; the pill is placed relative to that
            // button's id.
            setAdClickInfo(containerLayout, "쿠팡 방문하면 리워드 지급");


            // AdSimbol 부분
            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(15)
                    .setPosition(7)
                    .setCornerRadius(20)
                    .build()
                    .attachAdSign();

            // The report button is built after the dialog decision above, and it reads
            // reportDialog only when tapped.
            new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(20)
                    .setPosition(8)
                    .setCornerRadius(20)
                    .build().attachAdReport().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(reportDialog == null){
                                Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                                browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // Uri.encode turns the Base64 text into a safe query value,
                                // newline included.
                                browseIntent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + Uri.encode(coupangEntries[0].getProduct_url())));
                                startActivity(browseIntent);
                            } else{
                                reportDialog.show();
                            }
                        }
                    });

        } catch (Exception e){
            e.printStackTrace();

            closeView();
        }

    }

    /**
     * Must be called before the activity starts; a later call with the same key replaces the
     * earlier listener.
     */
    public static void setRewardAdopCoupangListener(String key, RewardCoupangListener listener){
        listenerMap.put(key, listener);

    }


    /**
     * Builds a white rounded pill holding the text, anchored 13 dp left of the close button and 13
     * dp below the container's top.
     */
    private void setAdClickInfo(ConstraintLayout containerLayout, String text) {

        // LinearLayout 생성
        if(adClickInfoLayout == null){
            LinearLayout linearLayout = new LinearLayout(this);
            adClickInfoLayout = linearLayout;

            linearLayout.setId(View.generateViewId());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            linearLayout.setLayoutParams(linearLayoutParams);

            // LinearLayout에 라운드 처리 및 배경 색 설정
            GradientDrawable linearBackground = new GradientDrawable();

            linearBackground.setCornerRadius(UITransfer.dpToPx(this, 30)); // 라운드 처리
            linearBackground.setColor(Color.parseColor("#ffffff")); // 배경 색: 화이트

            // 그림자 적용을 위한 LinearLayout Elevation 설정
            int elevation = UITransfer.dpToPx(this, 10);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                linearLayout.setElevation(elevation);
            }

            linearLayout.setBackground(linearBackground);

            TextView textView = new TextView(this);
            textView.setId(View.generateViewId());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            // TextView에 패딩 설정 (픽셀 단위)
            int verticalPadding = UITransfer.dpToPx(this,5);
            int horizontalPadding = UITransfer.dpToPx(this,12);
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setText(text);

            // Replaces the earlier LinearLayout params, since the pill's parent is the
            // ConstraintLayout container.
            linearLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));

            linearLayout.addView(textView);
            // The view must be in the container before clone so that ConstraintSet knows its
            // generated id.
            containerLayout.addView(linearLayout);

            // 레이아웃에 LinearLayout 배치
            ConstraintSet constraintSet = new ConstraintSet();

            constraintSet.clone(containerLayout);

            int pixel = UITransfer.dpToPx(this,13);
            constraintSet.connect(linearLayout.getId(), ConstraintSet.RIGHT, R.id.adopcoupang_ad_close, ConstraintSet.LEFT, pixel);

            constraintSet.connect(linearLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pixel);

            // 그림자 적용을 위한 LinearLayout Elevation 설정
            constraintSet.setApplyElevation(linearLayout.getId(), true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constraintSet.setElevation(linearLayout.getId(), linearLayout.getElevation());
            }

            constraintSet.applyTo(containerLayout);
        }

    }

    public void setText(String text){
        this.infoText = text;
    }
    /**
     * True once either product was tapped in this instance.
     */
    public boolean getVisited(){ return isClicked;}

    // 닫기 버튼 클릭시 실행 되는 코드
    public void closeView() {
        // Only finishes; the callbacks are sent from onDestroy.
        finish();
    }

    private void callback(int mode){
        // Every callback is dropped when no listener was found for the key.
        if(mAdopCoupangReawardListener == null) return;
        switch(mode){
            case CALLBACK_CLOSE:
                mAdopCoupangReawardListener.onCloseAd();
                break;

            case CALLBACK_COMPLETE:
                mAdopCoupangReawardListener.onCompleteAd();
                break;

            case CALLBACK_SKIP:
                mAdopCoupangReawardListener.onSkipAd();
                break;
            case CALLBACK_CLICK:
                mAdopCoupangReawardListener.onClickAd();
                break;
            default :
                break;
        }
    }


    /**
     * Swallows the back key, so the close button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exactly one of complete or skip is sent, before close; on a failed onCreate no click was
        // possible, so skip is sent.
        if(isClicked){
            callback(CALLBACK_COMPLETE);
        } else{
            callback(CALLBACK_SKIP);
        }

        // onCreate 에서 종료되면 onStart 가 불리지 않아 spUtil 이 없을 수 있음
        if(spUtil != null){
            // Resetting to -1 makes the next launch read the device orientation afresh.
            spUtil.setData(ACTIVITY_ORIENTATION,-1);
        }

        callback(CALLBACK_CLOSE);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // After a product visit the info pill is hidden; INVISIBLE keeps its space so the layout
        // does not shift.
        if(adClickInfoLayout != null && isClicked){
            if(adClickInfoLayout.getVisibility() == View.VISIBLE){
                adClickInfoLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
