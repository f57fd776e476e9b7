/*
 * Binds ResultsActivity.topBar to the R.id.topbar view under the given source view and clears it
 * again on unbind.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ResultsActivity_ViewBinding implements Unbinder {
    private ResultsActivity target;

    public ResultsActivity_ViewBinding(ResultsActivity target, View source) {
        this.target = target;
        // ButterKnife throws if the view is missing or is not a QMUITopBarLayout, so the layout
        // must contain it.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target = null;
    }
}
