/*
 * Interstitial wrapper that keeps one instance per zone id in the shared mInstanceMap and reports
 * ad events to native code through the JNI methods declared at the bottom. getInstance looks up or
 * creates the instance, and the constructor attaches a listener that forwards load, show,
 * load-fail and close events with the zone id. load refuses to run until the SDK reports
 * initialization, and otherwise posts the real load to the activity's UI thread.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.util.Log;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class Cocos2dxInterstitial extends BaseInterstitial{
  private static String LOG_TAG = Cocos2dxInterstitial.class.getSimpleName();

  public Cocos2dxInterstitial(String _zoneid) {
    super(_zoneid);
    // The listener is attached during construction, so every instance handed out by getInstance
    // can load straight away.
    makeInterstitial();
  }

  public static Cocos2dxInterstitial getInstance(String _zoneid) {
    OBHLog.write(LOG_TAG, "cocos2dx call getInstance");
    // Repeat calls with the same zone id return the cached object instead of building a second ad.
    if(mInstanceMap.containsKey(_zoneid)) {
      return (Cocos2dxInterstitial)mInstanceMap.get(_zoneid);
    }

    Cocos2dxInterstitial newInstance = new Cocos2dxInterstitial(_zoneid);
    mInstanceMap.put(_zoneid, newInstance);
    return newInstance;
  }

  private void makeInterstitial() {
    OBHLog.write(LOG_TAG, "cocos2dx call makeInterstitial");

    setObject();
    OBHLog.write(LOG_TAG, "InterstitialListener");
    mListener = new InterstitialListener() {
      @Override
      public void onLoadAd() {
        Log.e("bidmad", "onLoadAd");
        onLoadAdCb(mZoneid);
      }

      @Override
      public void onShowAd() {
        Log.e("bidmad", "onShowAd");
        onShowAdCb(mZoneid);
        // With sAutoReload set, a new load starts as soon as an ad is shown, so the next show can
        // find one ready.
        if (sAutoReload) {
          load();
        }
      }

      @Override
      public void onLoadFailAd(BMAdError adError) {
        Log.e("bidmad", "onLoadFailAd");
        // The error reaches native code as one string in the form "[code] message".
        onLoadFailAdCb(mZoneid, "[" + adError.getErrorcode() + "] " + adError.getMsg());
      }

      @Override
      public void onShowFailAd(BMAdError adError) {
        Log.e("bidmad", "onShowFailAd");
      }

      @Override
      public void onCloseAd() {
        Log.e("bidmad", "onCloseAd");
        onCloseAdCb(mZoneid);
      }
    };
    this.mInterstitial.setInterstitialListener(mListener);
  }

  @Override
  public void load() {
    OBHLog.write(LOG_TAG, "cocos2dx call load");
    OBHLog.write(LOG_TAG, "mInterstitial null check : " + (mInterstitial == null));
    // Before initialization, a BMAdError with code 100 goes through the listener's onLoadFailAd on
    // the calling thread, so native code receives onLoadFailAdCb.
    if(!BaseAuthTask.getInitStatus()) {
      BMAdError error = new BMAdError(100).printMsg();

      if (mListener != null) {
        mListener.onLoadFailAd(error);
      }
      return;
    }

    // The actual load is posted to the activity's UI thread rather than run on the calling thread.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        mInterstitial.load();
      }
    });
  }

  @Override
  public void show() {
    OBHLog.write(LOG_TAG, "cocos2dx call show");
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        // A show with no ready ad starts a load instead, and native code must call show again
        // after onLoadAdCb.
        if (isLoaded()) {
          mInterstitial.show();
        } else {
          load();
        }
      }
    });
  }

  /**
   * These are implemented in native code and bound through JNI; each takes the zone id so one
   * native handler can serve several zones.
   */
  private native void onLoadAdCb(String _zoneid);
  private native void onShowAdCb(String _zoneid);
  private native void onLoadFailAdCb(String _zoneid, String _errMsg);
  private native void onCloseAdCb(String _zoneid);
}
