/*
 * Tests the login screen: its field checks, the agreement tick, a login through the backend, the
 * password eye toggle and the agreement and privacy links. The test instance subscribes to
 * EventBus only around the login, counting UserEvent posts, and unregisters before asserting.
 * Kit.reset runs before and after each test so that no saved user carries over. With isBuy true, a
 * successful login also starts VipActivity.
 */
package com.lanriro.calculator.diy.loginAndVip;

import static com.lanriro.calculator.diy.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.activity.PrivacyActivity;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.loginAndVip.model.UserEvent;
import com.lanriro.calculator.diy.loginAndVip.ui.*;
import com.lanriro.calculator.diy.util.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit makes a new instance per test, so each count starts at zero.
     */
    private int events;

    @Subscribe
    public void onUserEvent(UserEvent event) {
        events++;
    }

    @Before
    @After
    public void reset() {
        Kit.reset();
    }

    private static LoginActivity open(boolean isBuy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isBuy", isBuy);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void logInSavesUserPostsEventReturnsOkAndGoesOnToBuy() {
        String name = Kit.newName();
        Kit.serverUser(name, "secret1");
        // Registered only around the login, so the count covers that login alone.
        EventBus.getDefault().register(this);
        LoginActivity activity = open(true);
        Kit.type(activity, R.id.et_account, name);
        Kit.type(activity, R.id.et_password, "secret1");
        // Ticks the agreement, which login requires.
        Kit.tap(activity, R.id.agreeLayout);
        Kit.tap(activity, R.id.login);
        // The login goes through the backend, so the test waits for the screen to finish.
        waitUntil(activity::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User user = UserManager.getInstance().getCurUser();
        assertEquals(name, user.getUsername());
        assertEquals(CryptoUtil.encrypt("secret1"), user.getPassword());
        // Exactly one UserEvent is posted per successful login.
        assertEquals(1, events);
        Kit.assertStarted(activity, VipActivity.class);
    }

    @Test
    public void checksInOrderThenShowsBackendMessage() {
        LoginActivity activity = open(false);
        // Each check blocks login until it is met, in order: account, password, then agreement.
        // The last attempt reaches the backend, which refuses the unknown account, and no user is
        // saved.
        Kit.tap(activity, R.id.login);
        assertTrue(latestDialogText().contains("请输入账号"));
        Kit.type(activity, R.id.et_account, "nobody1");
        Kit.tap(activity, R.id.login);
        assertTrue(latestDialogText().contains("请输入密码"));
        Kit.type(activity, R.id.et_password, "wrong12");
        Kit.tap(activity, R.id.login);
        assertTrue(latestDialogText().contains("请阅读并勾选用户协议"));
        Kit.tap(activity, R.id.agreeLayout);
        Kit.tap(activity, R.id.login);
        waitUntil(() -> latestDialogText().contains("账号或密码错误"));
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
    }

    @Test
    public void eyeShowsAndHidesPasswordAndLinksOpenTheirPages() {
        LoginActivity activity = open(false);
        EditText password = activity.findViewById(R.id.et_password);
        // The password starts masked, and passwordOp switches it between masked and plain.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Kit.tap(activity, R.id.passwordOp);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Kit.tap(activity, R.id.passwordOp);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Kit.tap(activity, R.id.userAgreement);
        // The user agreement opens PrivacyActivity with type 0 and the privacy policy with type 1.
        assertEquals(0, Kit.assertStarted(activity, PrivacyActivity.class).getIntExtra("type", -1));
        Kit.tap(activity, R.id.privacyPolicy);
        assertEquals(1, Kit.assertStarted(activity, PrivacyActivity.class).getIntExtra("type", -1));
    }
}
