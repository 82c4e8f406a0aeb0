/*
 * Full-screen interstitial that shows up to two products from a JSON array passed in the Intent.
 * onCreate parses the array, takes the listener stored earlier by
 * setInterstitialAdopCoupangListener under "listener_key", and pins the close button to the top
 * end corner. onStart fixes the orientation and runs initAdView once. initAdView builds the
 * entries, loads images with Picasso, wires the click, close and report handlers, requests the
 * impression URLs on background threads, and attaches the badge views. Clicks and the final
 * onDestroy reach the listener through callback, and any exception during setup finishes the
 * activity.
 */
package com.prilatec.sdk.adapter.coupang.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.InterstitialCoupangListener;
import com.prilatec.sdk.adapter.coupang.R;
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

public class InterstitialCoupangActivity extends Activity {
    private JSONArray mCoupangAdData;
    private ImageButton adCloseBtn;
    private FrameLayout adImgOneLayout;
    private FrameLayout adImgTwoLayout;
    private ImageView adImgOne;
    private ImageView adImgTwo;
    private LinearLayout adContentLayout;
    /**
     * Key under which the orientation chosen at first start is stored; -1 means unset, and
     * onDestroy resets it to -1.
     */
    public final String ACTIVITY_ORIENTATION = "orientation_activity";
    /**
     * Only these two codes are handled by callback; any other value is ignored.
     */
    private final int CALLBACK_CLOSE = 0;
    private final int CALLBACK_CLICK = 3;
    /**
     * Static, so registrations outlive each activity; nothing in this class removes entries, and a
     * later registration under the same key replaces the earlier one.
     */
    private static HashMap<String, InterstitialCoupangListener> listenerMap = new HashMap<>();
    private String listenerKey;
    /**
     * Two fixed slots; a slot is filled only when the array has that many items, and a null second
     * slot means the single-product layout.
     */
    private CoupangEntry[] coupangEntries = new CoupangEntry[2];
    /**
     * Stays null when nothing was registered under the key; callback then does nothing.
     */
    private InterstitialCoupangListener mAdopCoupangInterstitialListener = null;
    /**
     * Created only when two products are present.
     */
    private CoupangReportDialog reportingDialog = null;
    private SPUtil spUtil = null;
    // Picasso holds its targets weakly: these keep them until the images arrive.
    private Target imageTargetOne;
    private Target imageTargetTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_adop_coupang);
        try {
            Intent intent = getIntent();
            String stringArrayCoupang = intent.getStringExtra("coupangAdData");
            // A malformed extra throws here, and the catch finishes the activity.
            mCoupangAdData = new JSONArray(stringArrayCoupang);
            listenerKey = intent.getStringExtra("listener_key");
            mAdopCoupangInterstitialListener = listenerMap.get(listenerKey);

            adContentLayout = this.findViewById(R.id.adopcoupang_ad_content_layout);
            adImgOne = this.findViewById(R.id.adopcoupang_ad_image_1);
            adImgTwo = this.findViewById(R.id.adopcoupang_ad_image_2);
            adCloseBtn = this.findViewById(R.id.adopcoupang_ad_close);
            adImgOneLayout = this.findViewById(R.id.adopcoupang_ad_image_layout_1);
            adImgTwoLayout = this.findViewById(R.id.adopcoupang_ad_image_layout_2);

            int closeId = R.id.adopcoupang_ad_close;
            // Copies the layout's constraints, then ties the close button to the parent's end and
            // top, overriding the XML placement.
            ConstraintSet closeBtnSet = new ConstraintSet();
            ConstraintLayout containerLayout = findViewById(R.id.adopcoupang_ad_container);
            closeBtnSet.clone(containerLayout);
            closeBtnSet.connect(closeId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            closeBtnSet.connect(closeId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            closeBtnSet.applyTo(containerLayout);
        } catch (Exception e) {
            e.printStackTrace();
            // finish still leads to onDestroy, so the listener gets a close callback even when
            // setup fails.
            closeView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setOrientation();
        // Set up once: the first initAdView fills coupangEntries[0], so returning from a product
        // page neither stacks the views again nor repeats the impressions.
        if (coupangEntries[0] == null) {
            initAdView();
        }
    }

    // 광고 화면 방향을 가로 또는 세로로 설정.
    private void setOrientation() {
        // Resources.getSystem() gives the device's configuration, not this activity's, so a forced
        // orientation here does not feed back into the value read.
        Configuration config = Resources.getSystem().getConfiguration();  // 디바이스의 방향 정보 얻음
        spUtil = new SPUtil(this);
        int currentOrientation = spUtil.getData(ACTIVITY_ORIENTATION, -1);
        // Only the first start records the device orientation; later starts reuse the stored
        // value, so coming back from a product page keeps the same layout.
        if (currentOrientation == -1) {
            spUtil.setData(ACTIVITY_ORIENTATION, config.orientation);
            currentOrientation = config.orientation;
        }
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            adContentLayout.setOrientation(LinearLayout.HORIZONTAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            adContentLayout.setOrientation(LinearLayout.VERTICAL);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 광고 뷰 초기화. -> 받아온 데이터를 통해 뷰 조절
    private void initAdView() {
        try {
            // 광고 정보
            for (int index = 0; index < coupangEntries.length; index++) {
                // With a one-item array, the second pass skips and coupangEntries[1] stays null.
                if (mCoupangAdData.length() > index) {
                    coupangEntries[index] = new CoupangEntry();
                    JSONObject coupangObj = mCoupangAdData.getJSONObject(index);
                    coupangEntries[index].setImage(coupangObj.getString("productImage"));
                    coupangEntries[index].setTitle(coupangObj.getString("productName"));
                    coupangEntries[index].setLanding_url(coupangObj.getString("productUrl"));
                    coupangEntries[index].setImp_url(coupangObj.getString("impressionUrl"));
                    String landingUrl = coupangEntries[index].getLanding_url();
                    // Keeps everything after "url=", e.g. "...?url=abc" gives "abc". With no
                    // "url=", the landing URL itself is kept.
                    int pos = landingUrl.indexOf("url=");
                    landingUrl = pos < 0 ? landingUrl : landingUrl.substring(pos + 4);
                    // Base64.DEFAULT wraps lines and includes a trailing newline.
                    String productUrl = Base64.encodeToString(landingUrl.getBytes(), Base64.DEFAULT);
                    coupangEntries[index].setProduct_url(productUrl);
                }
            }

            //data1,2 신고하기
            if (coupangEntries[1] != null) {
                reportingDialog = new CoupangReportDialog(InterstitialCoupangActivity.this, coupangEntries);
            }

            // An empty array leaves coupangEntries[0] null, so this call throws and the catch
            // closes the activity.
            if (coupangEntries[0].getImage() != null) {
                // 이미지 URI를 이용해 Picasso 로드 (광고 이미지 1)
                Picasso.get().load(Uri.parse(coupangEntries[0].getImage())).into(imageTargetOne = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ImageView blurImgOne = new ImageView(InterstitialCoupangActivity.this);
                        // 30 dp converted to pixels for the screen density, used as the corner
                        // radius of both copies.
                        int corner = UITransfer.dpToPx(InterstitialCoupangActivity.this, 30.0f);
                        // 블러 적용
                        blurImgOne.setImageBitmap(UITransfer.applyBlur(InterstitialCoupangActivity.this, UITransfer.createCurvedBitmap(bitmap, corner), 25.0F));
                        blurImgOne.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurImgOne.setVisibility(View.VISIBLE);

                        adImgOneLayout.setVisibility(View.VISIBLE);
                        // Index 0 places the blurred copy beneath the children already in the
                        // frame, so adImgOne stays on top.
                        adImgOneLayout.addView(blurImgOne, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        adImgOne.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, corner));
                        adImgOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // With one product there is no dialog.
                        if (reportingDialog != null) {
                            reportingDialog.setAdImageOne(bitmap);
                        }
                    }

                    // A failed image leaves its slot unchanged and reports nothing to the
                    // listener.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

                // The click opens the landing URL in another activity and reports a click; this
                // activity stays, which is why onStart guards against a second setup.
                adImgOne.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LogUtil.write_Log(ADS.AD_COUPANG, "adImgOne Button Event");
                        Intent intent = new Intent(Intent.ACTION_VIEW);         //이미지 클릭 시 웹페이지로 넘어감
                        intent.setData(Uri.parse(coupangEntries[0].getLanding_url()));
                        startActivity(intent);
                        callback(CALLBACK_CLICK);
                    }
                });
            }

            if (coupangEntries[1] != null && coupangEntries[1].getImage() != null) {
                // 이미지 URI를 이용해 Picasso 로드 (광고 이미지 2)
                Picasso.get().load(Uri.parse(coupangEntries[1].getImage())).into(imageTargetTwo = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ImageView blurImgTwo = new ImageView(InterstitialCoupangActivity.this);
                        int corner = UITransfer.dpToPx(InterstitialCoupangActivity.this, 30.0f);
                        // 블러 적용
                        blurImgTwo.setImageBitmap(UITransfer.applyBlur(InterstitialCoupangActivity.this, UITransfer.createCurvedBitmap(bitmap, corner), 25.0F));
                        blurImgTwo.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurImgTwo.setVisibility(View.VISIBLE);

                        adImgTwoLayout.setVisibility(View.VISIBLE);
                        adImgTwoLayout.addView(blurImgTwo, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        adImgTwo.setImageBitmap(UITransfer.createCurvedBitmap(bitmap, corner));
                        adImgTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // No null check needed: this branch runs only when coupangEntries[1]
                        // exists, and that is also when the dialog was created.
                        reportingDialog.setAdImageTwo(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

                adImgTwo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LogUtil.write_Log(ADS.AD_COUPANG, "adImgTwo Button Event");
                        Intent intent = new Intent(Intent.ACTION_VIEW);         //이미지 클릭 시 웹페이지로 넘어감
                        intent.setData(Uri.parse(coupangEntries[1].getLanding_url()));
                        startActivity(intent);
                        callback(CALLBACK_CLICK);
                    }
                });
            } else {
                // Single product: the second slot is removed from the layout, so the first takes
                // the space.
                adImgTwoLayout.setVisibility(View.GONE);
            }
            adCloseBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LogUtil.write_Log(ADS.AD_COUPANG, "adCloseBtn Button Event");
                    closeView();
                }
            });
            // Raises the close button above its sibling views, so the image slots cannot cover it.
            adCloseBtn.bringToFront();

            // 광고 노출 URL 호출
            if (coupangEntries[0] != null && coupangEntries[0].getImp_url() != null) {
                // Android disallows network calls on the main thread, so each impression URL is
                // fetched on its own thread.
                new Thread(() -> {
                    // The response is ignored; the request itself is the impression, and each slot
                    // gets its own thread so one slow call does not hold back the other.
                    String coupangImpressionUrl = coupangEntries[0].getImp_url();
                    ConnectionUtil.getJSONDataFromUrl(coupangImpressionUrl);
                }).start();
            }

            if (coupangEntries[1] != null && coupangEntries[1].getImp_url() != null) {
                new Thread(() -> {
                    String coupangImpressionUrl = coupangEntries[1].getImp_url();
                    ConnectionUtil.getJSONDataFromUrl(coupangImpressionUrl);
                }).start();
            }

            // Two badges are attached to the container: the ad mark and a report button with a
            // click handler.
            AdSimbol adSign = new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(15F)
                    .setPosition(7)
                    .setCornerRadius(20)
                    .build();
            adSign.attachAdSign();

            AdSimbol adReport = new AdSimbol.Builder()
                    .setContext(this)
                    .setParentView(findViewById(R.id.adopcoupang_ad_container))
                    .setSize(20F)
                    .setPosition(8)
                    .setCornerRadius(20)
                    .build();
            adReport.attachAdReport().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With one product, the report page opens in a browser, passing the first
                    // product's Base64 URL; Uri.encode escapes the "+", "/", "=" and newline
                    // characters that Base64.DEFAULT can produce.
                    if (reportingDialog == null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + Uri.encode(coupangEntries[0].getProduct_url())));
                        startActivity(intent);
                    } else {
                        reportingDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeView();
        }
    }

    /**
     * Must be called before the activity starts, because onCreate reads the map only once.
     */
    public static void setInterstitialAdopCoupangListener(String key, InterstitialCoupangListener listener) {
        listenerMap.put(key, listener);
    }

    public void closeView() {
        finish();
    }

    // 뒤로가기 무시
    @Override
    public void onBackPressed() {
        // Back is ignored, so only the close button ends the ad.
        return;
    }

    private void callback(int callback) {
        // Without a registered listener, clicks and the close are dropped silently.
        if(mAdopCoupangInterstitialListener == null) {
            return;
        }
        switch (callback) {
            case CALLBACK_CLOSE:
                mAdopCoupangInterstitialListener.onCloseAd();
                break;
            case CALLBACK_CLICK:
                mAdopCoupangInterstitialListener.onClickAd();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stored orientation lets the next ad read the device orientation afresh.
        if (spUtil != null) {
            spUtil.setData(ACTIVITY_ORIENTATION, -1);
        }
        // Runs on every destroy, whether the user closed the ad or setup failed.
        callback(CALLBACK_CLOSE);
    }
}
