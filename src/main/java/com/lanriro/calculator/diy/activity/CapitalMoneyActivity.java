/*
 * Turns a typed amount into Chinese capital money text with CapitalMoney.convert and, after the
 * base class's ad step, opens the text in ResultsActivity. convert stores the text in result, and
 * onDialogContinue reads it once the ad flow finishes.
 */
package com.lanriro.calculator.diy.activity;

import android.widget.EditText;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ad.BaseAdActivity;
import com.lanriro.calculator.diy.util.CapitalMoney;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Writes the typed amount in Chinese capital money; after the video ad the result opens in
 * ResultsActivity.
 */
public class CapitalMoneyActivity extends BaseAdActivity {
    QMUITopBarLayout topBar;
    private EditText input;
    private String result;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capital_money;
    }

    @Override
    protected void initTopBar() {
        topBar.setTitle("大写金额");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    @Override
    protected void initView() {
        input = findViewById(R.id.et_input);
        findViewById(R.id.btn_calculate).setOnClickListener(v -> convert());
    }

    /**
     * Empty input and any amount CapitalMoney rejects with IllegalArgumentException stop here, so
     * the ad step only follows a successful conversion.
     */
    private void convert() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            showTip(input, "请输入金额");
            return;
        }
        try {
            result = CapitalMoney.convert(text);
        } catch (IllegalArgumentException e) {
            showErrorTip(input, "请输入不超过两位小数的金额");
            return;
        }
        loadAdThenContinue();
    }

    @Override
    protected void onDialogContinue() {
        // result holds the text of the last successful conversion.
        ResultsActivity.start(this, result);
    }
}
