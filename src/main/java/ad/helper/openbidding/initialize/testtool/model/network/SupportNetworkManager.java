/*
 * Builds one list item for each network constant in ReflectionFactor.ClassNameNetwork. Each item
 * pairs a logo drawable with whether a registered adapter matches that network and, if one does,
 * the adapter's key and version. supportAdsTask returns a cold Observable: the per-network work
 * runs on the io scheduler once subscribed, and the items arrive on the Android main thread, so
 * subscribers can touch views directly.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;

public class SupportNetworkManager {

    private Context mContext = null;

    public SupportNetworkManager(Context mContext) {
        this.mContext = mContext;
    }

    public Observable supportAdsTask() {
        // EnumSet iterates in declaration order, so items come out in the order the constants are
        // declared.
        return Observable.fromIterable(EnumSet.allOf(ReflectionFactor.ClassNameNetwork.class))
                .map(n -> {
                    String adsNetwork = n.VALUE;
                    boolean isSupport = false;
                    String versionName = "";

                    Drawable icon = null;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        icon = mContext.getDrawable(getLogoDrawable(adsNetwork.toLowerCase()));
                    } else {
                        icon = ContextCompat.getDrawable(mContext, getLogoDrawable(adsNetwork.toLowerCase()));
                    }

                    String adapterName = null;
                    // Scans the registered adapters linearly, and the first one whose getName
                    // equals the network's VALUE marks the network supported and supplies the map
                    // key as adapterName. With no match, adapterName stays null and versionName
                    // stays empty.
                    for(String cls : Adapter.adaptedMap.keySet()) {
                        if(Adapter.adaptedMap.get(cls).getName().equals(adsNetwork)) {
                            isSupport = true;
                            adapterName = cls;
                            versionName = Adapter.adaptedMap.get(cls).getVersion();
                            break;
                        }
                    }

                    return new AdListItem(icon, adsNetwork, adapterName, versionName, isSupport);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    private int getLogoDrawable(String logoName) {
        logoName = logoName.toLowerCase();
        // Looks the logo up by lowercase drawable name in the app's own package, so a network
        // Vungle needs a drawable named vungle. getIdentifier returns 0 when the name is absent,
        // and the icon_close drawable is used instead.
        int icResource = mContext.getResources().getIdentifier(logoName,"drawable", mContext.getPackageName());

        if(icResource == 0) {
            icResource = mContext.getResources().getIdentifier("icon_close","drawable", mContext.getPackageName());
        }
        return icResource;
    }

}
