/*
 * Checks that GpmWebViewConfiguration.Builder copies each value set on it into the built
 * configuration. It also checks that later changes to the builder leave a built configuration
 * untouched, and the defaults for an unset position and navigation bar colour.
 */
package com.caltato.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpmWebViewConfigurationTest {
    @Test
    public void builderKeepsWhatWasSet() {
        GpmWebViewConfiguration.Builder builder = new GpmWebViewConfiguration.Builder()
                .style(GpmWebViewStyle.FULLSCREEN)
                .title("Terms")
                .isClearCookie(true)
                .hasSize(true).sizeWidth(300).sizeHeight(200);
        GpmWebViewConfiguration configuration = builder.build();
        // Changing the builder after build must not reach the configuration, which still reports
        // "Terms" below.
        builder.title("Changed");

        assertEquals(GpmWebViewStyle.FULLSCREEN, configuration.getStyle());
        assertEquals("Terms", configuration.getTitle());
        assertTrue(configuration.isClearCookie());
        assertTrue(configuration.getHasSize());
        assertEquals(300, configuration.getSizeWidth());
        assertEquals(200, configuration.getSizeHeight());
        assertFalse(configuration.getHasPosition());
        // With no colour set, the navigation bar gets this default.
        assertEquals(Color.parseColor("#4B96E6"), configuration.getNavigationBarColor());
    }
}
