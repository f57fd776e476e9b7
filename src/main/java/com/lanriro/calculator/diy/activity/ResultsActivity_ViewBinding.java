package com.lanriro.calculator.diy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ResultsActivity_ViewBinding implements Unbinder {
    /**
     * Binds only topBar. text_results is looked up directly in initView.
     */
    public ResultsActivity_ViewBinding(ResultsActivity target, View source) {
        target.topBar = c_2.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }
}
