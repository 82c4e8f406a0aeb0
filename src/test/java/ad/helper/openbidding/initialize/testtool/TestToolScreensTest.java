/*
 * Checks two test-tool screens. The supported-network list gets one item for each network the SDK
 * knows, and only Coupang, whose adapter is in this build, is marked supported with its adapter
 * class, version and icon. The ARPM inventory dialog formats one inventory record's JSON into
 * labels, percentages, signed values, arrows and type names, and reacts to clicks on its rows and
 * its close button. The activity is built per test instance, and the network list arrives through
 * a subscription that the test waits on.
 */
package ad.helper.openbidding.initialize.testtool;

import static com.prilatec.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.model.arpm.ArpmInventoryData;
import ad.helper.openbidding.initialize.testtool.model.network.AdListItem;
import ad.helper.openbidding.initialize.testtool.model.network.SupportNetworkManager;
import ad.helper.openbidding.initialize.testtool.view.arpm.ArpmDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.ReflectionFactor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestToolScreensTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    @SuppressWarnings("unchecked")
    public void networkListMarksTheAdaptersOfThisBuild() {
        List<AdListItem> items = new ArrayList<>();
        // A one-element array is used because a lambda can only write through an effectively final
        // variable; the completion callback sets it.
        boolean[] done = {false};
        // Errors are ignored, so a failed task shows only as done staying false.
        new SupportNetworkManager(activity).supportAdsTask().subscribe(item -> items.add((AdListItem) item), error -> {}, () -> done[0] = true);
        await("network list", () -> done[0]);

        // One item per network the enum lists, whether supported or not.
        assertEquals(ReflectionFactor.ClassNameNetwork.values().length, items.size());
        for (AdListItem item : items) {
            // The resource id the icon drawable was created from, compared below with the expected
            // drawables.
            int icon = shadowOf(item.getIcon()).getCreatedFromResId();
            if (item.getNetwork().equals("Coupang")) {
                assertTrue(item.isSupport());
                // The adapter class sits in the coupang adapter package and its name ends with
                // CoupangAdapter.
                assertTrue(item.getAdapterName().matches("com\\.prilatec\\.sdk\\.adapter\\.coupang\\.[A-Za-z]+CoupangAdapter"));
                assertEquals("1.0.0", item.getVersion());
                assertEquals(R.drawable.coupang, icon);
            } else {
                assertFalse(item.isSupport());
                assertNull(item.getAdapterName());
                assertEquals(R.drawable.icon_close, icon);
            }
        }
    }

    @Test
    public void arpmDialogShowsTheInventory() throws Exception {
        ArpmDialog dialog = new ArpmDialog(activity);
        // Fields map as the assertions below show. ed gives the date label with a suffix. imp 0
        // shows 0% and hides the first arrow. A negative ecpm gives a down arrow, and a positive
        // rev gives an up arrow with a plus sign and thousands separators. The totals lose their
        // currency code, and AW, A and D become Ad Weight, Automated and Direct.
        dialog.setData(new ArpmInventoryData(new JSONObject("{\"zoneid\":\"zone-1\",\"name\":\"Main banner\",\"sd\":\"2026-12-01\",\"ed\":\"2026-12-15\","
                + "\"imp\":0,\"impvalue\":0,\"ecpm\":-3,\"ecpmvalue\":-500,\"rev\":7,\"revvalue\":1234567,"
                + "\"total_ecpm\":\"KRW ₩1,000\",\"total_rev\":\"USD $12.5\",\"type\":\"AW\",\"optype\":\"A\",\"citier\":\"D\"}")));
        dialog.show();

        assertEquals("Main banner", text(dialog, R.id.inventoryNameDesc));
        assertEquals("2026-12-15 기준", text(dialog, R.id.tv_date_value));
        assertEquals("0%", text(dialog, R.id.impPercent));
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_arrow_1).getVisibility());
        assertEquals("-3%", text(dialog, R.id.ecpmPercent));
        assertEquals("-500", text(dialog, R.id.ecpmValue));
        assertEquals(R.drawable.icon_arrow_down, shadowOf(((ImageView) dialog.findViewById(R.id.iv_arrow_2)).getDrawable()).getCreatedFromResId());
        assertEquals("+1,234,567", text(dialog, R.id.revValue));
        assertEquals(R.drawable.icon_arrow_up, shadowOf(((ImageView) dialog.findViewById(R.id.iv_arrow_3)).getDrawable()).getCreatedFromResId());
        assertEquals("₩1,000", text(dialog, R.id.tv_desc_1_1));
        assertEquals("$12.5", text(dialog, R.id.tv_desc_1_2));
        assertEquals("Ad Weight", text(dialog, R.id.inventoryTypeDesc));
        assertEquals("Automated", text(dialog, R.id.mediationTypeDesc));
        assertEquals("Direct", text(dialog, R.id.publisherTypeDesc));

        // Clicking the zone id row copies zoneid to the clipboard.
        dialog.findViewById(R.id.zoneIdLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zone-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.inventoryNameLayout).performClick();
        // Clicking the name row opens an alert whose message holds both the start and end dates.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        assertTrue(message, message.contains("2026-12-01") && message.contains("2026-12-15"));

        // The close button dismisses the dialog.
        dialog.findViewById(R.id.adopARPMCloseBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(ArpmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
