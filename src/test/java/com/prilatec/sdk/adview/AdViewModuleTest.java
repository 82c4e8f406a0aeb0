/*
 * Checks the banner module AdViewModule against a local ad server. It covers the banner's size and
 * centring for each zone size, its title, price and image, the impression, load and click logs,
 * the landing and report links, the error codes for failed and unknown zones, and the timed
 * reload. Each test builds the module through module(), which clears the event list, installs a
 * listener that records onLoadAd, onLoadFailAd and onClickAd, and makes the module the activity's
 * content so it is laid out. Tests then drive the main looper until the expected event or server
 * count appears.
 */
package com.prilatec.sdk.adview;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewModuleTest {
    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks in order; cleared each time a module is built.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The error from the latest onLoadFailAd, overwritten by each failure.
     */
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
        // The block time belongs to one shared AdFrequency instance, so any block a test leaves
        // behind is ended here to keep it from reaching the next test.
        AdTestSupport.endBlockTime(activity);
        server.stop();
    }

    private AdViewModule module(String zone) {
        events.clear();
        AdViewModule adView = new AdViewModule(activity);
        adView.setAdInfo(zone);
        adView.setAdViewListener(new AdViewListener() {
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
        activity.setContentView(adView);
        return adView;
    }

    /** The banner, once it is shown and laid out. */
    private ViewGroup awaitBanner(AdViewModule adView) {
        await("onLoadAd", () -> events.contains("onLoadAd"));
        // onLoadAd can arrive before layout, so a nonzero width is also awaited before sizes are
        // read.
        await("banner laid out", () -> adView.getChildCount() == 1 && adView.getChildAt(0).getWidth() > 0);
        return (ViewGroup) adView.getChildAt(0);
    }

    /**
     * Converts dp to pixels at the display density, rounding to the nearest pixel: at density 1.5,
     * 50 dp gives 75 px.
     */
    private static int px(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /**
     * Searches only the banner's direct children, unlike AdTestSupport.findText, and fails the
     * test when no child shows the text.
     */
    private static TextView mark(ViewGroup banner, String text) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no mark " + text);
    }

    @Test
    public void showsA320x100BannerWithPriceAndClicks() {
        AdViewModule adView = module("banner-320x100");
        adView.load();
        ViewGroup banner = awaitBanner(adView);

        assertEquals(px(adView, 320), banner.getWidth());
        assertEquals(px(adView, 100), banner.getHeight());
        // The banner is centred, with equal space on each side: for a 480 px view and a 320 px
        // banner, the left edge is at 80.
        assertEquals(adView.getWidth(), 2 * banner.getLeft() + banner.getWidth());
        assertEquals(adView.getHeight(), 2 * banner.getTop() + banner.getHeight());
        assertEquals(Color.WHITE, ((ColorDrawable) adView.getBackground()).getColor());
        assertTrue(((ImageView) banner.findViewById(R.id.iv_main_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Wireless Mouse", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12900원", ((TextView) banner.findViewById(R.id.tv_price)).getText().toString());
        mark(banner, "AD");
        // The impression for product id 1 is sent once, and the load log names the zone and the
        // network.
        await("impression", () -> server.count("/imp", "id=1") == 1);
        await("load log", () -> server.count("/log", "adtype=banner", "logtype=load", "zoneid=banner-320x100", "network=" + ADS.AD_COUPANG) == 1);

        banner.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The click goes through the server's landing path, which carries the product id and the
        // target url.
        assertTrue(landing.getDataString().startsWith(server.baseUrl() + "/landing?id=1&url="));
        assertTrue(events.contains("onClickAd"));
        await("click log", () -> server.count("/log", "adtype=banner", "logtype=click") == 1);

        mark(banner, "Report").performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertTrue(report.getDataString().startsWith("https://cdn.report.example/app-report/index.html?product1="));
        // The report link must hold no line break, which a Base64 encoding that wraps lines would
        // put into the query.
        assertFalse(report.getDataString().contains("\n"));
        String target = URLEncoder.encode("https://www.coupang.example/vp/products/1", StandardCharsets.UTF_8);
        // product1 decodes from Base64 to the product link in URL-encoded form.
        assertEquals(target, new String(Base64.decode(report.getData().getQueryParameter("product1"), Base64.DEFAULT)));
    }

    @Test
    public void otherSizesGetTheirOwnLayoutWithoutPrice() {
        // Each row gives a zone and the banner width and height in dp that it must get.
        String[][] sizes = {{"banner-320x50", "320", "50"}, {"banner-300x250", "300", "250"}};
        for (String[] size : sizes) {
            AdViewModule adView = module(size[0]);
            adView.load();
            ViewGroup banner = awaitBanner(adView);
            assertEquals(px(adView, Integer.parseInt(size[1])), banner.getWidth());
            assertEquals(px(adView, Integer.parseInt(size[2])), banner.getHeight());
            assertEquals(adView.getWidth(), 2 * banner.getLeft() + banner.getWidth());
            assertEquals("Wireless Mouse", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
            // These smaller layouts have no price view at all.
            assertNull(banner.findViewById(R.id.tv_price));
        }
    }

    @Test
    public void failsWith111WhenEveryEntryFailsAnd113WithoutAList() {
        module("banner-fail").load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        assertEquals(111, lastError.getErrorcode());
        await("no-show log", () -> server.count("/log", "logtype=noshow", "zoneid=banner-fail") == 1);

        // module() clears the events again, so this wait sees only the unknown zone's failure; a
        // zone with no entry list fails with 113.
        module("no-such-zone").load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        assertEquals(113, lastError.getErrorcode());
    }

    @Test
    public void reloadsAfterEachIntervalUntilPaused() {
        AdViewModule adView = module("banner-320x50");
        adView.setInterval(30);
        // The start time is taken before load, so the 30 s reload interval set above is measured
        // from it.
        long start = SystemClock.uptimeMillis();
        adView.load();
        awaitBanner(adView);
        assertEquals(1, server.count("/zone"));

        // Just before 30 s of the clock nothing is asked again; at 30 s the banner is loaded anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 30000 - 1 - SystemClock.uptimeMillis()));
        runWithoutClock();
        // There is still one zone request, so nothing fires before the full interval.
        assertEquals(1, server.count("/zone"));
        events.clear();
        // The last millisecond reaches the interval, and the reload asks for the zone and the
        // product again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        awaitBanner(adView);
        assertEquals(2, server.count("/zone"));
        assertEquals(2, server.count("/coupang"));

        adView.onPause();
        // After onPause, 90 s (three intervals) pass with no new zone request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        runWithoutClock();
        assertEquals(2, server.count("/zone"));
    }

    /** Runs what is due on the main looper for a while, without moving the clock. */
    private static void runWithoutClock() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
