/*
 * Loads an interstitial whose products come from CoupangConfig and shows them in
 * InterstitialCoupangActivity. loadAd splits the ad code, builds one listener, then requests the
 * products. That listener turns the reply and the screen's events into load, fail, show, click and
 * close calls on mInterstitial. A close after a click starts AdFrequency's block; while the block
 * runs, CoupangConfig answers without products, so later loads fail as no fill.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.view.InterstitialCoupangActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;

import org.json.JSONArray;

/**
 * Interstitial adapter that fetches the products and shows them in InterstitialCoupangActivity,
 * relaying its show, click and close events to mInterstitial.
 */
public class InterstitialCoupangAdapter extends InterstitialBidmad {
	private JSONArray coupangAdData;
	private String[] adcode;
	private InterstitialCoupangListener mAdopCoupangInterstitialListener;
	private boolean isClicked = false;

	public InterstitialCoupangAdapter(InterstitialModule interstitial, AdEntry adEntry, ARPMEntry labelInfo) {
		super(interstitial, adEntry, labelInfo);
	}

	@Override
	public void loadAd() {
		try {
			// Field 3 of the ad code: block time in minutes after a click.
			adcode = adEntry.getAdcode().split("\\|");
			// The listener must exist before the request, because the request's callbacks call it.
			setListener();
			loadCoupang();
		} catch (Exception e) {
			// Only errors thrown here, such as a null ad code, are load errors; a failed or empty
			// reply is reported as no fill by onFailedAd.
			new BMAdError(300).printMsg(ADS.AD_COUPANG, e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	}

	private void loadCoupang() {
		CoupangConfig.requestAd(adEntry)
				.subscribe(response -> {
					coupangAdData = response.optJSONArray("data");
					// Loaded only for Message "success" with at least one product.
					if ("success".equals(response.optString("Message")) && coupangAdData != null && coupangAdData.length() != 0) {
						mAdopCoupangInterstitialListener.onLoadAd();
					} else {
						mAdopCoupangInterstitialListener.onFailedAd();
					}
				}, error -> {
					LogUtil.write_Log(ADS.AD_COUPANG, "AdopCoupang Data Pasing Error : " + error.toString());
					mAdopCoupangInterstitialListener.onFailedAd();
				});
	}

	private void setListener() {
		mAdopCoupangInterstitialListener = new InterstitialCoupangListener() {
			@Override
			public void onLoadAd() {
				mInterstitial.loadAd(adEntry);
			}

			@Override
			public void onFailedAd() {
				new BMAdError(301).printMsg(ADS.AD_COUPANG, "Coupang Ad Data Empty");
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
			}

			@Override
			public void onShowAd() {
				mInterstitial.showAd(adEntry);
			}

			@Override
			public void onClickAd() {
				isClicked = true;
				mInterstitial.loadClicked(adEntry);
			}

			@Override
			public void onCloseAd() {
				// 광고 재호출 차단 시간
				if (isClicked && adcode.length > 3) {
					AdFrequency adFrequency = AdFrequency.getInstance(mContext);
					// A fourth field of 5 gives 5*60*1000 = 300000 ms; with three fields or fewer,
					// no block starts.
					adFrequency.setAdBlockTime(Integer.parseInt(adcode[3]) * 60 * 1000);
					adFrequency.start();
				}
				mInterstitial.loadClosed(adEntry);
			}
		};
	}

	@Override
	public void showAd() {
		// With no Activity, nothing is started and no show event is sent.
		if (mActivity != null) {
			// Registered before the start: the activity looks the listener up by listener_key.
			InterstitialCoupangActivity.setInterstitialAdopCoupangListener(adEntry.getSsid(), mAdopCoupangInterstitialListener);
			Intent intent = new Intent(mContext, InterstitialCoupangActivity.class);
			intent.putExtra("coupangAdData", coupangAdData.toString());
			intent.putExtra("listener_key", adEntry.getSsid());
			mActivity.startActivity(intent);
			// Reported right after startActivity, not when the screen is drawn.
			mAdopCoupangInterstitialListener.onShowAd();
		}
	}
}
