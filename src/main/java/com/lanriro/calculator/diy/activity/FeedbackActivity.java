/*
 * Shows a feedback screen whose top bar gets a title and a back button that closes it, while the
 * submit button shows a long thank-you toast and then closes the screen. Views come from
 * findViewCached, which remembers each lookup by id.
 */
package com.lanriro.calculator.diy.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
	private HashMap viewCache;

	@Override
	protected void initView() {
		QMUITopBarLayout topBar;
		TextView submitButton;
		topBar = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
		topBar.setTitle("给点意见");
		// This second lookup is served from the cache filled by the first.
		topBar = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
		topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View view){
				FeedbackActivity.this.finish();
			}
		}
		);
		submitButton = (TextView) findViewCached(ViewIds.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(View view){
				Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show();
				FeedbackActivity.this.finish();
			}
		}
		);
	}

	/**
	 * Returns the cached view for an id and calls findViewById only on a miss; a null lookup is
	 * stored but still reads as a miss, so it is retried on every call.
	 */
	public View findViewCached(int viewId) {
		if(viewCache == null){
			this.viewCache = new HashMap();
		}

		View cachedView = (View)this.viewCache.get(viewId);
		View result = cachedView;
		if(cachedView == null){
			cachedView = this.findViewById(viewId);
			this.viewCache.put(viewId, cachedView);
			result = cachedView;
		}

		return result;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
}
