/*
 * Initializes the ad SDK once per process from AdConfig's app id and hands out its TTAdManager;
 * getAdManager throws until initSdk has run, so initSdk must come before AdManager is first used.
 */
package com.lanriro.calculator.diy.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanriro.calculator.diy.App;

public class AdSdkHelper {
    private static boolean initialized = false;

    /**
     * The app id is read when the config is built, so AdConfig.setAppId only takes effect if
     * called before initSdk.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void doInit(TTAdSdk.InitCallback callback) {
        // Later calls are ignored along with their callback; the flag is set right after the init
        // request rather than in the callback.
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    public static void initSdk(TTAdSdk.InitCallback callback) {
        doInit(callback);
    }
}
