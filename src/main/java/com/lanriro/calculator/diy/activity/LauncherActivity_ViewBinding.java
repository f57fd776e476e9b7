/*
 * Finds the required splash container under the root view and stores it on the launcher; unbind
 * nulls that field and the target, which is why LauncherActivity.onDestroy checks for a null
 * container.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanriro.calculator.diy.R;

public class LauncherActivity_ViewBinding implements Unbinder {
	private LauncherActivity target;

	public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
		this.target = target;
		target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field \'mSplashContainer\'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		target.mSplashContainer = null;
		target = null;
	}
}
