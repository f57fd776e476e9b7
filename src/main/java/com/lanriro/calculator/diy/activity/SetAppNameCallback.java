/*
 * Empty singleton callback that receives and drops the result of the app-name script
 * PrivacyActivity runs after a page loads.
 */
package com.lanriro.calculator.diy.activity;

import android.webkit.ValueCallback;

final class SetAppNameCallback implements ValueCallback<String> {
    public static final SetAppNameCallback INSTANCE = new SetAppNameCallback();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
    }
}
