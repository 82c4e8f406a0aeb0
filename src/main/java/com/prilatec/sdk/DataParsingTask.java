/*
 * Fetches a zone's waterfall. start() runs requestList on RxJava's io scheduler and hands the
 * result to the callback on the main thread. Each item of the reply's list becomes an AdEntry that
 * inherits the zone's id, country, obhversion and directNo. An empty result counts as failure, so
 * each start gives the callback one of complete or fail.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for a zone's waterfall in the background and answers on the main thread.
 */
public class DataParsingTask {
    /**
     * complete always receives a non-empty list.
     */
    public interface DataParsingTaskCallback {
        void complete(List<AdEntry> adList);

        void fail();
    }

    private final String mAdType;
    private final AdEntry mZone;
    private final Context mContext;
    private final DataParsingTaskCallback mCallback;

    public DataParsingTask(String adType, AdEntry zoneEntry, Context context, DataParsingTaskCallback callback) {
        mAdType = adType;
        mZone = zoneEntry;
        mContext = context;
        mCallback = callback;
    }

    public void start() {
        Observable.fromCallable(this::requestList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // No reply, a result other than Y, a missing list and an empty list all arrive
                    // here as an empty list.
                    if (list.isEmpty()) {
                        mCallback.fail();
                    } else {
                        mCallback.complete(list);
                    }
                }, error -> {
                    LogUtil.write_Log("", "DataParsingTask error : " + error);
                    mCallback.fail();
                });
    }

    /**
     * Blocking; it is called only from start(), on the io thread.
     */
    private List<AdEntry> requestList() {
        String url = Uri.parse(ConnectionUtil.getServerUrl() + "/zone").buildUpon()
                .appendQueryParameter("zoneid", mZone.getZoneid())
                .appendQueryParameter("adtype", mAdType)
                .appendQueryParameter("country", mZone.getCountry())
                .appendQueryParameter("obhversion", mZone.getObhversion())
                .appendQueryParameter("app", mContext.getPackageName())
                .build().toString();
        List<AdEntry> adList = new ArrayList<>();
        JSONObject response = ConnectionUtil.getJSONDataFromUrl(url);
        if (response != null && "Y".equals(response.optString("result"))) {
            JSONArray list = response.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                // Order follows the reply: item i gets order i+1 and weightorder i, so three items
                // get 1, 2, 3 and 0, 1, 2. An item that is not an object yields null here, the
                // constructor throws, and the whole start ends in fail().
                adList.add(new AdEntry(mZone, list.optJSONObject(i), i));
            }
        }
        return adList;
    }
}
