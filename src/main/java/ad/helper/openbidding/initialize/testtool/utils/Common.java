/*
 * Translates ad network type constants from ADS into the display names held by the TargetName
 * enum. getNetworkName switches on the incoming string, and each matched case reads the name
 * through that constant's getValue override.
 */
package ad.helper.openbidding.initialize.testtool.utils;

import com.prilatec.sdk.defined.ADS;

public class Common {
    /**
     * A null argument throws NullPointerException, because a switch on a String calls its hashCode
     * before comparing.
     */
    public static String getNetworkName(String nAdType) {
        String tag = nAdType;

        // Java requires String case labels to be compile-time constants, so every ADS value used
        // here is a constant String, and two ADS values that are equal would not compile.
        switch (nAdType) {
            case ADS.AD_GOOGLE_ADMOB:
                tag = TargetName.ADMOB.getValue();
                break;
            case ADS.AD_GOOGLE_ADMANAGER:
                tag = TargetName.ADMANAGER.getValue();
                break;
            case ADS.AD_APPLOVIN:
                tag = TargetName.APPLOVIN.getValue();
                break;
            case ADS.AD_IRONSOURCE:
                tag = TargetName.IRONSOURCE.getValue();
                break;
            case ADS.AD_UNITYADS:
                tag = TargetName.UNITYADS.getValue();
                break;
            case ADS.AD_VUNGLE:
                tag = TargetName.VUNGLE.getValue();
                break;
            case ADS.AD_ADFIT:
                tag = TargetName.ADFIT.getValue();
                break;
            case ADS.AD_ADOP:
                tag = TargetName.ADOP.getValue();
                break;
            // The reward type maps to ATOM rather than to the ADOP entry, so its display name is
            // Atom.
            case ADS.AD_ADOP_REWARD_NEW:
                tag = TargetName.ATOM.getValue();
                break;
            case ADS.AD_ADPIE:
                tag = TargetName.ADPIE.getValue();
                break;
            case ADS.AD_FYBER:
                tag = TargetName.FYBER.getValue();
                break;
            case ADS.AD_PANGLE:
                tag = TargetName.PANGLE.getValue();
                break;
            case ADS.AD_PUBMATIC:
                tag = TargetName.PUBMATIC.getValue();
                break;
            case ADS.AD_MOBON:
                tag = TargetName.MOBON.getValue();
                break;
            case ADS.AD_COUPANG:
                tag = TargetName.COUPANG.getValue();
                break;
            // An unmatched type leaves tag equal to the input, so the caller gets the raw type
            // string back, for example an unknown code XYZ returns XYZ. Only the empty string is
            // replaced, with none.
            default:
                if(nAdType.isEmpty()) {
                    tag = "none";
                }
                break;
        }

        return tag;
    }


    /**
     * Holds the display names for ad networks. Each constant passes its name to the constructor
     * and overrides the abstract getValue to return that stored value, so a new constant must
     * supply both a name and its own getValue body or the enum will not compile.
     */
    public enum TargetName {
        ADMOB("GoogleAdMob") {
            @Override
            public String getValue() {
                return ADMOB.value;
            }
        },
        ADMANAGER("GoogleAdManager") {
            @Override
            public String getValue() {
                return ADMANAGER.value;
            }
        },
        APPLOVIN("Applovin") {
            @Override
            public String getValue() {
                return APPLOVIN.value;
            }
        },
        IRONSOURCE("IronSource") {
            @Override
            public String getValue() {
                return IRONSOURCE.value;
            }
        },
        UNITYADS("UnityAds") {
            @Override
            public String getValue() {
                return UNITYADS.value;
            }
        },
        VUNGLE("Vungle") {
            @Override
            public String getValue() {
                return VUNGLE.value;
            }
        },
        ADFIT("Adfit") {
            @Override
            public String getValue() {
                return ADFIT.value;
            }
        },
        ADOPEX("AdopEx") {
            @Override
            public String getValue() {
                return ADOPEX.value;
            }
        },
        ADOP("Adop") {
            @Override
            public String getValue() {
                return ADOP.value;
            }
        },
        ATOM("Atom") {
            @Override
            public  String getValue() { return ATOM.value; }
        },
        ADPIE("Adpie") {
            @Override
            public String getValue() {
                return ADPIE.value;
            }
        },
        FYBER("Fyber") {
            @Override
            public String getValue() {
                return FYBER.value;
            }
        },
        PANGLE("Pangle") {
            @Override
            public String getValue() {
                return PANGLE.value;
            }
        },
        PUBMATIC("PubMatic") {
            @Override
            public String getValue() {
                return PUBMATIC.value;
            }
        },
        MOBON("Mobon") {
            @Override
            public String getValue() {
                return MOBON.value;
            }
        },
        COUPANG("Coupang") {
            @Override
            public String getValue() { return COUPANG.value; }
        }
        ;

        /**
         * Set once by the constructor. The constant bodies read it by naming their own constant,
         * as in ADMOB.value, which yields the same string as this.value would.
         */
        private final String value;

        TargetName(String value) {
            this.value = value;
        }
        public abstract String getValue();
    }

}
