/*
 * Checks the capital-money screen and its converter. A non-number shows the two-decimal tip and
 * starts nothing, and a valid amount opens the results screen with its written form. A table of
 * amounts pins down the converter's rules for zeros, group names, jiao, fen and 整, along with
 * inputs it must reject.
 */
package com.lanriro.calculator.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.TestSupport;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.util.CapitalMoney;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapitalMoneyActivityTest {
    @Before
    public void setUp() {
        // The ad flag is static; tearDown puts it back so later tests see ads again.
        AdConfig.adHidden = true;
    }

    @After
    public void tearDown() {
        AdConfig.adHidden = false;
    }

    @Test
    public void amountIsWrittenInCapitalMoneyOnTheResultsScreen_invalidGivesTip() {
        CapitalMoneyActivity screen = Robolectric.setupActivity(CapitalMoneyActivity.class);
        assertTrue(TestSupport.text(screen.findViewById(R.id.topbar)).contains("大写金额"));
        EditText input = screen.findViewById(R.id.et_input);

        input.setText("abc");
        screen.findViewById(R.id.btn_calculate).performClick();
        assertTrue(TestSupport.latestDialogText().contains("请输入不超过两位小数的金额"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        input.setText("1234.5");
        screen.findViewById(R.id.btn_calculate).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("壹仟贰佰叁拾肆元伍角", started.getStringExtra("results"));
    }

    @Test
    public void capitalMoneyRules() {
        // Trace of 1010000: 壹佰 is written, the next 0 sets a pending 零, and 零 is written before 壹.
        // 万 then closes the non-zero group, and the all-zero last group adds nothing, so the
        // result is 壹佰零壹万元整. 999999999999.99 has 14 cent digits, the largest input that is
        // accepted.
        String[][] cases = {
                // zeros inside and at group ends: one 零 per run, 万/亿 only for non-zero groups
                {"1001", "壹仟零壹元整"}, {"10010", "壹万零壹拾元整"}, {"100000001", "壹亿零壹元整"},
                {"1010000", "壹佰零壹万元整"}, {"100000", "壹拾万元整"},
                // jiao and fen; 零 between yuan and fen; 整 only without jiao and fen
                {"0.05", "伍分"}, {"0.5", "伍角"}, {"1.05", "壹元零伍分"}, {"10.50", "壹拾元伍角"},
                {"100", "壹佰元整"}, {"0", "零元整"},
                {"999999999999.99", "玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元玖角玖分"}};
        for (String[] c : cases) {
            // The first element doubles as the assertion message, so a failure names the input.
            assertEquals(c[0], c[1], CapitalMoney.convert(c[0]));
        }
        // Each bad input fails a different check. Empty and 1,5 are not numbers, 1.234 has three
        // decimals, and -1 is negative. 1000000000000 gives 15 cent digits, over the 14 allowed.
        for (String bad : new String[]{"", "1.234", "-1", "1000000000000", "1,5"}) {
            assertThrows(bad, IllegalArgumentException.class, () -> CapitalMoney.convert(bad));
        }
    }
}
