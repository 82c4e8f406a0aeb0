/*
 * Interstitial wrapper driven from Flutter over a MethodChannel. Dart calls makeInterstitial with
 * a zoneId, then load, show and isLoaded, and ad events flow back as channel method invocations.
 * initChannel must run before any ad event, because the listener sends every event through
 * mChannel. makeInterstitial must run before show or isLoaded, because both read mInterstitial.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.interstitial.InterstitialListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterInterstitial extends BaseInterstitial{
  /**
   * Created once by initChannel; later calls, even with another channel name, keep the first
   * channel.
   */
  private MethodChannel mChannel;

  public FlutterInterstitial(Activity activity) {
    super(activity);
  }

  private void makeInterstitial(String zoneId) {
    LogUtil.write_Log("FlutterInterstitial","FlutterInterstitial - OBH ");
    // mZoneid is assigned before setObject, and mInterstitial must exist once setObject returns
    // because the listener is attached to it next.
    this.mZoneid = zoneId;
    setObject();
    mListener = new InterstitialListener() {
      @Override
      public void onLoadAd() {
        LogUtil.write_Log("FlutterInterstitial","onLoadAd");
        mChannel.invokeMethod("onLoadAd", null);
      }

      @Override
      public void onShowAd() {
        LogUtil.write_Log("FlutterInterstitial","onShowAd");
        mChannel.invokeMethod("onShowAd", null);
      }

      @Override
      public void onLoadFailAd(BMAdError errorcode) {
        LogUtil.write_Log("FlutterInterstitial","onLoadFailAd");
        // Load failures are sent under the name "onFailAd" and carry only the error message, not
        // the code.
        mChannel.invokeMethod("onFailAd", errorcode.getMsg());
      }

      @Override
      public void onShowFailAd(BMAdError errorcode) {
          // Show failures are only logged, and Dart receives no event for them.
          LogUtil.write_Log("FlutterInterstitial","onShowFailAd");

      }

      @Override
      public void onCloseAd() {
        LogUtil.write_Log("FlutterInterstitial","onCloseAd");
        mChannel.invokeMethod("onCloseAd", null);
      }
    };
    this.mInterstitial.setInterstitialListener(mListener);
  }

  /**
   * 전면 광고를 띄울지 안띄울지 인터페이스를 참고하여 자유롭게 구성하십시오.
   */
  @Override
  public void show() {
    // When no ad is ready, show starts a load instead, and Dart must call show again after
    // onLoadAd.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        if (isLoaded()) {
          mInterstitial.show();
        } else {
          load();
        }
      }
    });
  }

  /**
   * 전면 광고가 로드되었는지 안되었는지 여부를 반환합니다.
   * @return boolean
   */
  @Override
  public boolean isLoaded() {
    // Reads mInterstitial directly, so makeInterstitial must have run first.
    return mInterstitial.isLoaded();
  }

  public void initChannel(BinaryMessenger messenger, String channelName) {
    // The null check makes repeated calls do nothing, keeping one handler per instance.
    if(mChannel == null) {
      mChannel = new MethodChannel(messenger, channelName);
      mChannel.setMethodCallHandler(
          new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
              // load and show reply with success right away; their outcomes arrive later as
              // listener callbacks on the same channel, and unknown method names get
              // notImplemented.
              switch (call.method) {
                case "makeInterstitial":
                  makeInterstitial(call.argument("zoneId"));
                  result.success(null);
                  break;
                case "load":
                  load();
                  result.success(null);
                  break;
                case "show":
                  show();

                  result.success(null);
                  break;
                case "isLoaded":
                  // isLoaded is the only call whose reply carries a value, a boolean.
                  result.success(isLoaded());
                  break;
                default:
                  result.notImplemented();
              }
            }
          }
      );
    }
  }
}
