/*
 * Holds ad network ids and shared enums as constants. getNetworkName maps an id to a readable
 * network name. Each nested enum pairs its constants with a string that getName returns, and one
 * enum also carries a numeric code. No method keeps state between calls.
 */
package com.prilatec.sdk.defined;

public class ADS {
    /**
     * Network ids that getNetworkName matches by exact string value. Most are in UUID form, while
     * the Teads id is a plain word.
     */
    public static final String AD_ADOP = "2d4833cf-330b-11e8-bbc3-02c31b446301";
    public static final String AD_ADOP_REWARD_NEW = "ee5efa3b-6dd9-11ec-8e02-021baddf8c08";
    public static final String AD_ADPIE = "c7923801-a94e-11ea-8e02-021baddf8c08";
    public static final String AD_ADFIT = "5e0ce4ec-57ec-4dbd-9703-dc330d027c40";
    public static final String AD_PANGLE = "640ab9f2-d8b8-11eb-8e02-021baddf8c08";
    public static final String AD_UNITYADS = "2e88609b-d916-11e9-9e1d-02c31b446301";
    public static final String AD_GOOGLE_ADMOB = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    public static final String AD_GOOGLE_ADMOB_OB = "e2678be7-2fbf-11ec-8e02-021baddf8c08";
    public static final String AD_GOOGLE_ADMANAGER = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    public static final String AD_APPLOVIN = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    public static final String AD_APPLOVIN_MAX = "31534d43-944a-11ec-8e02-021baddf8c08";
    public static final String AD_FYBER = "b0745bea-6069-11eb-8e02-021baddf8c08";
    public static final String AD_VUNGLE = "1e1947d2-eff2-11e9-9e1d-02c31b446301";
    public static final String AD_IRONSOURCE = "defa83bc-d2e0-11ea-8e02-021baddf8c08";
    public static final String AD_PUBMATIC = "ec4a2c71-58c8-11ed-a117-026864a21938";
    public static final String AD_MOBON = "259737b6-b23d-11e7-8214-02c31b446301";
    public static final String AD_COUPANG = "d34710de-0e82-11ee-bb90-026864a21938";
    public static final String AD_TEADS = "Teads";
    public static final String AD_CRITEO = "b07341be-50ba-4710-975c-af033f0abf51";

    /**
     * No case in getNetworkName matches this value, so passing it returns "HOUSE" unchanged
     * through the default branch.
     */
    public static final String AD_HOUSE = "HOUSE";

    /**
     * Reuses the parameter as the result. For example, AD_PUBMATIC gives "PubMatic", an unknown id
     * such as "xyz" comes back as is, and an empty string becomes "none". A null argument throws
     * NullPointerException, because switching on a null String does.
     */
    public static String getNetworkName(String nAdType)
    {
        switch(nAdType){
            case ADS.AD_GOOGLE_ADMOB:
                nAdType = "Google AdMob";
                break;
            case ADS.AD_GOOGLE_ADMANAGER:
                nAdType = "Google Ad Manager";
                break;
            case ADS.AD_ADOP:
                nAdType = "ADOP";
                break;
            case ADS.AD_ADOP_REWARD_NEW:
                nAdType = "ADOP REWARD NEW";
                break;
            case ADS.AD_ADPIE:
                nAdType = "Adpie";
                break;
            case ADS.AD_ADFIT:
                nAdType = "Adfit";
                break;
            case ADS.AD_PANGLE:
                nAdType = "Pangle";
                break;
            case ADS.AD_UNITYADS:
                nAdType = "UnityAds";
                break;
            case ADS.AD_GOOGLE_ADMOB_OB:
                nAdType = "Google AdMob OB";
                break;
            case ADS.AD_APPLOVIN:
                nAdType = "AppLovin";
                break;
            case ADS.AD_APPLOVIN_MAX:
                nAdType = "AppLovin MAX";
                break;
            case ADS.AD_FYBER:
                nAdType = "Fyber";
                break;
            case ADS.AD_VUNGLE:
                nAdType = "Vungle";
                break;
            case ADS.AD_IRONSOURCE:
                nAdType = "Ironsource";
                break;
            case ADS.AD_PUBMATIC:
                nAdType = "PubMatic";
                break;
            case ADS.AD_MOBON:
                nAdType = "Mobon";
                break;
            case ADS.AD_COUPANG:
                nAdType = "Coupang";
                break;
            // The Teads id already equals its readable name, so this case returns the same text.
            case ADS.AD_TEADS:
                nAdType = "Teads";
                break;
            case ADS.AD_CRITEO:
                nAdType = "Criteo";
                break;
            default:
                // Only the empty string is replaced. Any other unmatched id passes through, so
                // callers can get a raw id back.
                if(nAdType.isEmpty())
                    nAdType = "none";
                break;
        }

        return nAdType;
    }

