/*
 * Native ad shown inside a Flutter platform view. The constructor inflates the container layout
 * that getView returns, resolves the ad layout and its asset view ids by name, and opens a
 * MethodChannel that this object handles itself. Dart then calls makeNativeAd with a zoneId to
 * build and bind the ad, loadWidget to load it and removeWidget to clear it. On a successful load
 * the listener adds the ad view to the native_ad_container frame and notifies Dart, and failures
 * and clicks are sent over the channel as well. dispose clears the view and detaches the handler.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.nativead.BaseNativeAd;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.nativead.NativeListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class FlutterNativeAdWidget extends BaseNativeAd implements PlatformView, MethodChannel.MethodCallHandler {
    private MethodChannel mChannel;
    /**
     * Root view handed to Flutter; containerLayout is the frame inside it that receives the ad
     * view.
     */
    private View nativeContainerLayout;
    private FrameLayout containerLayout;

    private int containerLayoutId;
    /**
     * These ids are resolved in the constructor and passed to setViewForInteraction when
     * makeNativeAd runs.
     */
    private int nativeContainerId;
    private int mainMediaId;
    private int iconId;
    private int bodyId;
    private int titleId;
    private int actionButtonId;

    public FlutterNativeAdWidget(Activity activity, BinaryMessenger messenger, String channelName,
                                 String layoutName) {
        super(activity);
        this.containerLayoutId = R.layout.flutter_nativead_container_widget;
        nativeContainerLayout =
                View.inflate(mActivity, containerLayoutId, null);
        setNativeAdView(layoutName);
        initChannel(messenger, channelName);
    }

    private void initChannel(BinaryMessenger messenger, String channelName) {
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channelName);
            mChannel.setMethodCallHandler(this);
        }
    }

    private void setNativeAdView(String layoutName) {
        // The ad layout is looked up by name at runtime, so Dart can pick any layout in the app
        // package; getIdentifier returns 0 for an unknown name.
        nativeContainerId =
                mActivity.getResources().getIdentifier(layoutName, "layout", mActivity.getPackageName());
        View.inflate(mActivity, nativeContainerId, null);

        // Each library id is turned into its full resource name and looked up again under the app
        // package name, so the result matches the id as the app defines it, or 0 if the app has
        // none.
        mainMediaId =
                mActivity.getResources()
                        .getIdentifier(mActivity.getResources().getResourceName(R.id.AD_MAIN), "id", mActivity.getPackageName());
        iconId =
                mActivity.getResources()
                        .getIdentifier(mActivity.getResources().getResourceName(R.id.AD_ICON), "id", mActivity.getPackageName());
        bodyId =
                mActivity.getResources()
                        .getIdentifier(mActivity.getResources().getResourceName(R.id.AD_BODY), "id", mActivity.getPackageName());
        titleId =
                mActivity.getResources()
                        .getIdentifier(mActivity.getResources().getResourceName(R.id.AD_TITLE), "id", mActivity.getPackageName());
        actionButtonId =
                mActivity.getResources()
                        .getIdentifier(mActivity.getResources().getResourceName(R.id.AD_BUTTON), "id", mActivity.getPackageName());
    }

    private void makeNativeAd(String zoneId) {
        this.mZoneId = zoneId;
        setObject();
        // containerLayout is assigned only here, so removeView and the load callback depend on
        // makeNativeAd having run.
        containerLayout = nativeContainerLayout.findViewById(R.id.native_ad_container);
        setViewForInteraction(
                nativeContainerId, mainMediaId, iconId, bodyId, titleId, actionButtonId);
        // mListener is a field initializer, so it already exists by the time the constructor body
        // or makeNativeAd runs.
        mNativeAd.setNativeListener(mListener);
    }

    @Override
    public View getView() {
        return nativeContainerLayout;
    }

    @Override
    public void dispose() {
        removeView();
        // Clearing the handler stops further Dart calls from reaching a disposed view.
        mChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Each call is answered as soon as its work starts; load results reach Dart later through
        // the listener.
        switch (methodCall.method) {
            case "makeNativeAd":
                makeNativeAd(methodCall.argument("zoneId"));
                result.success(null);
                break;
            case "loadWidget":
                loadWidget();
                result.success(null);
                break;
            case "removeWidget":
                removeView();
                result.success(null);
                break;
        }
    }

    public void loadWidget() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Before initialization, a BMAdError with code 100 goes to the listener, so Dart
                // receives onFailAd with its message.
                if(!BaseAuthTask.getInitStatus()) {
                    BMAdError error = new BMAdError(100).printMsg();

                    if (mListener != null) {
                        mListener.onLoadFailAd(error);
                    }
                    return;
                }
                // Any earlier ad view is removed before loading, so the container never holds two
                // ad views after the next onLoadAd.
                removeView();

                // The load is skipped without any reply event if makeNativeAd has not built
                // mNativeAd.
                if (mNativeAd != null) {
                    mNativeAd.load();
                }
            }
        });
    }

    public void removeView() {
        removeNativeAdView();
        containerLayout.removeAllViews();
    }

    private NativeListener mListener = new NativeListener() {
        @Override
        public void onLoadAd() {
            // The ad view joins the container only on success, so after a failed load the
            // container stays empty.
            containerLayout.addView(mNativeAd);
            OBHLog.write("FlutterNativeAdWidget", "onLoadAd");
            mChannel.invokeMethod("onLoadAd", null);
        }

        @Override
        public void onLoadFailAd(BMAdError errorcode) {
            OBHLog.write("FlutterNativeAdWidget", "onLoadFailAd");
            mChannel.invokeMethod("onFailAd", errorcode.getMsg());
        }

        @Override
        public void onClickAd() {
            OBHLog.write("FlutterNativeAdWidget", "onClickAd");
            mChannel.invokeMethod("onClickAd", null);
        }
    };
}
