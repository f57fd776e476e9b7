/*
 * Checks ad behaviour on screens with the ad SDK initialised in setUp. The cases are the main
 * screen's banner and the interstitials shown on return, the video ad that runs before a
 * BigDecimalActivity result, and ads hidden keeping everything away from the SDK. reset() runs
 * both before and after each test: it restores the static AdConfig counters and intervals and
 * clears BaseAdActivity.pendingActivityName. Interstitial shows are counted from log lines under
 * the app's ad tag.
 */
package com.lanriro.calculator.diy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.activity.BigDecimalActivity;
import com.lanriro.calculator.diy.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdsTest {
    @Before
    public void setUp() {
        reset();
        AdConfig.adHidden = false;
        // Both callback branches are empty because success is checked afterwards with
        // isInitSuccess.
        AdSdkHelper.initSdk(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        // Initialisation finishes through posted work, so the looper must drain before the check.
        idle();
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @After
    public void reset() {
        AdConfig.adHidden = false;
        AdConfig.fullScreenCounter = 0;
        AdConfig.fullScreenInterval = 10;
        AdConfig.videoCounter = 0;
        AdConfig.videoInterval = 10;
        BaseAdActivity.pendingActivityName = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long interstitialsShown() {
        // Counts every matching log line so far, so the value is cumulative within a test.
        return ShadowLog.getLogsForTag("广告TAG").stream().filter(l -> l.msg.contains("FullVideoAd show")).count();
    }

    @Test
    public void mainScreenShowsBannerAndInterstitialsOnReturnByRotation_dislikeEmptiesBanner() {
        // Interval 1 lets a show be due on the first return.
        AdConfig.fullScreenInterval = 1;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FrameLayout banner = main.get().findViewById(R.id.bannerView);
        assertEquals(1, banner.getChildCount());
        assertEquals(0, interstitialsShown());
        // Right after setup, no screen is waiting for an ad to close.
        assertNull(BaseAdActivity.pendingActivityName);

        long[] shownAfterReturn = new long[3];
        for (int i = 0; i < 3; i++) {
            // Pausing and resuming stands for leaving and returning to the screen, which triggers
            // the interstitial check.
            main.pause().resume();
            idle();
            // the screen continued: nothing is left waiting for an ad to close
            assertNull(BaseAdActivity.pendingActivityName);
            shownAfterReturn[i] = interstitialsShown();
        }
        // interval 1: an ad, a skipped return, an ad again (from the preloaded one)
        assertEquals("[1, 1, 2]", Arrays.toString(shownAfterReturn));

        // Clicking the banner's single child opens the dislike dialog, whose list adapter holds
        // FilterWord items.
        banner.getChildAt(0).performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        ListView words = dislike.findViewById(R.id.lv_dislike_custom);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < words.getAdapter().getCount(); i++) {
            names.add(((FilterWord) words.getAdapter().getItem(i)).getName());
        }
        assertEquals("[不感兴趣, 内容低俗, 虚假欺诈]", names.toString());
        // Choosing the second reason empties the banner container and dismisses the dialog.
        words.performItemClick(null, 1, 1);
        assertEquals(0, banner.getChildCount());
        assertFalse(dislike.isShowing());
        // Runs the rest of the lifecycle so the activity ends inside the test.
        main.pause().stop().destroy();
    }

    @Test
    public void videoAdRunsBeforeTheResultThenRotationSkipsIt() {
        ActivityController<BigDecimalActivity> controller = Robolectric.buildActivity(BigDecimalActivity.class).setup();
        BigDecimalActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("0.1+0.2");
        screen.findViewById(R.id.btn_calculate).performClick();
        // At the click the result screen has not started, because the video ad runs first. Only
        // after the looper drains does the result intent with 0.3 appear.
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("0.3", started.getStringExtra("results"));

        // A second calculation starts the result without any idling, so the video ad is skipped
        // this time.
        screen.findViewById(R.id.btn_calculate).performClick();
        assertEquals("0.3", shadowOf(screen).getNextStartedActivity().getStringExtra("results"));
        controller.pause().stop().destroy();
    }

    @Test
    public void withAdsHiddenEverythingContinuesAtOnceWithoutTheSdk() {
        // Set before the screen is built, so it never reaches the SDK.
        AdConfig.adHidden = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Two returns to the screen; neither may show an interstitial or leave a screen waiting.
        main.pause().resume().pause().resume();
        idle();
        assertEquals(0, ((FrameLayout) main.get().findViewById(R.id.bannerView)).getChildCount());
        assertNull(BaseAdActivity.pendingActivityName);
        assertEquals(0, interstitialsShown());
        main.pause().stop().destroy();
    }
}
