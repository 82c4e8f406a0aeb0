package com.prilatec.sdk.reward;

import static com.prilatec.sdk.AdTestSupport.await;
import static com.prilatec.sdk.AdTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapter.coupang.view.CoupangReportDialog;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.defined.ADS;

import adserver.AdServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardModuleTest {
    private AdServer server;
    private Activity host;
    private final List<String> events = new ArrayList<>();
    private BMAdError lastError;

    @Before
    public void setUp() {
        server = AdServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(host);
        AdTestSupport.endBlockTime(host);
    }

    @After
    public void tearDown() {
        AdTestSupport.endBlockTime(host);
        server.stop();
    }

    private RewardModule module(String zone) {
        RewardModule reward = new RewardModule(host);
        reward.setAdInfo(zone);
        reward.setRewardListener(new RewardListener() {
            public void onLoadAd() { events.add("onLoadAd"); }
            public void onShowAd() { events.add("onShowAd"); }
            public void onLoadFailAd(BMAdError error) { lastError = error; events.add("onLoadFailAd"); }
            public void onShowFailAd(BMAdError error) { lastError = error; events.add("onShowFailAd"); }
            public void onCompleteAd() { events.add("onCompleteAd"); }
            public void onCloseAd() { events.add("onCloseAd"); }
            public void onClickAd() { events.add("onClickAd"); }
            public void onSkipAd() { events.add("onSkipAd"); }
        });
        return reward;
    }

    /** Loads reward-zone, shows it and runs the started screen until both images are in. */
    private ActivityController<RewardCoupangActivity> loadAndShow(RewardModule reward) {
        reward.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        reward.show();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardCoupangActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RewardCoupangActivity> screen = Robolectric.buildActivity(RewardCoupangActivity.class, started).setup();
        System.gc(); // the screen must hold its Picasso targets
        ImageView one = screen.get().findViewById(R.id.adopcoupang_ad_image_1);
        ImageView two = screen.get().findViewById(R.id.adopcoupang_ad_image_2);
        await("both images", () -> one.getDrawable() != null && two.getDrawable() != null);
        return screen;
    }

    private void close(ActivityController<RewardCoupangActivity> screen) {
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.destroy();
    }

    @Test
    public void loadsCoupangAfterTheNetworkWithoutAdapterAndCompletesAfterAClick() throws Exception {
        RewardModule reward = module("reward-zone");
        ActivityController<RewardCoupangActivity> screen = loadAndShow(reward);
        assertTrue(reward.isLoaded());
        assertEquals(ADS.AD_COUPANG, reward.nSuccesCode);
        assertEquals(2, new JSONArray(screen.getIntent().getStringExtra("coupangAdData")).length());
        assertEquals(List.of("onLoadAd", "onShowAd"), events);
        await("impressions", () -> server.count("/imp") == 2);
        assertEquals(1, server.count("/log", "logtype=fail", "adtype=reward", "network=" + ADS.AD_ADFIT));
        assertEquals(1, server.count("/log", "logtype=req", "network=" + ADS.AD_COUPANG));
        View badge = (View) findText(screen.get().getWindow().getDecorView(), "쿠팡 방문하면 리워드 지급").getParent();
        assertEquals(View.VISIBLE, badge.getVisibility());

        screen.get().findViewById(R.id.adopcoupang_ad_image_1).performClick();
        Intent landing = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString().startsWith(server.baseUrl() + "/landing?id=1"));
        close(screen);
        assertEquals(List.of("onLoadAd", "onShowAd", "onClickAd", "onCompleteAd", "onCloseAd"), events);
        assertFalse(reward.isLoaded());
        assertTrue(AdFrequency.isBlocked());
        await("logs", () -> server.count("/log", "logtype=load", "zoneid=reward-zone") == 1
                && server.count("/log", "logtype=show") == 1 && server.count("/log", "logtype=click") == 1
                && server.count("/log", "logtype=complete") == 1);
    }

    @Test
    public void closingWithoutAClickSkipsAndTheReportMarkOpensTheDialog() {
        ActivityController<RewardCoupangActivity> screen = loadAndShow(module("reward-zone"));
        findText(screen.get().getWindow().getDecorView(), "Report").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoupangReportDialog);
        assertNotNull(((ImageView) dialog.findViewById(R.id.coupang_report_image_1)).getDrawable());
        dialog.findViewById(R.id.coupang_report_image_2).performClick();
        String target = URLEncoder.encode("https://www.coupang.example/vp/products/2", StandardCharsets.UTF_8);
        assertEquals("https://cdn.example/app-report/index.html?product1=" + Uri.encode(Base64.encodeToString(target.getBytes(), Base64.DEFAULT)),
                shadowOf(screen.get()).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        close(screen);
        assertEquals(List.of("onLoadAd", "onShowAd", "onSkipAd", "onCloseAd"), events);
        assertFalse(AdFrequency.isBlocked());
        await("skip log", () -> server.count("/log", "logtype=skip") == 1);
    }

    @Test
    public void oneProductIsShownAloneAndAReturnSetsNothingUpAgain() throws Exception {
        RewardModule reward = module("reward-zone");
        reward.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        reward.show();
        Intent started = shadowOf(host).getNextStartedActivity();
        JSONArray products = new JSONArray(started.getStringExtra("coupangAdData"));
        started.putExtra("coupangAdData", new JSONArray().put(products.getJSONObject(0)).toString());
        ActivityController<RewardCoupangActivity> screen = Robolectric.buildActivity(RewardCoupangActivity.class, started).setup();
        ImageView one = screen.get().findViewById(R.id.adopcoupang_ad_image_1);
        await("image", () -> one.getDrawable() != null);
        assertFalse(screen.get().isFinishing());
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.adopcoupang_ad_image_layout_2).getVisibility());
        await("impression", () -> server.count("/imp") == 1);

        one.performClick();
        ViewGroup frame = screen.get().findViewById(R.id.adopcoupang_ad_image_layout_1);
        int views = frame.getChildCount();
        screen.pause().stop().restart().resume();
        AdTestSupport.settle();
        assertEquals(views, frame.getChildCount());
        assertEquals(1, server.count("/imp"));
        findText(screen.get().getWindow().getDecorView(), "Report").performClick();
        assertTrue(shadowOf(screen.get()).getNextStartedActivity().getDataString().startsWith("https://cdn.example/app-report/index.html?product1="));
    }

    @Test
    public void showWithoutLoadAndAFailingZoneReportFailures() {
        RewardModule reward = module("reward-fail");
        reward.show();
        assertEquals(List.of("onShowFailAd"), events);
        assertEquals(116, lastError.getErrorcode());

        reward.load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        assertEquals(111, lastError.getErrorcode());
        assertFalse(reward.isLoaded());
        await("no-show log", () -> server.count("/log", "logtype=noshow", "zoneid=reward-fail") == 1);
    }
}
