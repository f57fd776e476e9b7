/*
 * Shows the text passed in the "results" extra under a QMUI top bar with a fixed title; its back
 * button finishes the screen. topBar is filled in by ResultsActivity_ViewBinding.
 */
package com.lanriro.calculator.diy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ResultsActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Puts the string under the same "results" key that initView reads; a null string leaves the
     * text view empty.
     */
    public static void start(Context context, String results) {
        Intent i = new Intent(context, ResultsActivity.class);
        i.putExtra("results", results);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_results;
    }

    @Override
    protected void initView() {
        topBar.setTitle("运算结果");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.text_results)).setText(getIntent().getStringExtra("results"));
    }

    private void onBackClick(View view) {
        finish();
    }

}
