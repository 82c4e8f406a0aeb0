/*
 * Two enums give each ad format and each network the string its names are built from. AdTypeName
 * has four formats, and ClassNameNetwork has nineteen networks, each with its ADS id. The fields
 * are public and final and are set only by the constructors.
 */
package com.prilatec.sdk;

import com.prilatec.sdk.defined.ADS;

public class ReflectionFactor {
    /** VALUE is the ad format's prefix in adapter class names. */
    public enum AdTypeName {
        ADVIEW("AdView"),
        INTERSTITIAL("Interstitial"),
        REWARD("Reward"),
        /**
         * The prefix is "Native", not the constant's name, so code must read VALUE rather than
         * name().
         */
        NATIVEAD("Native");

        public final String VALUE;

        AdTypeName(String value) {
            VALUE = value;
        }
    }

    /** One constant per network; VALUE names its adapter classes and its logo drawable. */
    public enum ClassNameNetwork {
        /**
         * ID reuses the ADS constant, so the network id is defined there alone.
         */
        ADOP(ADS.AD_ADOP, "Adop"),
        ADOP_REWARD_NEW(ADS.AD_ADOP_REWARD_NEW, "AdopRewardNew"),
        ADPIE(ADS.AD_ADPIE, "Adpie"),
        ADFIT(ADS.AD_ADFIT, "Adfit"),
        PANGLE(ADS.AD_PANGLE, "Pangle"),
        UNITYADS(ADS.AD_UNITYADS, "UnityAds"),
        GOOGLE_ADMOB(ADS.AD_GOOGLE_ADMOB, "Admob"),
        GOOGLE_ADMOB_OB(ADS.AD_GOOGLE_ADMOB_OB, "AdmobOB"),
        GOOGLE_ADMANAGER(ADS.AD_GOOGLE_ADMANAGER, "AdManager"),
        APPLOVIN(ADS.AD_APPLOVIN, "AppLovin"),
        APPLOVIN_MAX(ADS.AD_APPLOVIN_MAX, "AppLovinMax"),
        FYBER(ADS.AD_FYBER, "Fyber"),
        VUNGLE(ADS.AD_VUNGLE, "Vungle"),
        IRONSOURCE(ADS.AD_IRONSOURCE, "IronSource"),
        PUBMATIC(ADS.AD_PUBMATIC, "PubMatic"),
        MOBON(ADS.AD_MOBON, "Mobon"),
        COUPANG(ADS.AD_COUPANG, "Coupang"),
        TEADS(ADS.AD_TEADS, "Teads"),
        CRITEO(ADS.AD_CRITEO, "Criteo");

        public final String ID;
        public final String VALUE;

        ClassNameNetwork(String id, String value) {
            ID = id;
            VALUE = value;
        }
    }
}
