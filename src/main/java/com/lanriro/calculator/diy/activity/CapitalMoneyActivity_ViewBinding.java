/*
 * Finds the required top bar under the root view and stores it on the activity; unbind nulls both
 * that field and the target, so it works only once per binding.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class CapitalMoneyActivity_ViewBinding implements Unbinder {
	private CapitalMoneyActivity target;

	public CapitalMoneyActivity_ViewBinding(CapitalMoneyActivity target, View source) {
		this.target = target;
		target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field \'topBar\'", QMUITopBarLayout.class);
	}

	@Override
	public void unbind() {
		target.topBar = null;
		target = null;
	}
}
