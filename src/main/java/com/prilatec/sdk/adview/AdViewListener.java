/*
 * Events AdViewModule raises for a load, a failed load or a click.
 */
package com.prilatec.sdk.adview;

import com.prilatec.sdk.BMAdError;

public interface AdViewListener {
    void onLoadAd();

    void onLoadFailAd(BMAdError error);

    void onClickAd();
}
