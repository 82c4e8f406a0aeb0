/*
 * Checks the native ad module against a local ad server. The zone's list starts with Adfit, which
 * has no native adapter in this build and is logged as failed, then falls through to Coupang,
 * whose product fills the title, price, icon and main image. Tests cover the click and its
 * landing, the block time that stops a resumed load from requesting products, and an ad code with
 * no block time. They also cover the 113 and 111 failures and the house ad that load shows once
 * house content is set.
 */
package com.prilatec.sdk.nativead;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.defined.ADS;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdModuleTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private BMAdError lastError;

    @Before
    public void setUp() {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);
        AdTestSupport.endBlockTime(activity);
    }

    @After
    public void tearDown() {
        // Clicks start the block time on the shared AdFrequency; ending it here keeps one test's
        // block out of the next.
        AdTestSupport.endBlockTime(activity);
        server.stop();
    }

    private NativeAdModule module(String zone) {
        NativeAdModule nativeAd = new NativeAdModule(activity);
        nativeAd.setAdInfo(zone);
        // Binds the layout and the ids of the main image, icon, body, title and call-to-action
        // views that the module fills.
        nativeAd.setViewForInteraction(R.layout.native_ad_layout, R.id.AD_MAIN, R.id.AD_ICON, R.id.AD_BODY, R.id.AD_TITLE, R.id.AD_BUTTON);
        nativeAd.setNativeListener(new NativeListener() {
            @Override
            public void onLoadAd() {
                events.add("onLoadAd");
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                lastError = error;
                events.add("onLoadFailAd");
            }

            @Override
            public void onClickAd() {
                events.add("onClickAd");
            }
        });
        // Setting the module as content lets it be laid out and its views found.
        activity.setContentView(nativeAd);
        return nativeAd;
    }

    @Test
    public void loadsCoupangAfterTheNetworkWithoutAdapterAndClicks() {
        NativeAdModule nativeAd = module("native-zone");
        nativeAd.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        await("impression", () -> server.count("/imp") == 1);

        assertEquals("Wireless Mouse", nativeAd.getTitleText().getText().toString());
        Button action = nativeAd.getAdCallToAction();
        // For Coupang, the call-to-action button shows the price.
        assertEquals("12900원", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        // The Coupang icon is set as the icon view's background, not as its drawable as for the
        // house ad.
        assertEquals(R.drawable.coupang_icon, shadowOf(nativeAd.getIconImage().getBackground()).getCreatedFromResId());
        assertTrue(nativeAd.getMainImage().getDrawable() instanceof BitmapDrawable);
        ViewGroup markParent = (ViewGroup) nativeAd.getMainImage().getParent();
        assertEquals(3, markParent.getChildCount());
        assertEquals("AD", ((TextView) markParent.getChildAt(1)).getText().toString());
        assertSame(nativeAd.getNativeAdContainer(), nativeAd.getNativeAdInnerContainer().getParent());
        // The views nest as module, then container, then inner container.
        assertSame(nativeAd, nativeAd.getNativeAdContainer().getParent());
        assertEquals(1, server.count("/log", "logtype=fail", "network=" + ADS.AD_ADFIT));
        // Adfit is logged as failed and Coupang as requested, once each.
        assertEquals(1, server.count("/log", "logtype=req", "network=" + ADS.AD_COUPANG));
        // The load log is sent in the background, so settle gives it time, and the count shows it
        // is sent exactly once.
        AdTestSupport.settle();
        assertEquals(1, server.count("/log", "logtype=load", "adtype=native", "zoneid=native-zone"));

        // The inner container is the area that takes the click.
        nativeAd.getNativeAdInnerContainer().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith(server.baseUrl() + "/landing?id=1"));
        assertTrue(events.contains("onClickAd"));
        await("click log", () -> server.count("/log", "logtype=click") == 1);

        // Within the block time (adcode field 3: one minute) no product is asked for.
        events.clear();
        nativeAd.nFailCount = 2; // where a waterfall paused mid-way leaves the cursor
        // onResume restarts loading from the cursor; while blocked, no second product request is
        // made, so /coupang stays at 1 and the load ends in 111 with a no-fill log.
        nativeAd.onResume();
        await("no-fill", () -> events.contains("onLoadFailAd"));
        assertEquals(1, server.count("/coupang"));
        assertEquals(111, lastError.getErrorcode());
        await("no-fill log", () -> server.count("/log", "logtype=nofill") == 1);
    }

    @Test
    public void clickOnAnAdWhoseAdCodeHoldsNoBlockTime() {
        NativeAdModule nativeAd = module("native-short-code");
        nativeAd.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        nativeAd.getNativeAdInnerContainer().performClick();
        assertTrue(events.contains("onClickAd"));
        // This zone's ad code has no block time, so the click leaves AdFrequency unblocked.
        assertFalse(AdFrequency.isBlocked());
    }

    @Test
    public void unknownZoneFailsWith113OrShowsTheHouseAd() {
        NativeAdModule nativeAd = module("no-such-zone");
        nativeAd.load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        // A zone the server does not know fails with 113 while no house ad is set.
        assertEquals(113, lastError.getErrorcode());

        events.clear();
        // The same unknown zone shows the house ad once house content is set.
        showsTheHouseAd("no-such-zone");
    }

    private void showsTheHouseAd(String zone) {
        NativeAdModule house = module(zone);
        // Setting house content before load lets load show it when no network fills; onLoadAd then
        // reports the house ad.
        house.setHouseMainImage(R.drawable.coupang_icon);
        house.setHouseIconImage(R.drawable.coupang);
        house.setHouseTitleText("House title");
        house.setHouseBodyText("House body");
        house.setHouseAdCallToActionText("Open");
        house.load();
        await("house onLoadAd", () -> events.contains("onLoadAd"));
        assertSame(house.getNativeAdContainer(), house.getNativeAdInnerContainer().getParent());
        assertSame(house, house.getNativeAdContainer().getParent());
        // The container is made visible for the house ad too.
        assertEquals(View.VISIBLE, house.getNativeAdContainer().getVisibility());
        assertEquals("House title", house.getTitleText().getText().toString());
        assertEquals("House body", house.getBodyText().getText().toString());
        assertEquals("Open", house.getAdCallToAction().getText().toString());
        // House images are set as drawables, checked by the resource each was created from.
        assertEquals(R.drawable.coupang, shadowOf(house.getIconImage().getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.coupang_icon, shadowOf(house.getMainImage().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void zoneWhoseEveryEntryFailsEndsIn111() {
        NativeAdModule nativeAd = module("native-fail");
        nativeAd.load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        assertEquals(111, lastError.getErrorcode());
        await("no-show log", () -> server.count("/log", "logtype=noshow", "zoneid=native-fail") == 1);
        // Every entry fails before Coupang is asked for a product.
        assertEquals(0, server.count("/coupang"));

        events.clear();
        showsTheHouseAd("native-fail");
        // The house ad shown for this zone is logged with logtype house.
        await("house log", () -> server.count("/log", "logtype=house", "zoneid=native-fail") == 1);
    }
}
