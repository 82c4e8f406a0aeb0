/*
 * Checks the interstitial module against a local ad server: load, show, close and the failure
 * codes. show starts InterstitialCoupangActivity from the host, with the products as a JSON array
 * in the coupangAdData extra. The tests then build that screen from the started intent, since
 * Robolectric does not run it by itself. Along the way they check both product images, their
 * impressions, a click that returns to the screen, the Report link or dialog, and the block time
 * that closing starts.
 */
package com.prilatec.sdk.interstitial;

import static com.prilatec.sdk.AdTestSupport.await;
import static com.prilatec.sdk.AdTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapter.coupang.view.CoupangReportDialog;
import com.prilatec.sdk.adapter.coupang.view.InterstitialCoupangActivity;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialModuleTest {
    private AdServer server;
    private Activity host;
    /**
     * Listener callbacks in the order they arrived.
     */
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
        // Closing an ad starts the block time on the shared AdFrequency, so it is ended here for
        // the next test.
        AdTestSupport.endBlockTime(host);
        server.stop();
    }

    /**
     * The interstitial is not put in any layout; it shows through its own activity.
     */
    private InterstitialModule module(String zone) {
        InterstitialModule interstitial = new InterstitialModule(host);
        interstitial.setAdInfo(zone);
        interstitial.setInterstitialListener(new InterstitialListener() {
            public void onLoadAd() { events.add("onLoadAd"); }
            public void onShowAd() { events.add("onShowAd"); }
            public void onLoadFailAd(BMAdError error) { lastError = error; events.add("onLoadFailAd"); }
            public void onShowFailAd(BMAdError error) { lastError = error; events.add("onShowFailAd"); }
            public void onCloseAd() { events.add("onCloseAd"); }
        });
        return interstitial;
    }

    @Test
    public void loadsCoupangShowsTwoProductsAndCloses() throws Exception {
        InterstitialModule interstitial = module("interstitial-zone");
        interstitial.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        assertTrue(interstitial.isLoaded());
        interstitial.show();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialCoupangActivity.class.getName(), started.getComponent().getClassName());
        // The zone serves two products, and both are passed to the screen.
        assertEquals(2, new JSONArray(started.getStringExtra("coupangAdData")).length());
        // onShowAd comes from show itself, before the screen is built.
        assertEquals(List.of("onLoadAd", "onShowAd"), events);

        ActivityController<InterstitialCoupangActivity> screen = Robolectric.buildActivity(InterstitialCoupangActivity.class, started).setup();
        InterstitialCoupangActivity activity = screen.get();
        // Collecting them would drop the image loads, and the wait for both images below would
        // time out.
        System.gc(); // the screen must hold its Picasso targets
        ImageView one = activity.findViewById(R.id.adopcoupang_ad_image_1);
        ImageView two = activity.findViewById(R.id.adopcoupang_ad_image_2);
        await("both images", () -> one.getDrawable() != null && two.getDrawable() != null);
        // One impression is sent for each shown product.
        await("impressions", () -> server.count("/imp") == 2);

        two.performClick();
        // The second image opens the landing for product id 2.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/landing?id=2"));
        ViewGroup frame = activity.findViewById(R.id.adopcoupang_ad_image_layout_1);
        int views = frame.getChildCount();
        // Returning from the product page must neither add views to the frame nor send the
        // impressions again; the counts below check this after settle has let background sends
        // arrive.
        screen.pause().stop().restart().resume(); // back from the product page
        AdTestSupport.settle();
        assertEquals(views, frame.getChildCount());
        assertEquals(2, server.count("/imp"));
        await("click log", () -> server.count("/log", "adtype=interstitial", "logtype=click") == 1);
        // With two products, Report opens the report dialog inside the screen; with one product it
        // opens a web link.
        findText(activity.getWindow().getDecorView(), "Report").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoupangReportDialog);

        activity.findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.destroy();
        assertEquals(List.of("onLoadAd", "onShowAd", "onCloseAd"), events);
        assertFalse(interstitial.isLoaded());
        // Closing spends the loaded ad, so isLoaded stays false until the next load, and it starts
        // the block time.
        assertTrue(AdFrequency.isBlocked());
    }

    @Test
    public void oneProductIsShownAlone() throws Exception {
        InterstitialModule interstitial = module("interstitial-zone");
        interstitial.load();
        await("onLoadAd", () -> events.contains("onLoadAd"));
        interstitial.show();
        Intent started = shadowOf(host).getNextStartedActivity();
        JSONArray products = new JSONArray(started.getStringExtra("coupangAdData"));
        // The extra is cut down to the first product to build the single-product screen.
        started.putExtra("coupangAdData", new JSONArray().put(products.getJSONObject(0)).toString());
        ActivityController<InterstitialCoupangActivity> screen = Robolectric.buildActivity(InterstitialCoupangActivity.class, started).setup();
        ImageView one = screen.get().findViewById(R.id.adopcoupang_ad_image_1);
        await("image", () -> one.getDrawable() != null);
        assertFalse(screen.get().isFinishing());
        assertEquals(View.VISIBLE, one.getVisibility());
        // The second product's frame is hidden, and the screen does not finish for lack of a
        // second product.
        assertEquals(View.GONE, screen.get().findViewById(R.id.adopcoupang_ad_image_layout_2).getVisibility());
        findText(screen.get().getWindow().getDecorView(), "Report").performClick();
        assertTrue(shadowOf(screen.get()).getNextStartedActivity().getDataString().startsWith("https://cdn.example/app-report/index.html?product1="));
    }

    @Test
    public void showWithoutLoadAndAFailingZoneReportFailures() {
        InterstitialModule interstitial = module("interstitial-fail");
        // show with nothing loaded fails at once with 116, before any request.
        interstitial.show();
        assertEquals(List.of("onShowFailAd"), events);
        assertEquals(116, lastError.getErrorcode());

        // All of this zone's entries fail, giving 111 after the wait.
        interstitial.load();
        await("onLoadFailAd", () -> events.contains("onLoadFailAd"));
        assertEquals(111, lastError.getErrorcode());
    }
}
