/*
 * Base for screens that put a step behind an ad: subclasses call showAdOnReturn or
 * loadAdThenContinue and do the follow-up in onContinue or onDialogContinue. It registers with
 * EventBus on creation and resumes when AdManager posts AdCloseEvent or AdDialogCloseEvent.
 */
package com.lanriro.calculator.diy.ad;

import android.os.Bundle;

import com.lanriro.calculator.diy.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseAdActivity extends BaseActivity {
    /**
     * True only while this instance waits for a video ad, so only it reacts to the
     * AdDialogCloseEvent that reaches every registered screen.
     */
    protected boolean adRequested = false;
    private boolean firstLaunch = true;
    /**
     * Shared across screens: class name of the one waiting for the interstitial, since
     * AdCloseEvent carries no sender.
     */
    public static String pendingActivityName;

    protected void onContinue() {
        // 插屏广告流程结束后继续，子类按需重写
    }

    protected void onDialogContinue() {
        // 视频广告流程结束后继续，子类按需重写
    }

    protected void loadAdThenContinue() {
        if (AdConfig.adHidden) {
            onDialogContinue();
            return;
        }

        // Set before asking for the video because a throttled or disabled request posts
        // AdDialogCloseEvent right away.
        adRequested = true;
        AdManager instance = AdManager.getInstance();
        instance.setActivity(activity);
        instance.loadAndShowVideo();
    }

    protected void showAdOnReturn() {
        if (AdConfig.adHidden) {
            onContinue();
            return;
        }
        // The first call on each instance continues without an ad.
        if (firstLaunch) {
            firstLaunch = false;
            onContinue();
        } else {
            pendingActivityName = this.getClass().getName();
            AdManager instance = AdManager.getInstance();
            instance.setActivity(activity);
            instance.showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent data) {
        if (this.getClass().getName().equals(pendingActivityName)) {
            pendingActivityName = null;
            onContinue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent data) {
        if (adRequested) {
            adRequested = false;
            onDialogContinue();
        }
    }
}
