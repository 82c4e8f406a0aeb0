/*
 * Pairs a numeric ad error code with a fixed message that is looked up once at construction; codes
 * outside the switch get "Unknown error". Both printMsg forms go through LogUtil, so they write
 * only while debugging, and they return this so a call can be chained onto the constructor.
 */
package com.prilatec.sdk;

public class BMAdError {
    private final int errorcode;
    private final String msg;

    public BMAdError(int errorcode) {
        this.errorcode = errorcode;
        this.msg = getMessage(errorcode);
    }

    private static String getMessage(int code) {
        switch (code) {
            case 100: return "SDK not initialized";
            case 102: return "No ad to show after bidding";
            case 111: return "No ad filled by any network";
            case 113: return "Ad list could not be read";
            case 114: return "No network selected by weight";
            case 115: return "Ad network adapter not supported";
            case 116: return "No loaded ad to show";
            case 300: return "Ad network load error";
            case 301: return "Ad network has no ad data";
            default: return "Unknown error";
        }
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public BMAdError printMsg() {
        LogUtil.write_Log("", "[" + errorcode + "] " + msg);
        return this;
    }

    /**
     * Adds the tag and the detail: code 300 with detail "timeout" logs "[300] Ad network load
     * error : timeout".
     */
    public BMAdError printMsg(String tag, String detail) {
        LogUtil.write_Log(tag, "[" + errorcode + "] " + msg + " : " + detail);
        return this;
    }
}
