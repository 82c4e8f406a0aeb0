/*
 * Exercises the test tool's reward fragment for the Coupang network against a local AdServer. Its
 * buttons load, show and reset, and each ad callback is appended as a line to the tv_callback text
 * that the tests read. Showing starts the reward activity by intent, so a test builds that
 * activity itself in order to close the ad. The second test empties the static adapter map to
 * reach the no-adapter path and restores the map afterwards.
 */
package ad.helper.openbidding.initialize.testtool;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.view.network.BaseNetworkFragment;
import ad.helper.openbidding.initialize.testtool.view.network.RewardFragment;

import android.app.Activity;
import android.widget.TextView;

import com.prilatec.sdk.AdTestSupport;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardFragmentTest {
    private AdServer server;
    private Activity activity;
    private RewardFragment fragment;
    /**
     * Records each fragment the reset listener receives.
     */
    private final List<BaseNetworkFragment> resets = new ArrayList<>();

    @Before
    public void setUp() {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestSupport.startPicasso(activity);
        AdTestSupport.endBlockTime(activity);
        fragment = RewardFragment.newInstance(ADS.AD_COUPANG);
        fragment.resetListener = resets::add;
        // commitNow runs the transaction at once, so getView is ready when the tests begin.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String callbacks() {
        return ((TextView) fragment.getView().findViewById(R.id.tv_callback)).getText().toString();
    }

    @Test
    public void loadShowCloseAndReset() {
        fragment.getView().findViewById(R.id.btn_common_load).performClick();
        await("onLoadAd", () -> callbacks().contains("onLoadAd"));
        fragment.getView().findViewById(R.id.btn_common_show).performClick();
        // onShowAd is already appended when the click returns, before the reward screen exists.
        assertEquals("onLoadAd\nonShowAd\n", callbacks());

        ActivityController<RewardCoupangActivity> screen =
                Robolectric.buildActivity(RewardCoupangActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.adopcoupang_ad_close).performClick();
        screen.pause().stop().destroy();
        // Closing yields onSkipAd and then onCloseAd, checked once the screen has been torn down.
        assertEquals("onLoadAd\nonShowAd\nonSkipAd\nonCloseAd\n", callbacks());

        fragment.getView().findViewById(R.id.btn_common_reset).performClick();
        assertSame(fragment, resets.get(0));
    }

    @Test
    public void loadWithoutAnyAdapterNamesTheNetwork() {
        // The map is static and shared with other tests, so a copy is taken first and put back in
        // finally, even when an assertion fails.
        Map<String, Adapter> adapters = new LinkedHashMap<>(Adapter.adaptedMap);
        Adapter.adaptedMap.clear();
        try {
            fragment.getView().findViewById(R.id.btn_common_load).performClick();
            assertEquals("Coupang 과 일치하는 네트워크가 없습니다.", ShadowToast.getTextOfLatestToast());
            // With no adapter, the click only shows a toast and sends no zone request.
            assertEquals(0, server.count("/zone"));
        } finally {
            Adapter.adaptedMap.putAll(adapters);
        }
    }
}
