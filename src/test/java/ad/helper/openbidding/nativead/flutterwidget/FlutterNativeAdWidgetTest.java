/*
 * Checks the Flutter native ad widget across its channel: Dart creates the ad for a zone, asks the
 * widget to load it, and later removes it. After the SDK starts with a valid key, loadWidget
 * places a NativeAdModule inside the widget's container and sends onLoadAd to Dart, and
 * removeWidget takes it out again.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTaskTest;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.nativead.NativeAdModule;

import adserver.AdServer;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlutterNativeAdWidgetTest {
    /**
     * A field initializer starts the server once per test, since JUnit makes a new instance for
     * each test method.
     */
    private final AdServer server = AdServer.start();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dartMakesLoadsAndRemovesTheNativeAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);
        AdTestSupport.endBlockTime(activity);
        BaseAuthTaskTest.startSdk(activity, "test-app-key");
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterNativeAdWidget widget = new FlutterNativeAdWidget(activity, messenger, "native_ad_0", "native_ad_layout");
        // The widget's view is set as content so the loaded ad is attached and can be laid out.
        activity.setContentView(widget.getView());

        assertTrue(messenger.invokePlatform("native_ad_0", "makeNativeAd", Collections.singletonMap("zoneId", "native-zone")).isSuccess());
        assertTrue(messenger.invokePlatform("native_ad_0", "loadWidget", null).isSuccess());
        await("onLoadAd", () -> !messenger.sentToDart("native_ad_0").isEmpty());
        assertEquals("onLoadAd", messenger.sentToDart("native_ad_0").get(0).method);
        ViewGroup container = widget.getView().findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        // The cast holds because the container's only child is the ad module the widget loaded.
        NativeAdModule nativeAd = (NativeAdModule) container.getChildAt(0);
        await("title", () -> "Wireless Mouse".equals(nativeAd.getTitleText().getText().toString()));

        messenger.invokePlatform("native_ad_0", "removeWidget", null);
        // Removal is checked without a wait, so removeWidget detaches the ad before its call
        // returns.
        assertEquals(0, container.getChildCount());
    }
}
