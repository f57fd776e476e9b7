/*
 * Covers three simple screens. The privacy screen is opened for types 0 to 2 and must load the
 * matching bundled HTML page and title its top bar. It must run setQQ when the page finishes, and
 * each page must define setCompany, textModify and setQQ. The feedback screen must thank the user
 * and close on submit, or close on back. The results screen must show the text passed to
 * ResultsActivity.start under its title.
 */
package com.lanriro.calculator.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.TestSupport;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void privacyScreenOpensEachPageWithItsTitleAndFillsItAfterLoading() throws Exception {
        // Each row's index is the type extra, so the order must match the screen's codes: 0 user
        // agreement, 1 privacy policy, 2 purchase notes.
        String[][] pages = {{"用户协议", "user_agreement.html"}, {"隐私政策", "privacy_policy.html"}, {"购买须知", "vip.html"}};
        for (int type = 0; type < pages.length; type++) {
            PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type)).setup().get();
            WebView webView = screen.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type][1], shadowOf(webView).getLastLoadedUrl());
            assertTrue(TestSupport.text(screen.findViewById(R.id.topbar)).contains(pages[type][0]));

            // Robolectric fetches nothing, so onPageFinished is called by hand to trigger the
            // script the screen runs after loading.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            // Only the latest evaluated script is kept, so setQQ must be the last call the screen
            // makes after loading.
            assertEquals("setQQ('contact@mail.example')", shadowOf(webView).getLastEvaluatedJavascript());
            // Reads the real asset, so a page that loses one of these functions fails here, even
            // though Robolectric never runs the page's script.
            try (InputStream page = screen.getAssets().open(pages[type][1])) {
                String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
                for (String function : new String[]{"function setCompany(", "function textModify(", "function setQQ("}) {
                    assertTrue(pages[type][1] + " lacks " + function, html.contains(function));
                }
            }
        }
    }

    @Test
    public void feedbackSubmitThanksAndCloses_backCloses() {
        FeedbackActivity screen = Robolectric.setupActivity(FeedbackActivity.class);
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A second instance is needed because the first is already finishing after submit.
        FeedbackActivity other = Robolectric.setupActivity(FeedbackActivity.class);
        ((QMUITopBarLayout) other.findViewById(R.id.topBar)).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void resultsScreenShowsTheTextUnderItsTitle_backCloses() {
        // Any started activity serves as the caller; only the intent that start builds matters.
        FeedbackActivity caller = Robolectric.setupActivity(FeedbackActivity.class);
        ResultsActivity.start(caller, "壹佰元整");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ResultsActivity screen = Robolectric.buildActivity(ResultsActivity.class, started).setup().get();
        // trim drops the new line that text appends after each view.
        assertEquals("壹佰元整", TestSupport.text(screen.findViewById(R.id.text_results)).trim());
        assertTrue(TestSupport.text(screen.findViewById(R.id.topbar)).contains("运算结果"));
        screen.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
