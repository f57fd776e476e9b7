/*
 * Binds MainActivity's views under a root view: a banner frame, two RecyclerViews, a top bar and a
 * ConstraintLayout are stored as fields, seven menu items are stored and given click handlers, and
 * two more views get click handlers only. Every handler forwards the clicked view to
 * target.oncick. unbind nulls all twelve stored fields and the target but leaves the listeners
 * attached.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	/**
	 * target is final because each anonymous listener captures it; they read this parameter, not
	 * the field, so unbind does not stop them calling oncick.
	 */
	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;
		// Each clickable view is fetched once into viewSource, cast for its field, then given its
		// own listener, so the field and the listener share one view.
		View viewSource;
		DebouncingOnClickListener listener;
		target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field \'bannerView\'", FrameLayout.class);
		target.rvjpnum = Utils.findRequiredViewAsType(source, R.id.rv_jpnum, "field \'rvjpnum\'", RecyclerView.class);
		// The description text only appears in the exception thrown when the id is missing.
		viewSource = Utils.findRequiredView(source, R.id.zyjs, "field \'zyjs\' and method \'oncick\'");
		target.zyjs = Utils.castView(viewSource, R.id.zyjs, "field \'zyjs\'", TextView.class);
		// ButterKnife's DebouncingOnClickListener ignores a click that arrives, anywhere in the
		// app, before a re-enable posted to the main thread after the previous click has run.
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.bz, "field \'bz\' and method \'oncick\'");
		target.bz = Utils.castView(viewSource, R.id.bz, "field \'bz\'", TextView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.yszc, "field \'yszc\' and method \'oncick\'");
		target.yszc = Utils.castView(viewSource, R.id.yszc, "field \'yszc\'", TextView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.jyfk, "field \'jyfk\' and method \'oncick\'");
		target.jyfk = Utils.castView(viewSource, R.id.jyfk, "field \'jyfk\'", TextView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.gy, "field \'gy\' and method \'oncick\'");
		target.gy = Utils.castView(viewSource, R.id.gy, "field \'gy\'", TextView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.tc, "field \'tc\' and method \'oncick\'");
		target.tc = Utils.castView(viewSource, R.id.tc, "field \'tc\'", TextView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.more, "field \'more\' and method \'oncick\'");
		target.more = Utils.castView(viewSource, R.id.more, "field \'more\'", ImageView.class);
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field \'topBar\'", QMUITopBarLayout.class);
		target.rvold = Utils.findRequiredViewAsType(source, R.id.rvold, "field \'rvold\'", RecyclerView.class);
		target.toplin = Utils.findRequiredViewAsType(source, R.id.toplin, "field \'toplin\'", ConstraintLayout.class);
		// These two views are not kept in fields, so unbind has nothing of theirs to clear.
		viewSource = Utils.findRequiredView(source, R.id.qibc, "method \'oncick\'");
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
		viewSource = Utils.findRequiredView(source, R.id.qibhs, "method \'oncick\'");
		listener = new DebouncingOnClickListener(){
			@Override
			public void doClick(View v) {
				target.oncick(v);
			}
		}
		;
		viewSource.setOnClickListener(listener);
	}

	@Override
	public void unbind() {
		// Fields are cleared but listeners stay on the views; once target is nulled, a second
		// unbind throws NullPointerException.
		target.bannerView = null;
		target.rvjpnum = null;
		target.zyjs = null;
		target.bz = null;
		target.yszc = null;
		target.jyfk = null;
		target.gy = null;
		target.tc = null;
		target.more = null;
		target.topBar = null;
		target.rvold = null;
		target.toplin = null;
		target = null;
	}
}
