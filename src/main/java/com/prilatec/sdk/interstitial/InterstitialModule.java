package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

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
 * Interstitial ad that walks a zone's waterfall (mAdList), one network adapter at a time, until
 * one loads or the list runs out. The loaded adapter shows the ad and reports its events back here.
 */
public class InterstitialModule {
    private InterstitialBidmad AdNetworkAdapter = null;
    private InterstitialListener mListener = null;
    protected ARPMEntry labelInfo;
    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList;
    /** Index into mAdList of the entry being tried. */
    int nFailCount = 0;

    final Activity mActivity;
    final Context mContext;
    private DeviceInfo info;
    private ADS.LOADSTATUS mStatus = ADS.LOADSTATUS.IDLE;

    public InterstitialModule(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        info = new DeviceInfo(mContext);
        info.getDeviceInfo();
    }

    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    /** setAdInfo must have run first. */
    public void load() {
        mStatus = ADS.LOADSTATUS.LOADING;
        nFailCount = 0;
        new AdidTask().execute();
    }

    /** Shows the loaded ad, or reports a show failure when none is loaded. */
    public void show() {
        if (isLoaded() && AdNetworkAdapter != null) {
            AdNetworkAdapter.showAd();
        } else {
            if (mAdinfo != null) {
                ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), mAdinfo);  // send log
            }
            if (mListener != null) {
                mListener.onShowFailAd(new BMAdError(116).printMsg());
            }
        }
    }

    public boolean isLoaded() {
        return mStatus == ADS.LOADSTATUS.LOADED;
    }

    class AdidTask {
        Disposable backgroundTask;

        /** The ADID lookup runs on the io scheduler; a failure gives "" and the load goes on. */
        protected void execute() {
            backgroundTask = Observable.fromCallable(() -> {
                        String adidString = "";
                        try {
                            adidString = Common.getADID(mContext);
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

                                DataParsingTask dataParsingTask = new DataParsingTask(ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), mAdinfo, mContext, new DataParsingTask.DataParsingTaskCallback() {
                                    @Override
                                    public void complete(List<AdEntry> adList) {
                                        mAdList = adList;
                                        mAdinfo = mAdList.get(nFailCount);
                                        callAdNetwork(mAdinfo.getAdtype());
                                    }

                                    @Override
                                    public void fail() {
                                        LogUtil.write_Log("", "Interstitial Data Parsing Failed");
                                        mStatus = ADS.LOADSTATUS.IDLE;
                                        if (mListener != null) {
                                            mListener.onLoadFailAd(new BMAdError(113).printMsg(null, "Interstitial Data Parsing Failed"));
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
     * On the first attempt (cursor 0) the weighted pick replaces the passed type and moves the
     * cursor to the picked entry; later attempts send the request log.
     */
    final void callAdNetwork(String nAdType) {
        try {
            if (nFailCount < 1) {
                AdWeight adWeight = new AdWeight(mContext, mAdList, ADS.ADTYPE.TYPE_INTERSTITIAL.getName());
                AdEntry weightEntry = adWeight.applyWeight(mAdinfo, 0);

                if (weightEntry == null) {
                    // No weighted pick: from the last entry, loadFailed ends the waterfall.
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
                ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);  // send log
            }

            String adNetworkPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.INTERSTITIAL.VALUE, nAdType);
            AdNetworkAdapter = new Reflection<InterstitialBidmad>().createInstance(Reflection.getConstructor(adNetworkPath, InterstitialModule.class, AdEntry.class, ARPMEntry.class), this, mAdinfo, labelInfo);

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

    public void loadAd(AdEntry entry) {
        nFailCount = 0;
        mStatus = ADS.LOADSTATUS.LOADED;
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), entry);  // send log
        if (mListener != null) {
            mListener.onLoadAd();
        }
    }

    /** Logs the failure and tries the next entry; past the last one, reports error 111. */
    public void loadFailed(String type, AdEntry entry) {
        nFailCount++;
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), type, entry);  // send log

        if (nFailCount < mAdList.size()) {
            mAdinfo = mAdList.get(nFailCount);
            callAdNetwork(mAdinfo.getAdtype());
        } else {
            ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), entry);  // send log
            nFailCount = 0;
            mStatus = ADS.LOADSTATUS.IDLE;
            if (mListener != null) {
                mListener.onLoadFailAd(new BMAdError(111).printMsg());
            }
        }
    }

    public void showAd(AdEntry entry) {
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), entry);  // send log
        if (mListener != null) {
            mListener.onShowAd();
        }
    }

    /** Logged only: the listener has no click event. */
    public void loadClicked(AdEntry entry) {
        ConnectionUtil.send_Log(mContext, ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), entry);  // send log
    }

    /** The shown ad is used up: a new load is needed before the next show. */
    public void loadClosed(AdEntry entry) {
        mStatus = ADS.LOADSTATUS.IDLE;
        if (mListener != null) {
            mListener.onCloseAd();
        }
    }
}
