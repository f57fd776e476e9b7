/*
 * Drives the main calculator screen under Robolectric and checks the results it writes into the
 * history list. Tests tap keypad cells, which are found by their label text, and then read that
 * history list. The class also checks the overflow menu's navigation and calls ExpressionEvaluator
 * directly with a fixed previous answer. setUp sets the static AdConfig.adHidden before the
 * activity is built, and tearDown resets it, because other test classes read the same static.
 * tap() and click() both drain the main looper after clicking, so posted work has run before
 * assertions read the views.
 */
package com.lanriro.calculator.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.TestSupport;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.util.ExpressionEvaluator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AdConfig.adHidden = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdConfig.adHidden = false;
    }

    /**
     * Searches the keypad's current child views in a linear scan, so only keys attached as
     * children can be found. The cast assumes every child is a TextView. A label with no matching
     * key fails the test with an AssertionError rather than returning null.
     */
    private TextView key(String text) {
        RecyclerView keys = main.findViewById(R.id.rv_jpnum);
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = (TextView) keys.getChildAt(i);
            if (key.getText().toString().equals(text)) {
                return key;
            }
        }
        throw new AssertionError("no key " + text);
    }

    private void tap(String... keys) {
        for (String text : keys) {
            key(text).performClick();
        }
        // Advances the paused main looper by 50 ms rather than only running due messages. This
        // way, work the clicks post with a short delay has also run before the history is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The split uses limit -1 so that trailing empty strings are kept, and then the last element
     * is dropped. For text "a\nb\n" the split gives [a, b, ""], and the copy returns [a, b]. An
     * empty row in the middle survives, which is how the cleared row after AC reads as "".
     */
    private String[] rows() {
        String[] parts = TestSupport.text(main.findViewById(R.id.rvold)).split("\n", -1);
        return Arrays.copyOf(parts, parts.length - 1);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Unlike tap(), this runs only the messages that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysTappedOnTheScreenCalculateIntoTheHistory() {
        RecyclerView keys = main.findViewById(R.id.rv_jpnum);
        // 25 keys in 5 columns form a 5×5 grid.
        assertEquals(25, keys.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) keys.getLayoutManager()).getSpanCount());
        // Labels can be longer than one character (x² is two), so eleven characters here need not
        // mean eleven keys.
        assertEquals("×x²√()789+-", TestSupport.text(keys).replace("\n", "").substring(0, 11));
        // Reads the plain-colour backgrounds of one key from each of four groups. Four distinct
        // values show that each group has its own colour, and the loop below shows that other
        // digits share the colour of 7.
        int[] looks = new int[4];
        String[] typed = {"7", "+", "AC", "Ans"};
        for (int i = 0; i < 4; i++) {
            looks[i] = ((ColorDrawable) key(typed[i]).getBackground()).getColor();
        }
        assertEquals(4, Arrays.stream(looks).distinct().count());
        for (String digit : new String[]{"1", "2", "3"}) {
            assertEquals(digit, looks[0], ((ColorDrawable) key(digit).getBackground()).getColor());
        }

        // Precedence applies: 2×3 is done first, so 1+6 gives 7. The row stores the expression,
        // "=", and the result.
        tap("1", "+", "2", "×", "3", "=");
        assertEquals("1+2×3=7", rows()[0]);
        // Ans holds the previous result 7, so 7×2 gives 14, while the row keeps the literal text
        // Ans.
        tap("Ans", "×", "2", "=");
        assertEquals("Ans×2=14", rows()[1]);

        // Division by zero raises a dialog and leaves "5÷0" as a third row with no "=" appended.
        // AC then empties that row instead of removing it, so there are still three rows.
        tap("5", "÷", "0", "=");
        assertTrue(TestSupport.latestDialogText().contains("除数不能为0"));
        assertEquals(3, rows().length);
        assertEquals("5÷0", rows()[2]);
        tap("AC");
        assertEquals("", rows()[2]);

        // An unbalanced "(1+" raises the syntax-error dialog, and the row keeps exactly what was
        // typed.
        tap("(", "1", "+", "=");
        assertTrue(TestSupport.latestDialogText().contains("算式有误"));
        assertEquals("(1+", rows()[2]);
    }

    @Test
    public void menuOpensEachScreenOrClosesTheApp() {
        View panel = main.findViewById(R.id.toplin);
        // The panel starts hidden and more shows it. Each of the other two ids clicked afterwards
        // hides it again.
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.more);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.qibhs);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.more);
        click(R.id.qibc);
        assertEquals(View.GONE, panel.getVisibility());

        // Each row pairs a menu id with the screen it must start and the expected int "type"
        // extra. -1 matches the default passed to getIntExtra, so it stands for an absent extra.
        Object[][] items = {{R.id.zyjs, BigDecimalActivity.class, -1}, {R.id.bz, CapitalMoneyActivity.class, -1},
                {R.id.yszc, PrivacyActivity.class, 1}, {R.id.gy, PrivacyActivity.class, 0}, {R.id.jyfk, FeedbackActivity.class, -1}};
        for (Object[] item : items) {
            click(R.id.more);
            click((Integer) item[0]);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            assertEquals(item[2], started.getIntExtra("type", -1));
            assertEquals(View.GONE, panel.getVisibility());
        }
        click(R.id.tc);
        assertTrue(main.isFinishing());
    }

    /**
     * Every expression is evaluated with Ans bound to 7, and the result goes through format, so
     * the tests compare printed strings rather than BigDecimal values.
     */
    private static String eval(String expression) {
        return ExpressionEvaluator.format(ExpressionEvaluator.evaluate(expression, new BigDecimal("7")));
    }

    @Test
    public void evaluatorRules() {
        // precedence, left to right, parentheses
        assertEquals("12", eval("2+3×4-6÷3"));
        // Subtraction groups left to right: (2-3)-4 is -5, not 2-(3-4) = 3. Likewise 8÷2÷2 is 2,
        // not 8.
        assertEquals("-5", eval("2-3-4"));
        assertEquals("2", eval("8÷2÷2"));
        assertEquals("20", eval("((2+3))×4"));
        // √ prefix, ² postfix (binding tighter than a sign), % postfix, Ans, * and /
        assertEquals("7", eval("√16+√(4+5)"));
        assertEquals("13", eval("3²+(1+1)²"));
        // -(2²) gives -4, whereas (-2)² would give 4.
        assertEquals("-4", eval("-2²"));
        // 10% is 10/100, so 200×0.1 gives 20.
        assertEquals("20", eval("200×10%"));
        assertEquals("8", eval("Ans+1"));
        // 1.5*4 is 6, and 6/3 is 2.
        assertEquals("2", eval("1.5*4/3"));
        // exact decimals, plain printing
        assertEquals("0.3", eval("0.1+0.2"));
        // 2.50×2 prints as 5 and not 5.00. On the next line, 10² prints as 100 rather than in
        // exponent form.
        assertEquals("5", eval("2.50×2"));
        assertEquals("100", eval("10²"));
        // A non-terminating quotient comes out rounded to 34 significant digits.
        assertEquals("0.3333333333333333333333333333333333", eval("1÷3"));
        // errors
        assertThrows(ArithmeticException.class, () -> eval("5÷(2-2)"));
        assertThrows(ArithmeticException.class, () -> eval("√(1-5)"));
        // Each input passes itself as the assertion message, so a failure names it. The cases are
        // unbalanced brackets either way, a dangling or leading operator, a double point, a number
        // directly before a bracket, and the empty string.
        for (String bad : new String[]{"(1+2", "1+2)", "1+", "×2", "1..2", "2(3)", ""}) {
            assertThrows(bad, IllegalArgumentException.class, () -> eval(bad));
        }
        // Ans with no previous answer is rejected as a malformed expression.
        assertThrows(IllegalArgumentException.class, () -> ExpressionEvaluator.evaluate("Ans", null));
        // An irrational root is checked only by prefix, so its digit count is not pinned.
        assertTrue(eval("√2").startsWith("1.41421356"));
    }
}
