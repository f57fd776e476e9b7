/*
 * Empty singleton callback that receives and drops the result of the company-name script
 * PrivacyActivity runs after a page loads.
 */
package com.lanriro.calculator.diy.activity;

import android.webkit.ValueCallback;

final class SetCompanyCallback implements ValueCallback<String> {
    public static final SetCompanyCallback INSTANCE = new SetCompanyCallback();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String str) {
    }
}
