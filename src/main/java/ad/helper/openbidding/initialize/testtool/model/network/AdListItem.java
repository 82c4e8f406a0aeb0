/*
 * Holds one row of the test tool's network list. Every field is final and set once by the
 * constructor, and the class exposes only getters, so a changed row needs a new instance.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import android.graphics.drawable.Drawable;

/** One network of the test tool's list. */
public class AdListItem {
    private final Drawable icon;
    private final String network;
    private final String adapterName;
    private final String version;
    private final boolean isSupport;

    /**
     * Values are stored as given, nulls included.
     */
    public AdListItem(Drawable icon, String network, String adapterName, String version, boolean isSupport) {
        this.icon = icon;
        this.network = network;
        this.adapterName = adapterName;
        this.version = version;
        this.isSupport = isSupport;
    }

    public Drawable getIcon() { return icon; }
    public String getNetwork() { return network; }
    public String getAdapterName() { return adapterName; }
    public String getVersion() { return version; }
    public boolean isSupport() { return isSupport; }
}
