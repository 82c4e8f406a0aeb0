/*
 * Checks that authenticating the app key against the local AdServer sets the SDK's init state, and
 * that a refused key blocks ad loads. startSdk runs one BaseAuthTask and blocks until that task
 * has logged, which is how the test knows the server's answer was handled. The results are then
 * read back through BaseAuthTask's static getters.
 */
package ad.helper.openbidding.initialize;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.nativead.flutterwidget.FlutterNativeAdWidget;

import android.app.Activity;

import adserver.AdServer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAuthTaskTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the SDK with the key and waits until the server's answer is taken. */
    public static void startSdk(Activity activity, String appKey) {
        // Earlier log lines are counted first, because the log keeps entries from previous calls
        // in the same test and those must not end the wait.
        int answers = ShadowLog.getLogsForTag("BaseAuthTask").size();
        new BaseAuthTask(activity, appKey).execute();
        await("auth answer", () -> ShadowLog.getLogsForTag("BaseAuthTask").size() > answers);
    }

    @Test
    public void acceptedKeyStartsTheSdk() {
        startSdk(activity, "test-app-key");
        assertTrue(BaseAuthTask.getInitStatus());
        assertSame(activity, BaseAuthTask.getActivity());
    }

    @Test
    public void refusedKeyLeavesTheSdkStoppedAndLoadsFailWith100() {
        startSdk(activity, "test-app-key");
        // A refused key after an accepted one turns the status back to false, and both attempts
        // reach the server.
        startSdk(activity, "stolen-key");
        assertFalse(BaseAuthTask.getInitStatus());
        assertEquals(2, server.count("/auth"));

        BinaryMessenger messenger = new BinaryMessenger();
        new FlutterNativeAdWidget(activity, messenger, "native", "native_ad_layout");
        messenger.invokePlatform("native", "makeNativeAd", java.util.Collections.singletonMap("zoneId", "native-zone"));
        messenger.invokePlatform("native", "loadWidget", null);
        await("onFailAd", () -> !messenger.sentToDart("native").isEmpty());
        List<MethodCall> calls = messenger.sentToDart("native");
        assertEquals("onFailAd", calls.get(0).method);
        // The load fails before any request is made, so the zone endpoint is not hit and the
        // status stays false.
        assertEquals("SDK not initialized", calls.get(0).arguments);
        assertEquals(0, server.count("/zone"));
        assertFalse(BaseAuthTask.getInitStatus());
    }
}
