/*
 * Plays one interstitial through a Flutter channel under Robolectric. It starts AdServer and an
 * Activity, starts the SDK and waits for the app key to be accepted, binds a FlutterInterstitial
 * to a channel of the messenger field, and sends the Dart side's calls with invokePlatform. After
 * show, the started screen is built and closed, and printCallbacks prints each message sent back
 * to Dart once.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.interstitial.FlutterInterstitial;

import android.app.Activity;

import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.adapter.coupang.view.InterstitialCoupangActivity;

import adserver.AdServer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/**
 * Shows one interstitial the way a Flutter host app does, with the ad server stand-in and
 * Robolectric as the device, and prints each callback that reaches the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {
    private static final String CHANNEL = "example/interstitial";
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * Index of the first message to Dart not printed yet; the wait and the final print share it,
     * so no message prints twice.
     */
    private int printed = 0;

    @Test
    public void showOneInterstitial() {
        AdServer server = AdServer.start();
        System.out.println("ad server stand-in: " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);

        new BaseAuthTask(activity, "test-app-key").execute();
        // Waits until getInitStatus() is true; BaseAuthTask sets it on the main thread, and only a
        // reply whose result is Y makes it true.
        AdTestSupport.await("SDK start", BaseAuthTask::getInitStatus);
        System.out.println("SDK started: " + BaseAuthTask.getInitStatus());

        // The Flutter plugin's part: a bridge on a channel of the engine's messenger.
        new FlutterInterstitial(activity).initChannel(messenger, CHANNEL);

        // The Dart side's part.
        messenger.invokePlatform(CHANNEL, "makeInterstitial", Collections.singletonMap("zoneId", "interstitial-zone"));
        messenger.invokePlatform(CHANNEL, "load", null);
        // The condition prints as a side effect and holds once any message has reached Dart.
        AdTestSupport.await("onLoadAd", () -> printCallbacks() > 0);
        System.out.println("isLoaded: " + messenger.invokePlatform(CHANNEL, "isLoaded", null).result);
        // Robolectric records started Activities without running them, so the screen below is
        // built by hand from the next recorded Intent.
        messenger.invokePlatform(CHANNEL, "show", null);

        // The user sees the Coupang screen and closes it.
        ActivityController<InterstitialCoupangActivity> screen =
                Robolectric.buildActivity(InterstitialCoupangActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.pause().stop().destroy();
        printCallbacks();
        server.stop();
    }

    private int printCallbacks() {
        List<MethodCall> calls = messenger.sentToDart(CHANNEL);
        // The loop counts on the field, so each call resumes where the last one stopped: with 1
        // printed and 3 sent, it prints entries 1 and 2.
        for (; printed < calls.size(); printed++) {
            System.out.println("Dart received: " + calls.get(printed).method
                    + (calls.get(printed).arguments == null ? "" : " " + calls.get(printed).arguments));
        }
        return printed;
    }
}
