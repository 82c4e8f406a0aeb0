package ad.helper.openbidding.initialize.testtool.utils;

public class Common {
    /**
     * Maps a known fixed ID to its display name. Any other non-empty input is returned unchanged,
     * and an empty string yields "none". A null input throws, because switching on a null String
     * does that.
     */
    public static String getNetworkName(String nAdType) {
        String tag = nAdType;

        switch (nAdType) {
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                tag = TargetName.ADMOB.getValue();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                tag = TargetName.ADMANAGER.getValue();
                break;
            case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
                tag = TargetName.APPLOVIN.getValue();
                break;
            case "defa83bc-d2e0-11ea-8e02-021baddf8c08":
                tag = TargetName.IRONSOURCE.getValue();
                break;
            case "2e88609b-d916-11e9-9e1d-02c31b446301":
                tag = TargetName.UNITYADS.getValue();
                break;
            case "1e1947d2-eff2-11e9-9e1d-02c31b446301":
                tag = TargetName.VUNGLE.getValue();
                break;
            case "5e0ce4ec-57ec-4dbd-9703-dc330d027c40":
                tag = TargetName.ADFIT.getValue();
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                tag = TargetName.ADOP.getValue();
                break;
            case "ee5efa3b-6dd9-11ec-8e02-021baddf8c08":
                tag = TargetName.ATOM.getValue();
                break;
            case "c7923801-a94e-11ea-8e02-021baddf8c08":
                tag = TargetName.ADPIE.getValue();
                break;
            case "b0745bea-6069-11eb-8e02-021baddf8c08":
                tag = TargetName.FYBER.getValue();
                break;
            case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
                tag = TargetName.PANGLE.getValue();
                break;
            case "ec4a2c71-58c8-11ed-a117-026864a21938":
                tag = TargetName.PUBMATIC.getValue();
                break;
            case "259737b6-b23d-11e7-8214-02c31b446301":
                tag = TargetName.MOBON.getValue();
                break;
            case "d34710de-0e82-11ee-bb90-026864a21938":
                tag = TargetName.COUPANG.getValue();
                break;
            // ADOPEX has no ID here, so it is never produced by this method.
            default:
                if(nAdType.isEmpty()) {
                    tag = "none";
                }
                break;
        }

        return tag;
    }


    /**
     * Each constant overrides the abstract getValue to return its own display string. A new
     * constant must do the same or it will not compile.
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

        private final String value;

        TargetName(String value) {
            this.value = value;
        }
        public abstract String getValue();
    }

}
