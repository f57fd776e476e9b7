/*
 * Closes the activity that launched the login screen once login returns RESULT_OK; any other
 * result leaves it open.
 */
package com.lanriro.calculator.diy.loginAndVip.ui;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

final class LoginResultCallback implements ActivityResultCallback<ActivityResult> {
    final ComponentActivity context;

    LoginResultCallback(ComponentActivity componentActivity) {
        this.context = componentActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // LoginActivity sets RESULT_OK only after a successful login.
        if (result.getResultCode() == Activity.RESULT_OK) {
            this.context.finish();
        }
    }
}
