/*
 * First screen: asks PrivacyDialog whether to show the privacy prompt, and either waits for the
 * user's answer or, when no dialog is shown, moves straight to LauncherActivity. Each of these
 * paths finishes this activity, so it does not stay on the back stack.
 */
package com.lanriro.calculator.diy.activity;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        boolean showPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {

            @Override // com.lanriro.calculator.diy.view.PrivacyDialog.OnClickBottomListener
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override // com.lanriro.calculator.diy.view.PrivacyDialog.OnClickBottomListener
            public void onNegtiveClick() {
                // Declining only finishes this screen, so LauncherActivity is not started.
                StartActivity.this.finish();
            }
        });
        // On a false return the launch happens here at once instead of through the listener.
        if (!showPrivacy) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
