package com.prilatec.sdk.adapters;

import com.prilatec.sdk.ReflectionFactor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network adapter that this build holds.
 */
public class Adapter {
    public static final String VERSION = "1.0.0";

    /** Adapter class name to its network; filled once with every adapter class that loads. */
    public static final Map<String, Adapter> adaptedMap = new LinkedHashMap<>();

    static {
        for (ReflectionFactor.ClassNameNetwork network : ReflectionFactor.ClassNameNetwork.values()) {
            for (ReflectionFactor.AdTypeName type : ReflectionFactor.AdTypeName.values()) {
                String path = AdapterUtil.getAdNetworkPath(type.VALUE, network.ID);
                try {
                    Class.forName(path);
                    adaptedMap.put(path, new Adapter(network.VALUE, VERSION));
                } catch (ClassNotFoundException e) {
                    // not in this build
                }
            }
        }
    }

    private final String name;
    private final String version;

    public Adapter(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
