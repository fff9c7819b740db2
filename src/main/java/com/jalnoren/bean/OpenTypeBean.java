/*
 * Models the switch reply as a status plus four groups of flags, one nested class per group: ad
 * slots, self-media features, third-party ads and payment. Every flag is a String with only a
 * getter, so values are fixed once the object is filled. Reading a flag takes a chain such as
 * getData().getAd().getBanner(), and any link in that chain is null when its part is absent from
 * the reply.
 */
package com.jalnoren.bean;

/**
 * 广告总开关接口返回：直客广告、自媒体、第三方广告与支付的开关（"1"为开）
 */
public class OpenTypeBean {

    /**
     * The reply's outcome as text; nothing in this class ties data to it, so data may be present
     * or null whatever status holds.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each group is a separate object that may be missing; a missing group makes its getter return
     * null, not an object whose flags are all off.
     */
    public static class DataBean {
        private AdBean ad;
        private MediaBean media;
        private ThirdAdBean thirdAd;
        private PayBean pay;

        public AdBean getAd() {
            return ad;
        }

        public MediaBean getMedia() {
            return media;
        }

        public ThirdAdBean getThirdAd() {
            return thirdAd;
        }

        public PayBean getPay() {
            return pay;
        }

        /**
         * Per-slot ad switches. The names banner, startUp and infix also appear in other groups,
         * so a flag is identified by group plus name, never by name alone.
         */
        public static class AdBean {
            private String banner;
            private String startUp;
            private String infix;
            private String parentBanner;
            private String paster;
            private String rest;
            private String unlock;
            private String custom;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getInfix() {
                return infix;
            }

            public String getParentBanner() {
                return parentBanner;
            }

            public String getPaster() {
                return paster;
            }

            public String getRest() {
                return rest;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getCustom() {
                return custom;
            }
        }

        /**
         * Largest group; each field is a String read through a getter whose name matches the field
         * name exactly, spelling included.
         */
        public static class MediaBean {
            private String banner;
            private String startUp;
            private String shutDown;
            private String infix;
            private String welcomeRe;
            private String gameRe;
            private String push;
            private String box;
            private String introduction;
            private String natural;
            private String mvRe;
            private String donwloadType;
            private String pay4Ad;
            private String adWallState;
            private String boxStyle;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getShutDown() {
                return shutDown;
            }

            public String getInfix() {
                return infix;
            }

            public String getWelcomeRe() {
                return welcomeRe;
            }

            public String getGameRe() {
                return gameRe;
            }

            public String getPush() {
                return push;
            }

            public String getBox() {
                return box;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getNatural() {
                return natural;
            }

            public String getMvRe() {
                return mvRe;
            }

            public String getDonwloadType() {
                return donwloadType;
            }

            public String getPay4Ad() {
                return pay4Ad;
            }

            public String getAdWallState() {
                return adWallState;
            }

            public String getBoxStyle() {
                return boxStyle;
            }
        }

        /**
         * Third-party switches; banner and startUp here are separate values from the same-named
         * AdBean and MediaBean flags.
         */
        public static class ThirdAdBean {
            private String banner;
            private String startUp;
            private String netWork;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getNetWork() {
                return netWork;
            }
        }

        /**
         * Payment switches, one per payment method plus vipState; all are Strings, null when the
         * reply leaves them out.
         */
        public static class PayBean {
            private String vipState;
            private String aliPayState;
            private String bdPayState;
            private String wxPayState;

            public String getVipState() {
                return vipState;
            }

            public String getAliPayState() {
                return aliPayState;
            }

            public String getBdPayState() {
                return bdPayState;
            }

            public String getWxPayState() {
                return wxPayState;
            }
        }
    }
}
