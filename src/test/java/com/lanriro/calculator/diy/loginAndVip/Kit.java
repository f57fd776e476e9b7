/*
 * Shared helpers for the account tests. reset() calls TestSupport.startServer, clears the saved
 * user and sets AdConfig.adEnabled. serverUser registers an account over HTTP and returns it as
 * the app stores it. type, tap and assertStarted fill fields, click with a looper drain, and check
 * the next started screen.
 */
package com.lanriro.calculator.diy.loginAndVip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanriro.calculator.diy.TestSupport;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.loginAndVip.model.ApiModel;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.util.CryptoUtil;
import com.lanriro.calculator.diy.util.UserManager;

import rxhttp.wrapper.param.RxHttp;

/** Shared steps of the account tests. */
final class Kit {
    /**
     * Appended to names so that two names made in the same millisecond still differ.
     */
    private static int count;

    static void reset() {
        TestSupport.startServer();
        UserManager.getInstance().saveUser(null);
        AdConfig.adEnabled = true;
    }

    static String newName() {
        // Keeps the clock's last five digits and adds the counter, e.g. user12345x0, so names from
        // separate runs are unlikely to repeat.
        return "user" + System.currentTimeMillis() % 100000 + "x" + count++;
    }

    /** A user registered on the stand-in server, as the app keeps it. */
    static User serverUser(String name, String password) {
        // The backend receives the encrypted form, and the returned user gets that same form as
        // its password, matching what the tests compare.
        String pwd = CryptoUtil.encrypt(password);
        User user = RxHttp.postForm("api/doRegister").add("appid", "YOUR_APP_ID").add("username", name).add("pwd", pwd)
                .asClass(ApiModel.class).blockingFirst().getObj();
        user.setPassword(pwd);
        return user;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        // Runs posted messages so that the click's effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent, so consecutive calls check consecutive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
