/*
 * Checks core SDK rules without a server: the weighted pick among a zone's entries, the adapter
 * class name built from ad type and network, which adapters this build registers, and how long the
 * ad block time lasts. AdWeight.applyWeight takes an entry and a start index and returns an entry
 * with nonzero weight from that index on, or null when there is none.
 */
package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private static AdEntry entry(int index, int weight) throws Exception {
        // Each entry sits under a parent entry for the zone, with adtype "n" plus its index and
        // the given weight.
        return new AdEntry(new AdEntry("zone"), new JSONObject().put("adtype", "n" + index).put("weight", weight), index);
    }

    @Test
    public void weightedPickSkipsZeroWeightsAndFollowsTheStart() throws Exception {
        List<AdEntry> list = Arrays.asList(entry(0, 0), entry(1, 5), entry(2, 0));
        AdWeight weight = new AdWeight(RuntimeEnvironment.getApplication(), list, "native");
        for (int i = 0; i < 20; i++) {
            // Twenty draws guard against the single weighted entry being picked by luck.
            assertSame(list.get(1), weight.applyWeight(list.get(0), 0));
        }
        assertEquals(1, list.get(1).getWeightorder());
        // From start index 2 only entry 2, with weight 0, remains, so nothing is picked; the same
        // holds for a list whose only weight is 0.
        assertNull(weight.applyWeight(list.get(0), 2));
        assertNull(new AdWeight(RuntimeEnvironment.getApplication(), Arrays.asList(entry(0, 0)), "native").applyWeight(list.get(0), 0));
    }

    @Test
    public void weightedPickFollowsTheWeights() throws Exception {
        List<AdEntry> list = Arrays.asList(entry(0, 1), entry(1, 3));
        AdWeight weight = new AdWeight(RuntimeEnvironment.getApplication(), list, "native");
        int second = 0;
        for (int i = 0; i < 4000; i++) {
            if (weight.applyWeight(list.get(0), 0) == list.get(1)) second++;
        }
        // Weights 1 and 3 give entry 1 an expected 3000 of 4000 picks. The bounds allow 300 either
        // side, about eleven standard deviations (one deviation is about 27), so a correct pick
        // almost never fails this check.
        assertTrue("picked " + second, second > 2700 && second < 3300);
    }

    @Test
    public void adapterPathAndTheAdaptersOfThisBuild() {
        assertEquals("com.prilatec.sdk.adapter.coupang.NativeCoupangAdapter", AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.NATIVEAD.VALUE, ADS.AD_COUPANG));
        assertEquals("com.prilatec.sdk.adapter.adfit.AdViewAdfitAdapter", AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.ADVIEW.VALUE, ADS.AD_ADFIT));
        assertNull(AdapterUtil.getAdNetworkPath("Native", "unknown"));
        assertEquals("Coupang", Adapter.adaptedMap.get("com.prilatec.sdk.adapter.coupang.NativeCoupangAdapter").getName());
        // The Adfit native adapter is absent here, which NativeAdModuleTest relies on for its
        // failed first network.
        assertFalse(Adapter.adaptedMap.containsKey("com.prilatec.sdk.adapter.adfit.NativeAdfitAdapter"));
    }

    @Test
    public void blockTimeRunsForItsLength() {
        AdFrequency frequency = AdFrequency.getInstance(RuntimeEnvironment.getApplication());
        frequency.setAdBlockTime(60 * 1000);
        frequency.start();
        assertTrue(AdFrequency.isBlocked());
        // The 60 s block still holds at 59 s and ends once 61 s have passed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        assertTrue(AdFrequency.isBlocked());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse(AdFrequency.isBlocked());
    }
}
