/*
 * Walks the app's start sequence. StartActivity asks for consent on first run and starts
 * LauncherActivity, which reads ad settings from the backend started by TestSupport.startServer
 * and then starts MainActivity. Robolectric only records started intents, so each next screen is
 * built by hand from the intent the previous one produced. The system property standin.data names
 * the data file the backend reads; it is cleared after each test, and AdConfig.adHidden is set
 * back to true.
 */
package com.lanriro.calculator.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanriro.calculator.diy.TestSupport;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ad.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: consent, launcher, main screen. The first test is also the README's start command: it
 * prints the screen reached and its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    @After
    public void restoreBackendData() {
        // Clearing the property returns later tests to the default data. adHidden is set to true
        // because a launcher run can leave it false.
        System.clearProperty("standin.data");
        AdConfig.adHidden = true;
    }

    /**
     * The launcher hands over only after the backend replies, so this polls.
     * getNextStartedActivity consumes the intent it returns, so the one-element array keeps the
     * intent the lambda fetched.
     */
    static Intent waitForNextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartAsksConsent_agreeReachesTheMainScreen_nextStartGoesStraightOn() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertTrue(TestSupport.latestDialogText().contains("用户协议和隐私政策"));
        // Agreeing finishes StartActivity and starts LauncherActivity.
        TestSupport.clickDialogAction("同意");
        assertTrue(start.isFinishing());
        Intent launcherIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcherIntent.getComponent().getClassName());

        // Builds the launcher from the intent StartActivity produced, so it receives the same
        // extras.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launcherIntent).setup().get();
        Intent mainIntent = waitForNextStarted(launcher);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        System.out.println("Screen reached: " + main.getClass().getSimpleName() + "\n"
                + TestSupport.text(main.getWindow().getDecorView()));

        // Consent is remembered: a second StartActivity finishes at once and goes to the launcher.
        StartActivity again = Robolectric.setupActivity(StartActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        TestSupport.clickDialogAction("不同意");
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void launcherWithAdsOnTakesTheSlotIdsShowsTheSplashThenOpensMain() throws Exception {
        File data = File.createTempFile("data", ".json");
        // Copies the default data with every "status": "0" changed to "1". The assertions below
        // show that the launcher reads this as ads switched on.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/stubserver/data.json").toPath())
                .replace("\"status\": \"0\"", "\"status\": \"1\""));
        System.setProperty("standin.data", data.getPath());

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        Intent next = waitForNextStarted(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With ads on, adHidden is false, the ad SDK is initialised, and both slot ids come from
        // the edited data.
        assertTrue(!AdConfig.adHidden && TTAdSdk.isInitSuccess());
        assertEquals("standin-app", AdConfig.getAppId());
        assertEquals("standin-banner", AdConfig.getBannerId());
        // The splash container must hold exactly one child after the launcher has shown its
        // splash.
        assertEquals(1, ((FrameLayout) launcher.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void launcherGoesOnWithAdsOffWhenTheBackendFails() {
        // An unreadable data file makes the backend request fail. adHidden is set to false first,
        // so the check below sees the launcher switch ads off while still opening the main screen.
        System.setProperty("standin.data", "no-such-file.json");
        AdConfig.adHidden = false;
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), waitForNextStarted(launcher).getComponent().getClassName());
        assertTrue(AdConfig.adHidden);
    }
}
