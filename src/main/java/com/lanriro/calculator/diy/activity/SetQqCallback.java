/*
 * Empty singleton callback that receives and drops the result of the setQQ script PrivacyActivity
 * runs after a page loads.
 */
package com.lanriro.calculator.diy.activity;

import android.webkit.ValueCallback;

final class SetQqCallback implements ValueCallback<String> {
    public static final SetQqCallback INSTANCE = new SetQqCallback();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
    }
}
