/*
 * Reads a typed expression, evaluates it with ExpressionEvaluator, formats the value and, after
 * the base class's ad step, passes the text to ResultsActivity. The work is split across two
 * calls: calculate stores the formatted text in result, and onDialogContinue later sends it on.
 */
package com.lanriro.calculator.diy.activity;

import android.widget.EditText;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ad.BaseAdActivity;
import com.lanriro.calculator.diy.util.ExpressionEvaluator;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * High-precision calculation: the typed expression (+ - × ÷ or * /, parentheses, √, ², %) is
 * evaluated exactly with BigDecimal; after the video ad the result opens in ResultsActivity.
 */
public class BigDecimalActivity extends BaseAdActivity {
    QMUITopBarLayout topBar;
    private EditText input;
    private String result;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_decimal;
    }

    @Override
    protected void initTopBar() {
        topBar.setTitle("专业计算");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    @Override
    protected void initView() {
        input = findViewById(R.id.et_input);
        findViewById(R.id.btn_calculate).setOnClickListener(v -> calculate());
    }

    /**
     * Only input that evaluates reaches the ad step; empty text and both kinds of error stop here
     * with a tip.
     */
    private void calculate() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            showTip(input, "请输入算式");
            return;
        }
        try {
            // null goes where the keypad screen passes its last answer.
            result = ExpressionEvaluator.format(ExpressionEvaluator.evaluate(text, null));
        } catch (ArithmeticException e) {
            // ArithmeticException messages come from the evaluator and are shown as they are.
            showErrorTip(input, e.getMessage());
            return;
        } catch (IllegalArgumentException e) {
            showErrorTip(input, "算式有误");
            return;
        }
        // result must be set before this call, because onDialogContinue reads it only after the ad
        // flow ends.
        loadAdThenContinue();
    }

    @Override
    protected void onDialogContinue() {
        ResultsActivity.start(this, result);
    }
}
