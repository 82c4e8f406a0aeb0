/*
 * Shows a banner ad inside a Flutter platform view and lets Dart drive it over a MethodChannel
 * that the constructor opens at once. Flutter takes the inflated layout from getView. Dart then
 * calls makeAdView with a zone, then loadWidget, which on the UI thread wraps the ad in a
 * centering RelativeLayout and adds that wrapper to the layout's ConstraintLayout. The ad, its
 * wrapper and the channel are the state the methods share; removeView clears both views from their
 * parents so the ad can be attached again. dispose detaches the banner and stops the channel from
 * delivering calls.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.R;
import ad.helper.openbidding.adview.BaseAdView;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class FlutterBannerWidget extends BaseAdView implements PlatformView, MethodChannel.MethodCallHandler {
    private MethodChannel mChannel;
    /**
     * Wrapper that centers the ad. It is remade on every load, so removeView must detach the
     * previous one first, or old wrappers would stay in the layout.
     */
    private RelativeLayout relativeLayout;
    /**
     * Root inflated once in the constructor with no parent. Flutter embeds it through getView, and
     * it outlives every ad placed in it.
     */
    private View mBannerView;
    public FlutterBannerWidget(Activity activity, BinaryMessenger messenger, String ch_num){
        super(activity);

        mBannerView = LayoutInflater.from(activity).inflate(R.layout.flutter_banner_widget, null);

        initChannel(messenger, ch_num);
    }

    @Override
    public View getView() {
        return mBannerView;
    }

    @Override
    public void dispose() {
        removeBanner();
        mChannel.setMethodCallHandler(null);
    }

    /**
     * Reached only through the makeAdView channel call. The wrapper made here is replaced by load
     * before anything is added to a layout.
     */
    private void makeAdView(String zoneId){
        mZoneid = zoneId;
        // Detaches a banner made earlier while its wrapper is still known.
        removeView();
        setObject();
        relativeLayout = new RelativeLayout(mActivity);
        mListener = new AdViewListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("FlutterBanner", "onLoadAd");
                mChannel.invokeMethod("onLoadAd", null);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                LogUtil.write_Log("FlutterBanner", "onLoadFailAd");
                // Pauses the ad, then reports the error message to Dart under "onLoadFailAd".
                mAdView.onPause();
                mChannel.invokeMethod("onLoadFailAd", error.getMsg());
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("FlutterBanner", "onClickAd");
                mChannel.invokeMethod("onClickAd", null);
            }
        };
        mAdView.setAdViewListener(mListener);
    }

    @Override
    public void load(){
        LogUtil.write_Log("FlutterBanner", "FlutterBannerWidget - OBH ");
        LogUtil.write_Log("FlutterBanner", " Flutter addView for Widget ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // addView throws IllegalStateException for a view that still has a parent. Without
                // this step, a second load would fail when re-adding the ad or its wrapper.
                removeView();
                if(mAdView != null){
                    mAdView.load();

                    relativeLayout = new RelativeLayout(mActivity);
                    // The wrapper fills the widget while the ad keeps its own size, so
                    // CENTER_IN_PARENT places the ad in the middle of the widget's area.
                    RelativeLayout.LayoutParams wrapperLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT );

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT );
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

                    mAdView.setLayoutParams(layoutParams);
                    relativeLayout.addView(mAdView);
                    // The ConstraintLayout is looked up from the inflated root on each load, and
                    // the wrapper is added to it rather than to the root itself.
                    ConstraintLayout layout = mBannerView.findViewById(R.id.flutterBannerWidgetLayout);
                    layout.addView(relativeLayout, wrapperLayoutParams);
                }

            }
        });
    }

    /**
     * Detaches the ad and then its wrapper, each only when attached. It runs on the caller's
     * thread: load and removeBanner call it inside UI-thread tasks, and makeAdView calls it from
     * the channel handler, which Flutter runs on the main thread.
     */
    public void removeView(){
        if (mAdView != null && mAdView.getParent() != null) {
            LogUtil.write_Log("", "Flutter banner AD remove : ");
            ((ViewGroup)mAdView.getParent()).removeView(mAdView);
        }
        if (relativeLayout != null && relativeLayout.getParent() != null) {
            LogUtil.write_Log("", "Flutter banner AD remove Layout : ");
            ((ViewGroup)relativeLayout.getParent()).removeView(relativeLayout);
        }

    }
    public void removeBanner() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.onPause();
                    removeView();
                }

            }
        });
    }

    /**
     * Hides the wrapper as well as the ad, so neither leaves space in the widget; showBannerView
     * restores both.
     */
    public void hideBannerView() {
        LogUtil.write_Log("", "Flutter AdView Hide : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.setVisibility(View.GONE);
                }
                if( relativeLayout != null ){
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showBannerView(){
        LogUtil.write_Log("", "Flutter AdView Show : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.setVisibility(View.VISIBLE);
                }
                if( relativeLayout != null ){
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the first call creates the channel and makes this object its handler; the constructor
     * is the normal caller.
     */
    public void initChannel(BinaryMessenger messenger, String ch_num) {
        Log.d("bidmad", "initChannel : " + ch_num);
        Common.setDebugging(true);
        if(mChannel == null){
            mChannel = new MethodChannel(messenger, ch_num);
            mChannel.setMethodCallHandler(this);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        /* 네이티브는 메소드 호출시에
         * 호출한 메소부 명 (method)과
         * 파라미터(argument)를 받는다
         *
         * MethodCall call에는 넘어온 정보를 담고있다
         * call.method는 메소드 이름,
         * call.argument("파라미터명")은 넘어온 인자값이다
         * */
        LogUtil.write_Log("FlutterBanner","call.method = " + call.method);
        int method_cmd = -1;
        // zoneId is read only for makeAdView; every other command leaves it empty.
        String zoneId = "";
        switch (call.method) {  //메소드별 분기처리
            case "loadWidget":
                method_cmd = 0;
                break;
            case "makeAdView":
                method_cmd = 1;
                zoneId = call.argument("zoneId");
                break;
            case "setInterval":
                method_cmd = 2;
                break;
            case "hideBanner":
                method_cmd = 3;
                break;
            case "showBanner":
                method_cmd = 4;
                break;
            case "removeBanner":
                method_cmd = 5;
                break;
            default:
                method_cmd = -1;
                break;
        }

        // Each known command replies success once its work is posted, not when the UI work
        // finishes.
        switch (method_cmd){

            case 0 :    //loadWidget
                load();
                result.success(null);
                break;
            case 1 :    //makeAdView
                makeAdView(zoneId);
                result.success(null);
                break;
            case 2 :    //setInterval
                // sec must arrive as an integer, because it is unboxed straight into int before
                // setInterval.
                int interval = call.argument("sec");
                setInterval(interval);
                result.success(null);

                break;
            case 3 :    //hideBanner
                hideBannerView();
                result.success(null);
                break;
            case 4 :    //showBanner
                showBannerView();
                result.success(null);
                break;
            case 5 :    //removeBanner
                removeBanner();
                result.success(null);
                break;
            default: result.notImplemented();   //작성되지 않은 메소드명이 전달 될 경우
        }
    }
}
