/*
 * Receives the ad SDK's init result for LauncherActivity: success loads the splash ad, while
 * failure sets AdConfig.adHidden and opens MainActivity.
 */
package com.lanriro.calculator.diy.activity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanriro.calculator.diy.ad.AdConfig;

class LauncherInitCallback implements TTAdSdk.InitCallback {

    final LauncherActivity activity;

    LauncherInitCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(int code, String msg) {
        Log.i("广告TAG", "初始化失败");
        AdConfig.adHidden = true;
        activity.openMainActivity();
    }

    @Override
    public void success() {
        Log.i("广告TAG", "初始化成功");
        activity.loadSplashAd();
    }

}