    /**
     * Ad event kinds. getName returns the lowercase token for each one.
     */
    public enum LOGTYPE {
        TYPE_REQ("req"),
        TYPE_LOAD("load"),
        TYPE_NOFILL("nofill"),
        TYPE_FAIL("fail"),
        TYPE_NOSHOW("noshow"),
        TYPE_SHOW("show"),
        TYPE_SHOWFAIL("showfail"),
        TYPE_CLICK("click"),
        TYPE_COMPLETE("complete"),
        TYPE_SKIP("skip"),
        TYPE_HOUSE("house");

        private String name;
        LOGTYPE(String _name){
            this.name = _name;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * Reasons an advertising id could not be obtained. The first four names match exception class
     * simple names, and the last one marks missing consent.
     */
    public enum ADIDSTATUS {
        IO("IOException"),
        NOTAVAILABLE("GooglePlayServicesNotAvailableException"),
        REPAIRABLE("GooglePlayServicesRepairableException"),
        EXCEPTION("Exception"),
        GDPR("GDPRNOTCONSENT");

        private String name;
        ADIDSTATUS(String _name){
            this.name = _name;
        }

        public String getName(){
            return name;
        }
    }


    /**
     * Load states of an ad, declared in the order idle, loading, loaded.
     */
    public enum LOADSTATUS {
        IDLE("idle"),
        LOADING("loading"),
        LOADED("loaded");

        private String name;
        LOADSTATUS(String _name){
            this.name = _name;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * Ad formats, each with a code from 1 for banner to 5 for app-open. getCode is not the same as
     * ordinal(), which starts at 0, so TYPE_REWARD has code 3 but ordinal 2.
     */
    public enum ADTYPE {
        TYPE_BANNER("banner", 1),
        TYPE_INTERSTITIAL("interstitial", 2),
        TYPE_REWARD("reward", 3),
        TYPE_NATIVE("native", 4),
        TYPE_APPOPEN("appopen", 5);

        private String name;
        private int code;
        ADTYPE(String _name, int _code){
            this.name = _name;
            this.code = _code;
        }

        public String getName(){
            return name;
        }
        public int getCode(){
            return code;
        }
    }

    /**
     * Single-letter tokens: "v" for the waterfall kind and "b" for bidding.
     */
    public enum COMPASSADTYPE {
        WARTERFALL("v"),
        BIDDING("b");

        private String name;
        COMPASSADTYPE(String _name){
            this.name = _name;
        }

        public String getName(){ return name; }
    }

    /**
     * Fully qualified activity class names, held as strings, for full-screen ad screens in several
     * SDKs and in this package's interstitial and reward code.
     */
    public enum CLASS {
        GOOGLE("com.google.android.gms.ads.AdActivity"),
        ADOP("com.prilatec.sdk.interstitial.InterstitialAdopActivity"),
        ADOPREWARD("com.prilatec.sdk.reward.atom.RewardAdopActivity"),
        ADOPREWARDNEW("com.prilatec.sdk.reward.adop.RewardAtomActivity"),
        ADPIE_I("com.gomfactory.adpie.sdk.InterstitialActivity"),
        ADPIE_R("com.gomfactory.adpie.sdk.videoads.VideoFullScreenActivity"),
        UNITY("com.unity3d.services.ads.adunit.AdUnitActivity"),
        APPLOVIN("com.applovin.sdk.AppLovinWebViewActivity");

        private String name;
        CLASS(String _name){
            this.name = _name;
        }

        public String getName(){ return name; }
    }

}
