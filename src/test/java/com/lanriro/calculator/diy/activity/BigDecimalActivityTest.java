/*
 * Drives the exact-arithmetic screen through Robolectric. An empty input and a division by zero
 * must each show a tip dialog and start nothing. 0.1+0.2 must open the results screen with exactly
 * 0.3, and the top-bar back button must close the screen.
 */
package com.lanriro.calculator.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.TestSupport;
import com.lanriro.calculator.diy.ad.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigDecimalActivityTest {
    @Before
    public void setUp() {
        // Hides ads for the test. The flag is static, so tearDown restores it to keep it from
        // leaking into other tests.
        AdConfig.adHidden = true;
    }

    @After
    public void tearDown() {
        AdConfig.adHidden = false;
    }

    @Test
    public void expressionIsEvaluatedExactlyAndShownOnTheResultsScreen_emptyGivesTip() {
        BigDecimalActivity screen = Robolectric.setupActivity(BigDecimalActivity.class);
        assertTrue(TestSupport.text(screen.findViewById(R.id.topbar)).contains("专业计算"));
        EditText input = screen.findViewById(R.id.et_input);

        screen.findViewById(R.id.btn_calculate).performClick();
        assertTrue(TestSupport.latestDialogText().contains("请输入算式"));
        // getNextStartedActivity takes the intent off the queue, so null here means this click
        // started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        input.setText("1÷(3-3)");
        screen.findViewById(R.id.btn_calculate).performClick();
        // This is the ArithmeticException message ExpressionEvaluator throws for a zero divisor,
        // here from 3-3.
        assertTrue(TestSupport.latestDialogText().contains("除数不能为0"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        input.setText("0.1+0.2");
        screen.findViewById(R.id.btn_calculate).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), started.getComponent().getClassName());
        // BigDecimal adds 0.1 and 0.2 to exactly 0.3, where double arithmetic would give
        // 0.30000000000000004.
        assertEquals("0.3", started.getStringExtra("results"));

        screen.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
