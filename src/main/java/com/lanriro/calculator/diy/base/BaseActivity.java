/*
 * onCreate sets the layout, runs ButterKnife.bind and only then calls the initTopBar, initView and
 * initData hooks, so the hooks run after binding. Loading and tip dialogs are QMUI tip dialogs; a
 * screen holds at most one loading dialog at a time. onDestroy dismisses the loading dialog,
 * unregisters from EventBus and unbinds.
 */
package com.lanriro.calculator.diy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout from getLayoutId(), binds the views through the screen's
 * ViewBinding, then runs initTopBar(), initView() and initData(). Offers a loading dialog, a
 * notice tip and an error tip, and EventBus registration that ends with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * activity and context both point at this screen, set at the start of onCreate before any hook
     * runs.
     */
    protected Activity activity;
    protected Context context;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initTopBar() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected boolean hasTopBar() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // The layout must be set before binding, since the bind step looks up views in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Subclasses override these hooks and can rely on this order.
        initTopBar();
        initView();
        initData();
    }

    protected void registerEventBus() {
        // The check makes a second call harmless, so a screen may call this from more than one
        // place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showLoading(String message) {
        // Any earlier loading dialog is dismissed first, so only one is ever shown.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    /**
     * Safe to call when nothing is showing; the field is cleared so a second call does nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String message) {
        showTipDialog(view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String message) {
        showTipDialog(view, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    /**
     * The tip closes by itself after 1.5 s, timed on the given view.
     */
    private void showTipDialog(View view, String message, int iconType) {
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        tipDialog.show();
        // The dismiss is posted on the given view, so a view inside the current screen should be
        // passed.
        view.postDelayed(tipDialog::dismiss, 1500);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the screen goes so it does not outlive its
        // window.
        hideLoading();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroy();
    }
}
