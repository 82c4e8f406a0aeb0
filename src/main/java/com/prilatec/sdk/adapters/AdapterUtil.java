/*
 * Builds the fully qualified adapter class name for an ad type prefix and a network id by finding
 * the network in ClassNameNetwork. Adapter and each module's callAdNetwork load classes by this
 * name.
 */
package com.prilatec.sdk.adapters;

import com.prilatec.sdk.ReflectionFactor;

public class AdapterUtil {
    /**
     * com.prilatec.sdk.adapter.&lt;network&gt;.&lt;Type&gt;&lt;Network&gt;Adapter, or null for an unknown
     * network id.
     */
    public static String getAdNetworkPath(String typeValue, String networkId) {
        for (ReflectionFactor.ClassNameNetwork network : ReflectionFactor.ClassNameNetwork.values()) {
            if (network.ID.equals(networkId)) {
                return "com.prilatec.sdk.adapter." + network.VALUE.toLowerCase() + "." + typeValue + network.VALUE + "Adapter";
            }
        }
        return null;
    }
}
