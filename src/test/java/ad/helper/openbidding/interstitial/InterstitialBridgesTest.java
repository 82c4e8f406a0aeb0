/*
 * Drives the two interstitial bridges end to end against a local ad server: the Flutter one
 * through a method channel and the Cocos2d-x one through NativeCallbacks. Each test loads a zone
 * and shows the ad, which starts InterstitialCoupangActivity from the host. It then opens and
 * closes that screen and checks that the events sent back arrive in order: load, show, close. The
 * Cocos2d-x test also checks per-zone instance caching and the failure codes for an unfilled zone
 * and for an SDK started with a rejected key.
 */
package ad.helper.openbidding.interstitial;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTaskTest;

import android.app.Activity;

import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.adapter.coupang.view.InterstitialCoupangActivity;

import adserver.AdServer;

import cocos2dx.NativeCallbacks;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBridgesTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);
        // Ending the block time first keeps a block left by an earlier close from stopping this
        // test's load.
        AdTestSupport.endBlockTime(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the Coupang screen the bridge started, and closes it with its close button. */
    private void showAndCloseTheScreen() {
        // Only usable right after show: it builds the screen from the intent the host last
        // started, so without a preceding show there is no intent to build from.
        ActivityController<InterstitialCoupangActivity> screen =
                Robolectric.buildActivity(InterstitialCoupangActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.pause().stop().destroy();
    }

    @Test
    public void flutterInterstitialLoadsShowsAndCloses() {
        BinaryMessenger messenger = new BinaryMessenger();
        new FlutterInterstitial(activity).initChannel(messenger, "interstitial");
        // makeInterstitial binds the channel to a zone and must come before load; load's outcome
        // arrives later as an onLoadAd call to Dart, hence the wait.
        messenger.invokePlatform("interstitial", "makeInterstitial", Collections.singletonMap("zoneId", "interstitial-zone"));
        messenger.invokePlatform("interstitial", "load", null);
        await("onLoadAd", () -> messenger.sentToDart("interstitial").size() == 1);
        assertEquals("onLoadAd", messenger.sentToDart("interstitial").get(0).method);
        // isLoaded answers through the call's own result rather than through a message to Dart.
        assertEquals(true, messenger.invokePlatform("interstitial", "isLoaded", null).result);

        messenger.invokePlatform("interstitial", "show", null);
        showAndCloseTheScreen();
        // Index 0 is the onLoadAd checked above, so show and close follow at indices 1 and 2.
        List<MethodCall> toDart = messenger.sentToDart("interstitial");
        assertEquals("onShowAd", toDart.get(1).method);
        assertEquals("onCloseAd", toDart.get(2).method);
    }

    @Test
    public void cocos2dxInterstitialAnswersThroughItsNativeCallbacks() {
        NativeCallbacks.load();
        // Clearing makes the recorded list hold only this test's calls, which the exact-list check
        // below relies on.
        NativeCallbacks.clear();
        BaseAuthTaskTest.startSdk(activity, "test-app-key");
        Cocos2dxInterstitial interstitial = Cocos2dxInterstitial.getInstance("interstitial-zone");
        // Asking again for the same zone yields the cached instance.
        assertSame(interstitial, Cocos2dxInterstitial.getInstance("interstitial-zone"));

        interstitial.load();
        await("onLoadAdCb", () -> NativeCallbacks.calls().contains("onLoadAdCb interstitial-zone"));
        interstitial.show();
        showAndCloseTheScreen();
        assertEquals(List.of("onLoadAdCb interstitial-zone", "onShowAdCb interstitial-zone", "onCloseAdCb interstitial-zone"), NativeCallbacks.calls());

        Cocos2dxInterstitial.getInstance("interstitial-fail").load();
        await("onLoadFailAdCb", () -> NativeCallbacks.calls().size() == 4);
        assertEquals("onLoadFailAdCb interstitial-fail [111] No ad filled by any network", NativeCallbacks.calls().get(3));

        BaseAuthTaskTest.startSdk(activity, "stolen-key");
        Cocos2dxInterstitial.getInstance("interstitial-zone").load();
        // No wait is needed here: with the SDK not initialized, the failure callback is recorded
        // before load returns.
        assertEquals("onLoadFailAdCb interstitial-zone [100] SDK not initialized", NativeCallbacks.calls().get(4));
    }
}
