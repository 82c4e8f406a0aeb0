/*
 * Builds the product request for an entry as a cold Observable. On each subscription it checks the
 * click block, then does a blocking GET on an io thread and emits the JSON on the main thread. A
 * running block short-circuits with a made-up reply. A missing answer becomes an error rather than
 * a null emission, which RxJava does not allow.
 */
package com.prilatec.sdk.adapter.coupang.model;

import android.net.Uri;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoupangConfig {
    /**
     * The ad server's product answer for an entry, delivered on the main thread. While a block
     * time runs no request is made ("pass mode"): the answer then holds no product.
     */
    public static Observable<JSONObject> requestAd(AdEntry entry) {
        // Nothing runs until subscribe, and each subscriber triggers its own request.
        return Observable.fromCallable(() -> {
                    if (AdFrequency.isBlocked()) {
                        LogUtil.write_Log("CoupangConfig", "pass mode : ad block time is running");
                        // The adapter's check needs Message "success" and non-empty data, so this
                        // reply counts as no fill without touching the network.
                        return new JSONObject().put("Message", "pass").put("data", new JSONArray());
                    }
                    String url = Uri.parse(ConnectionUtil.getServerUrl() + "/coupang").buildUpon()
                            .appendQueryParameter("zoneid", entry.getZoneid())
                            .appendQueryParameter("adcode", entry.getAdcode())
                            .appendQueryParameter("ssid", entry.getSsid())
                            .build().toString();
                    JSONObject response = ConnectionUtil.getJSONDataFromUrl(url);
                    // The thrown exception reaches the subscriber's error branch, which the
                    // adapter also treats as no fill.
                    if (response == null) {
                        throw new Exception("no answer from " + url);
                    }
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
