/*
 * Drives a banner ad from Dart over a MethodChannel, without hosting a view of its own. Calls from
 * Dart arrive in one handler, which turns the method name into a command number and then
 * dispatches to makeAdView, load, setInterval, hide, show or remove. initChannel must run first,
 * because the ad listener reports load, failure and click events back through that same channel.
 * Until makeAdView has run, the UI-thread methods find mAdView null and skip their work. Each ad
 * made through the channel is also recorded in the static AdViewMap, under a key chosen by Dart.
 */
package ad.helper.openbidding.adview.flutterwidget;

import ad.helper.openbidding.adview.BaseAdView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterBannerRefinedWidgetController extends BaseAdView{
    private MethodChannel mChannel;
    private String key;
    /**
     * Static, so it is shared by every controller and outlives them. HashMap.put replaces an
     * earlier entry for the same key: two makeAdView calls with key "a" leave only the second ad
     * mapped.
     */
    public final static Map<String, AdViewModule> AdViewMap = new HashMap<String, AdViewModule>();

    public FlutterBannerRefinedWidgetController(Activity activity, BinaryMessenger binaryMessenger){
        super(activity);
    }

    /**
     * Records the zone, calls setObject, then attaches a listener that forwards each ad event to
     * Dart by name. mAdView must be non-null once setObject returns, because the listener is set
     * on it without a check.
     */
    public void makeAdView(String zoneId){
        mZoneid = zoneId;
        setObject();
        mListener = new AdViewListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("FlutterBannerAd", "onLoadAd");
                mChannel.invokeMethod("onLoadAd", null);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                LogUtil.write_Log("FlutterBannerAd", "onLoadFailAd");
                mAdView.onPause();
                mChannel.invokeMethod("onFailAd", error.getMsg());
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("FlutterBannerAd", "onClickAd");
                mChannel.invokeMethod("onClickAd", null);
            }
        };
        mAdView.setAdViewListener(mListener);
    }

    @Override
    public void load(){
        LogUtil.write_Log("FlutterBannerAd", "FlutterBannerWidget - OBH ");
        LogUtil.write_Log("FlutterBannerAd", " Flutter addView for Widget ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.load();
                }

            }
        });
    }

    /**
     * Detaches the ad from whatever parent holds it, and does nothing when it is not attached. It
     * runs on the caller's thread, so removeBanner wraps it in a UI-thread task.
     */
    public void removeView(){
        if (mAdView != null && mAdView.getParent() != null) {
            LogUtil.write_Log("FlutterBannerAd", "Flutter banner AD remove : ");
            ((ViewGroup)mAdView.getParent()).removeView(mAdView);
        }

    }
    /**
     * Pauses the ad and then detaches it on the UI thread. The view object stays in mAdView and in
     * AdViewMap.
     */
    public void removeBanner() {
        LogUtil.write_Log("FlutterBannerAd", "Flutter AdView Hide : ");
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
     * GONE, unlike INVISIBLE, also frees the layout space the banner took; showBannerView undoes
     * it with VISIBLE.
     */
    public void hideBannerView() {
        LogUtil.write_Log("FlutterBannerAd", "Flutter AdView Hide : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showBannerView(){
        LogUtil.write_Log("FlutterBannerAd", "Flutter AdView Show : ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdView != null){
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the first call builds the channel and its handler. Later calls keep the first channel
     * even when given another name, though each still turns on SDK debugging.
     */
    public void initChannel(BinaryMessenger messenger, String ch_num) {
        Common.setDebugging(true);
        if(mChannel == null) {
            mChannel = new MethodChannel(messenger, ch_num);

            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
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
                    LogUtil.write_Log("FlutterBannerAdWidgetView","call.method = " + call.method);
                    // Name-to-number step: any name not listed ends as -1, which the second switch
                    // answers with notImplemented.
                    int method_cmd = -1;
                    switch (call.method) {  //메소드별 분기처리
                        case "makeAdView":
                            method_cmd = 0;
                            break;
                        case "load":
                            method_cmd = 1;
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

                    // Each known command answers success once it is handed on, so Dart's future
                    // completes; the view work itself runs later on the UI thread.
                    switch (method_cmd){
                        case 0 :    //makeAdView

                            // Both values come from the call's argument map. The ad is stored
                            // under key only after makeAdView has run, so key "a" with zone "z"
                            // maps "a" to the ad made for "z".
                            key = call.argument("key");
                            String zoneId = call.argument("zoneId");

                            makeAdView(zoneId);

                            AdViewMap.put(key, mAdView);
                            LogUtil.write_Log("FlutterBannerAdWidgetView","Native Side key / zoneid : " + key +"/"+ zoneId);
                            result.success(null);
                            break;
                        case 1 :    //load
                            load();
                            result.success(null);
                            break;
                        case 2 :    //setInterval
                            // sec must arrive as an integer, because it is unboxed straight into
                            // int.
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
            });
        }
    }
}
