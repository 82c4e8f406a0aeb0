/*
 * Drives the Flutter banner widget and the refined banner controller the way Dart would, by
 * invoking method-channel calls on the messenger while a local AdServer answers ad requests. Each
 * test then checks the calls sent back to Dart and the resulting view tree. setUp starts the
 * server and an activity and prepares the SDK helpers before any view is made, and tearDown stops
 * the server. The banner-fail zone ends in a no-fill failure, while the 320x50 and 320x100 zones
 * load.
 */
package ad.helper.openbidding.adview.flutterwidget;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.adview.AdViewModule;

import adserver.AdServer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterBannerBridgesTest {
    private AdServer server;
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so each test starts with a fresh messenger and
     * empty channels.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();

    @Before
    public void setUp() {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);
        AdTestSupport.endBlockTime(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The calls sent to Dart on one channel; the tests read them by index, with the first callback
     * at 0.
     */
    private List<MethodCall> toDart(String channel) {
        return messenger.sentToDart(channel);
    }

    @Test
    public void platformViewBannerFollowsDartsCommands() {
        FlutterBannerWidget widget = new FlutterBannerWidget(activity, messenger, "banner_0");
        activity.setContentView(widget.getView());
        // makeAdView comes first because it creates the banner for the zone that loadWidget then
        // loads.
        messenger.invokePlatform("banner_0", "makeAdView", Collections.singletonMap("zoneId", "banner-320x50"));
        assertTrue(messenger.invokePlatform("banner_0", "loadWidget", null).isSuccess());
        // Loading finishes asynchronously, so the test waits for the first callback before reading
        // it.
        await("onLoadAd", () -> !toDart("banner_0").isEmpty());
        assertEquals("onLoadAd", toDart("banner_0").get(0).method);

        ViewGroup layout = widget.getView().findViewById(R.id.flutterBannerWidgetLayout);
        // The widget's layout holds a wrapper whose first child is the banner; these casts depend
        // on that nesting.
        ViewGroup wrapper = (ViewGroup) layout.getChildAt(0);
        AdViewModule banner = (AdViewModule) wrapper.getChildAt(0);
        // Measuring waits until the banner has a child, so its size reflects the loaded ad.
        await("banner drawn", () -> banner.getChildCount() > 0);
        View area = widget.getView();
        area.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        area.layout(0, 0, 1080, 1920);
        int[] areaAt = new int[2], bannerAt = new int[2];
        area.getLocationInWindow(areaAt);
        banner.getLocationInWindow(bannerAt);
        assertEquals(320, banner.getWidth());
        // With the area at 1080 by 1920, a centered banner has its middle at 540 and 960 relative
        // to the area; the 2 px tolerance covers rounding.
        assertEquals(540, bannerAt[0] - areaAt[0] + banner.getWidth() / 2.0, 2);
        assertEquals(960, bannerAt[1] - areaAt[1] + banner.getHeight() / 2.0, 2);

        messenger.invokePlatform("banner_0", "setInterval", Collections.singletonMap("sec", 30));
        // Advances the main looper clock by the 30 s interval so the scheduled reload runs; the
        // zone is then requested twice, once for the first load and once for the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await("reload", () -> server.count("/zone", "zoneid=banner-320x50") == 2);

        messenger.invokePlatform("banner_0", "hideBanner", null);
        assertEquals(View.GONE, banner.getVisibility());
        // Hiding sets both the banner and the wrapper to GONE, but only the banner's visibility is
        // checked after showing.
        assertEquals(View.GONE, wrapper.getVisibility());
        messenger.invokePlatform("banner_0", "showBanner", null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        messenger.invokePlatform("banner_0", "removeBanner", null);
        assertEquals(0, layout.getChildCount());
        // An unknown method answers not-implemented rather than failing.
        assertTrue(messenger.invokePlatform("banner_0", "noSuchMethod", null).notImplemented);

        // The second widget is never attached to the activity. Constructing it registers banner_1,
        // and its no-fill failure reaches Dart as onLoadFailAd with the error text.
        new FlutterBannerWidget(activity, messenger, "banner_1");
        messenger.invokePlatform("banner_1", "makeAdView", Collections.singletonMap("zoneId", "banner-fail"));
        messenger.invokePlatform("banner_1", "loadWidget", null);
        await("onLoadFailAd", () -> !toDart("banner_1").isEmpty());
        assertEquals("onLoadFailAd", toDart("banner_1").get(0).method);
        assertEquals("No ad filled by any network", toDart("banner_1").get(0).arguments);
    }

    @Test
    public void controllerKeepsItsBannerUnderTheKey() {
        FlutterBannerRefinedWidgetController controller = new FlutterBannerRefinedWidgetController(activity, messenger);
        controller.initChannel(messenger, "banner_refined");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("key", "home");
        arguments.put("zoneId", "banner-320x100");
        assertTrue(messenger.invokePlatform("banner_refined", "makeAdView", arguments).isSuccess());
        // The controller keeps each banner in a static map under the key argument, so the test
        // takes the banner from there.
        AdViewModule banner = FlutterBannerRefinedWidgetController.AdViewMap.get("home");
        activity.setContentView(banner);
        assertTrue(messenger.invokePlatform("banner_refined", "load", null).isSuccess());
        await("onLoadAd", () -> !toDart("banner_refined").isEmpty());
        assertEquals("onLoadAd", toDart("banner_refined").get(0).method);

        // Reusing the arguments map under a new key makes a second banner. Its failure arrives on
        // the same channel as the second call, named onFailAd here rather than onLoadFailAd.
        arguments.put("key", "broken");
        arguments.put("zoneId", "banner-fail");
        messenger.invokePlatform("banner_refined", "makeAdView", arguments);
        messenger.invokePlatform("banner_refined", "load", null);
        await("onFailAd", () -> toDart("banner_refined").size() == 2);
        assertEquals("onFailAd", toDart("banner_refined").get(1).method);
        assertEquals("No ad filled by any network", toDart("banner_refined").get(1).arguments);
    }
}
