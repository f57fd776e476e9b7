/*
 * Fills the activity's topBar from the given root view on construction; unbind clears that field
 * and the target, so a second unbind would throw NullPointerException.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BigDecimalActivity_ViewBinding implements Unbinder {
	private BigDecimalActivity target;

	public BigDecimalActivity_ViewBinding(BigDecimalActivity target, View source) {
		this.target = target;
		// Throws at once if the id is absent or the view is the wrong type.
		target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field \'topBar\'", QMUITopBarLayout.class);
	}

	@Override
	public void unbind() {
		target.topBar = null;
		target = null;
	}
}
