/*
 * Process-wide static ad settings: ad unit ids behind getters and setters, two on/off flags, and
 * the counters that let AdManager show full-screen and video ads only once per several calls.
 */
package com.lanriro.calculator.diy.ad;

import com.lanriro.calculator.diy.App;

public class AdConfig {
    /**
     * Built when the class loads, so App.getContext() must already return a context the first time
     * AdConfig is touched.
     */
    final static String KEY = App.getContext().getPackageName() + ".UseRecord";

    private static String appId = "YOUR_APP_ID";
    private static String bannerId = "YOUR_BANNER_ID";
    private static String interstitialVideoId = "YOUR_INTERSTITIAL_VIDEO_ID";
    private static String nativeBannerId = "YOUR_NATIVE_BANNER_ID";
    private static String fullScreenVideoId = "YOUR_FULL_SCREEN_VIDEO_ID";
    /**
     * AdManager skips every ad when adEnabled is false or adHidden is true; BaseAdActivity also
     * checks adHidden alone and then continues without calling AdManager.
     */
    public static boolean adEnabled = true;
    public static boolean adHidden = false;

    /**
     * With an interval of 10, a counter at 0 shows an ad and becomes 1, the next ten calls count
     * it up to 11 where it resets to 0, so calls 1, 12, 23 and so on show ads.
     */
    public static int fullScreenInterval = 10;
    public static int fullScreenCounter = 0;
    public static int videoInterval = 10;
    public static int videoCounter = 0;

    public static String getAppId() {
        return appId;
    }

    public static String getBannerId() {
        return bannerId;
    }

    public static String getInterstitialVideoId() {
        return interstitialVideoId;
    }

    public static String getNativeBannerId() {
        return nativeBannerId;
    }

    public static String getFullScreenVideoId() {
        return fullScreenVideoId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerId(String bannerId) {
        AdConfig.bannerId = bannerId;
    }

    public static void setInterstitialVideoId(String interstitialVideoId) {
        AdConfig.interstitialVideoId = interstitialVideoId;
    }

    public static void setNativeBannerId(String nativeBannerId) {
        AdConfig.nativeBannerId = nativeBannerId;
    }

    public static void setFullScreenVideoId(String fullScreenVideoId) {
        AdConfig.fullScreenVideoId = fullScreenVideoId;
    }
}
