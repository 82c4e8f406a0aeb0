/*
 * Loads a reward ad by requesting product data and shows it by launching a full-screen activity.
 * loadAd splits the ad code on "|", builds the listener, then subscribes to requestAd. The
 * response picks onLoadAd or onFailedAd, and each forwards to mReward. showAd registers the
 * listener in the activity's static map under the ssid, reads the block minutes from the fourth
 * code field, and passes the product JSON, the minutes and the ssid through the Intent. A click
 * sets isClicked, so that the later close starts an AdFrequency block of that many minutes.
 */
package com.prilatec.sdk.adapter.coupang;

import android.content.Intent;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.model.CoupangConfig;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;

import org.json.JSONArray;

public class RewardCoupangAdapter extends RewardBidmad {
	/**
	 * Set only when a response arrives; showAd serializes it into the Intent, so showAd needs a
	 * finished load first.
	 */
	private JSONArray coupangAdData;
	/**
	 * Fields of the ad code; only index 3 is read here, as a count of minutes.
	 */
	private String[] adcode;
	/**
	 * Minutes, converted to milliseconds on close; it stays 0 when the code has fewer than four
	 * fields.
	 */
	private int serverTimeData;
	private RewardCoupangListener mAdopCoupangRewardListener;
	/**
	 * Never reset within this object, so after one click every later close starts a block.
	 */
	private boolean isClicked = false;

	public RewardCoupangAdapter(RewardModule reward, AdEntry adEntry, ARPMEntry labelInfo) {
		super(reward, adEntry, labelInfo);
	}

	@Override
	public void loadAd() {
		try {
			// split takes a regex, so the pipe is escaped; "a|b|c|15" gives four fields with
			// adcode[3] = "15".
			adcode = adEntry.getAdcode().split("\\|");   // 네 번째 값: 광고 재노출 차단 시간(분)
			LogUtil.write_Log(ADS.AD_COUPANG,"loadReward");

			// Must run before loadCoupang, because the subscriber callbacks call
			// mAdopCoupangRewardListener.
			setListener();
			loadCoupang();
		} catch (Exception e) {
			// An exception here is reported as TYPE_FAIL, while an empty or failed response goes
			// through onFailedAd as TYPE_NOFILL.
			BMAdError adError = new BMAdError(300);
			adError.printMsg(ADS.AD_COUPANG, e.getMessage());
			mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
		}
	}

	private void loadCoupang(){
		CoupangConfig.requestAd(adEntry)
				.subscribe(response -> {
					if (response == null) {
						mAdopCoupangRewardListener.onFailedAd();
						LogUtil.write_Log(ADS.AD_COUPANG, "coupangApiResponseData null : ");
					} else {
						String responseString = response.getString("Message");
						coupangAdData = response.getJSONArray("data"); //쿠팡 광고 데이터
						LogUtil.write_Log(ADS.AD_COUPANG,"coupangApiResponseData : " + response.toString());
						// A load counts only when Message is exactly "success" and data holds at
						// least one item.
						if (responseString.equals("success") && coupangAdData != null && coupangAdData.length() != 0) {
							mAdopCoupangRewardListener.onLoadAd();
						} else {
							mAdopCoupangRewardListener.onFailedAd();
							LogUtil.write_Log(ADS.AD_COUPANG,"coupangAdData.length() 0 : ");
						}
					}
				}, error -> {
					LogUtil.write_Log(ADS.AD_COUPANG,"AdopCoupang Data Pasing Error : " + error.toString());
					mAdopCoupangRewardListener.onFailedAd();
				});
	}

	private void setListener() {
		// Listener 설정
		mAdopCoupangRewardListener = new RewardCoupangListener() {
			@Override
			public void onLoadAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onLoadAd");
				mReward.nSuccesCode = ADS.AD_COUPANG;
				mReward.loadAd(adEntry); // Load Complete Callback

			}

			@Override
			public void onFailedAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onFailedAd");
				BMAdError adError = new BMAdError(301);
				adError.printMsg(ADS.AD_COUPANG, "Coupang Ad Data Empty");

				mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry); // Load Failed Callback
			}

			@Override
			public void onCloseAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onCloseAd");
				// 광고 재호출 차단 시간
				if (isClicked) {
					AdFrequency adFrequency = AdFrequency.getInstance(mContext);
					// Minutes to milliseconds: 15 gives 15 * 60 * 1000 = 900000.
					adFrequency.setAdBlockTime(serverTimeData * 60 * 1000);
					adFrequency.start();
				}
				mReward.loadClosed(adEntry); // Event Close Callback
			}

			@Override
			public void onClickAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onClickAd");
				isClicked = true;
				mReward.loadClicked(adEntry); // Event Click Callback
			}

			@Override
			public void onShowAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onShowAd");
				mReward.showAd(adEntry); 	// Show Complete Callback
			}

			@Override
			public void onCompleteAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onCompleteAd");
				mReward.loadCompleted(adEntry); // Event Completed Callback
			}

			@Override
			public void onSkipAd() {
				LogUtil.write_Log(ADS.AD_COUPANG,"onSkippedAd");
				mReward.loadSkipped(adEntry); // Event Skipped Callback
			}
		};
	}

	@Override
	public void showAd() {
		if (mActivity != null) {
			RewardCoupangActivity.setRewardAdopCoupangListener(adEntry.getSsid(), mAdopCoupangRewardListener); // 액티비티에서 사용할 listener 등록
			// split never yields null elements, so the length check is the real guard.
			if (adcode.length > 3 && adcode[3] != null) {
				serverTimeData = Integer.parseInt(adcode[3]);
			}

			Intent intent = new Intent(mContext, RewardCoupangActivity.class);
			intent.putExtra("coupangAdData", coupangAdData.toString());
			intent.putExtra("serverTimeData", serverTimeData);
			intent.putExtra("listener_key", adEntry.getSsid());
			mActivity.startActivity(intent);
			// Reported right after startActivity, not after the activity has drawn anything.
			mAdopCoupangRewardListener.onShowAd();
		}
	}

	@Override
	public boolean isLoaded() {
		return mReward.isLoaded();
	}
}
