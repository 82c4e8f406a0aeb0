package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Banner view that walks a zone's waterfall (mAdList) one network adapter at a time until one
 * loads or the list runs out, and reloads after each interval while it runs.
 */
public class AdViewModule extends RelativeLayout {

    private AdViewBidmad AdNetworkAdapter = null;
    protected ARPMEntry labelInfo;
    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;
    /**
     * Index into mAdList of the entry being tried; 0 on a fresh load, after a success and after
     * the list is exhausted.
     */
    int nFailCount = 0;

    private DeviceInfo info = null;
    private Activity mActivity;
    private Context mContext;
    private AdViewListener mListener = null;
    private ADS.LOADSTATUS mLoadStatus = ADS.LOADSTATUS.IDLE;

    // Refresh: a main-thread timer started by each load and stopped by onPause.
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private int nInterval = 0;
    private boolean isRunning = false;
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (mLoadStatus == ADS.LOADSTATUS.LOADING) {
                // The previous load has not ended; try again after another interval.
                scheduleRefresh();
            } else {
                load();
            }
        }
    };

    /* Constructor: mContext is the application context, as in NativeAdModule. */
    public AdViewModule(Activity con) {
        super(con);
        mActivity = con;
        mContext = mActivity.getApplicationContext();
        try {
            info = new DeviceInfo(mContext);
            info.getDeviceInfo();
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad AdView init error : " + e.toString());
        }
    }

    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    public void setAdViewListener(AdViewListener listener) {
        mListener = listener;
    }

    /**
     * Seconds between loads; 0 or less stops reloading. Takes effect at once while running.
     */
    public void setInterval(int sec) {
        nInterval = sec;
        if (isRunning) {
            scheduleRefresh();
        }
    }

    public void load() {
        isRunning = true;
        mLoadStatus = ADS.LOADSTATUS.LOADING;
        nFailCount = 0;
        scheduleRefresh();
        new AdidTask().execute();
    }

    private void scheduleRefresh() {
        mRefreshHandler.removeCallbacks(mRefreshTask);
        if (isRunning && nInterval > 0) {
            mRefreshHandler.postDelayed(mRefreshTask, nInterval * 1000L);
        }
    }

    class AdidTask {
        Disposable backgroundTask;

        /**
         * The ADID lookup runs on the io scheduler; a lookup failure yields an empty string and
         * the load still continues.
         */
        protected void execute() {
            backgroundTask = Observable.fromCallable(() -> {
                        String adidString = "";
                        try {
                            adidString = Common.getADID(getContext());
                        } catch (Exception e) {
                            LogUtil.write_Log("", "ARPMLabel Adid Check Fail : " + e.getMessage());
                        }
                        return adidString;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                mAdinfo.setCountry(info.getCountry().toUpperCase());

                                DataParsingTask dataParsingTask = new DataParsingTask(ADS.ADTYPE.TYPE_BANNER.getName(), mAdinfo, getContext(), new DataParsingTask.DataParsingTaskCallback() {
                                    @Override
                                    public void complete(List<AdEntry> adList) {
                                        mAdList = adList;
                                        mAdinfo = mAdList.get(nFailCount);
                                        removeBannerView();
                                        callAdNetwork(mAdinfo.getAdtype());
                                    }

                                    @Override
                                    public void fail() {
                                        LogUtil.write_Log("", "AdView Data Parsing Failed");
                                        mLoadStatus = ADS.LOADSTATUS.IDLE;
                                        if (mListener != null) {
                                            mListener.onLoadFailAd(new BMAdError(113).printMsg(null, "AdView Data Parsing Failed"));
                                        }
                                    }
                                });
                                dataParsingTask.start();

                                backgroundTask.dispose();
                            }
                            , error -> {
                                LogUtil.write_Log("", "AdidLogApiTask subscribe onError : " + error.toString());
                                new BMAdError(113).printMsg(null, error.getMessage());
                            }
                    );
        }
    }

    /**
     * Called by the adapter before it adds its banner, so nothing is removed here.
     */
    public void loadSuccess(AdEntry entry) {
        nFailCount = 0;
        mLoadStatus = ADS.LOADSTATUS.LOADED;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), entry);  // send log

        if (mListener != null) {
            mListener.onLoadAd();
        }
    }

    /**
     * Advances the cursor and tries the next entry; past the end it logs no-show and reports 111.
     */
    public void loadFailed(String failType, AdEntry entry) {
        nFailCount++;
        removeBannerView();
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), failType, entry);  // send log

        if (nFailCount < mAdList.size()) {
            mAdinfo = mAdList.get(nFailCount);
            callAdNetwork(mAdinfo.getAdtype());
        } else {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), entry);  // send log
            nFailCount = 0;
            mLoadStatus = ADS.LOADSTATUS.IDLE;
            if (mListener != null) {
                mListener.onLoadFailAd(new BMAdError(100 + 11).printMsg());
            }
        }
    }

    public void loadClicked(AdEntry entry) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), entry);  // send log
        if (mListener != null) {
            mListener.onClickAd();
        }
    }

    /**
     * On the first attempt (cursor 0) the weighted pick replaces the passed type and moves the
     * cursor to the picked entry; only later attempts send the request log.
     */
    final void callAdNetwork(String nAdType) {
        try {
            if (nFailCount < 1) {
                AdWeight adWeight = new AdWeight(mContext, mAdList, ADS.ADTYPE.TYPE_BANNER.getName());
                AdEntry weightEntry = adWeight.applyWeight(mAdinfo, 0);

                if (weightEntry == null) {
                    // No weighted pick: the last entry, so loadFailed goes straight to the end.
                    nFailCount = (mAdList.size() - 1);
                    mAdinfo = mAdList.get(nFailCount);
                    new BMAdError(114).printMsg();
                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
                    return;
                } else {
                    nFailCount = weightEntry.getWeightorder();
                    mAdinfo = weightEntry;
                    nAdType = weightEntry.getAdtype();
                }
            } else {
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);  // send log
            }

            String adNetworkPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.ADVIEW.VALUE, nAdType);
            AdNetworkAdapter = new Reflection<AdViewBidmad>().createInstance(Reflection.getConstructor(adNetworkPath, AdViewModule.class, AdEntry.class, ARPMEntry.class), this, mAdinfo, labelInfo);

            if (AdNetworkAdapter == null) {
                throw new Exception(adNetworkPath + " is not supported!!");
            } else {
                AdNetworkAdapter.loadAd();
            }
        } catch (Exception e) {
            new BMAdError(115).printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
        }
    }

    /** Clears the previous banner before each attempt. */
    final void removeBannerView() {
        removeAllViews();
    }

    /**
     * Centres the banner in this view, keeping the size the adapter gave it; returns it to add.
     */
    public View setPlaceCenter(View view, AdEntry entry) {
        ViewGroup.LayoutParams size = view.getLayoutParams();
        RelativeLayout.LayoutParams params = size == null
                ? new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new RelativeLayout.LayoutParams(size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        LogUtil.write_Log("", "AdView setPlaceCenter : " + entry.getbSize());
        return view;
    }

    /** Stops the refresh and pauses the adapter. */
    public void onPause() {
        isRunning = false;
        mRefreshHandler.removeCallbacks(mRefreshTask);
        if (AdNetworkAdapter != null) {
            AdNetworkAdapter.onPause();
        }
    }

    /** Every resume starts a full new load. */
    public void onResume() {
        load();
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public Context getCurrentContext() {
        return mContext;
    }
}
