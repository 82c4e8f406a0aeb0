package ad.helper.openbidding.initialize;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.net.Uri;

import com.prilatec.sdk.ConnectionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Starts the SDK: the ad server checks the app key in the background. Until it accepts one,
 * getInitStatus() is false, and the bridges that check it (FlutterNativeAdWidget,
 * Cocos2dxInterstitial) fail their loads with error 100. The host's Activity is kept for the
 * bridges that are given only a zone id.
 */
public class BaseAuthTask {
    private static boolean initStatus = false;
    private static Activity sActivity;
    private final String mAppKey;

    public BaseAuthTask(Activity activity, String appKey) {
        sActivity = activity;
        mAppKey = appKey;
    }

    public void execute() {
        Observable.fromCallable(() -> {
                    String url = Uri.parse(ConnectionUtil.getServerUrl() + "/auth").buildUpon()
                            .appendQueryParameter("appkey", mAppKey)
                            .build().toString();
                    JSONObject response = ConnectionUtil.getJSONDataFromUrl(url);
                    return response != null && "Y".equals(response.optString("result"));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accepted -> {
                    OBHLog.write("BaseAuthTask", "app key accepted : " + accepted);
                    initStatus = accepted;
                }, error -> OBHLog.write("BaseAuthTask", "auth error : " + error));
    }

    public static boolean getInitStatus() {
        return initStatus;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
