/*
 * Checks ADS.getNetworkName: a known id maps to its name, an empty id maps to "none", and an
 * unknown id comes back unchanged.
 */
package com.prilatec.sdk.defined;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ADSTest {
    @Test
    public void networkNameMapsKnownIdsAndKeepsOthers() {
        assertEquals("Coupang", ADS.getNetworkName(ADS.AD_COUPANG));
        assertEquals("none", ADS.getNetworkName(""));
        assertEquals("some-other-id", ADS.getNetworkName("some-other-id"));
    }
}
