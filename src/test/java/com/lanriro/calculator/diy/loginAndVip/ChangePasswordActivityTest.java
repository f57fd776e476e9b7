/*
 * Tests the change-password screen against the backend started in Kit.reset. Before the screen
 * opens, a user is registered there and saved locally as the current user. submit() fills the
 * three fields and taps confirm, which drains the main looper. Stored passwords are compared in
 * their CryptoUtil.encrypt form, as the user record keeps them.
 */
package com.lanriro.calculator.diy.loginAndVip;

import static com.lanriro.calculator.diy.TestSupport.*;
import static org.junit.Assert.*;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.loginAndVip.ui.ChangePasswordActivity;
import com.lanriro.calculator.diy.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity activity;

    @Before
    public void setUp() {
        // Must come first so that the backend is running before the user is registered.
        Kit.reset();
        UserManager.getInstance().saveUser(Kit.serverUser(Kit.newName(), "oldpass1"));
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Kit.reset();
    }

    private void submit(String old, String fresh, String again) {
        Kit.type(activity, R.id.etPassword, old);
        Kit.type(activity, R.id.etPassword1, fresh);
        Kit.type(activity, R.id.etPassword2, again);
        Kit.tap(activity, R.id.confirmButton);
    }

    @Test
    public void changesPasswordSavesUserAndCloses() {
        submit("oldpass1", "newpass1", "newpass1");
        // The change goes through the backend, so the test waits for the screen to finish.
        waitUntil(activity::isFinishing);
        assertEquals(CryptoUtil.encrypt("newpass1"), UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void checksInOrderAndBackendChecksOldPassword() {
        // Local checks run in field order, and each failure stops the submit. The failures are an
        // empty old password, an empty new one, a new one shorter than 6 characters (5 here), and
        // a repeat that differs.
        submit("", "", "");
        assertTrue(latestDialogText().contains("请输入旧密码"));
        submit("oldpass1", "", "");
        assertTrue(latestDialogText().contains("请输入新密码"));
        submit("oldpass1", "12345", "12345");
        assertTrue(latestDialogText().contains("新密码的长度不能少于6个字符"));
        submit("oldpass1", "123456", "123457");
        assertTrue(latestDialogText().contains("密码不一致"));
        // A wrong old password passes the local checks and is refused by the backend. The screen
        // stays open and the saved password is unchanged.
        submit("wrongold", "newpass1", "newpass1");
        waitUntil(() -> latestDialogText().contains("旧密码错误"));
        assertFalse(activity.isFinishing());
        assertEquals(CryptoUtil.encrypt("oldpass1"), UserManager.getInstance().getCurUser().getPassword());
    }
}
