/*
 * Tests the registration screen: ordered field checks, the backend refusing a taken name, handing
 * over to the login screen, and WeChat sign-in. fill() types name, password and repeat, then taps
 * register, so each call checks one failure once the earlier fields are valid. wechatReplies
 * builds a WXEntryActivity and calls onResp with a SendAuth response. This reaches the register
 * screen the way a real sign-in reply would.
 */
package com.lanriro.calculator.diy.loginAndVip;

import static com.lanriro.calculator.diy.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.loginAndVip.ui.*;
import com.lanriro.calculator.diy.util.*;
import com.lanriro.calculator.diy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Before
    @After
    public void reset() {
        Kit.reset();
    }

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private static void fill(Activity activity, String name, String password, String again) {
        Kit.type(activity, R.id.et_account, name);
        Kit.type(activity, R.id.et_password, password);
        Kit.type(activity, R.id.et_password1, again);
        Kit.tap(activity, R.id.registerBtn);
    }

    /** Plays WeChat: its reply to the sign-in request. */
    private static void wechatReplies(int errCode, String code) {
        // Only errCode and code are set; the code later shows up in the username as wx_ plus the
        // code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // create() is enough because onResp is called directly, without any intent.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void registersNewNameAndSavesUser() {
        RegisterActivity activity = open();
        String name = Kit.newName();
        Kit.tap(activity, R.id.agreeLayout);
        // The agreement is ticked first because fill taps register straight away.
        fill(activity, name, "secret1", "secret1");
        waitUntil(activity::isFinishing);
        assertEquals(name, UserManager.getInstance().getCurUser().getUsername());
        assertEquals(CryptoUtil.encrypt("secret1"), UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void checksInOrderAndRefusesExistingName() {
        RegisterActivity activity = open();
        // Checks run in order and stop at the first failure. The failures are an empty name, a
        // 5-character name, an empty password, a 5-character password, a repeat that differs, and
        // the unticked agreement. So both name and password need at least 6 characters.
        fill(activity, "", "", "");
        assertTrue(latestDialogText().contains("请输入账号"));
        fill(activity, "abc12", "", "");
        assertTrue(latestDialogText().contains("账号的长度不能少于6个字符"));
        fill(activity, "abc123", "", "");
        assertTrue(latestDialogText().contains("请输入密码"));
        fill(activity, "abc123", "12345", "");
        assertTrue(latestDialogText().contains("密码的长度不能少于6个字符"));
        fill(activity, "abc123", "123456", "123457");
        assertTrue(latestDialogText().contains("密码不一致"));
        fill(activity, "abc123", "123456", "123456");
        assertTrue(latestDialogText().contains("请阅读并勾选用户协议"));
        // Registers the name on the backend first, so the screen's attempt meets an existing
        // account.
        String name = Kit.newName();
        Kit.serverUser(name, "other12");
        Kit.tap(activity, R.id.agreeLayout);
        fill(activity, name, "123456", "123456");
        waitUntil(() -> latestDialogText().contains("账号已存在"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordLoginOpensLoginAndItsSuccessClosesRegister() {
        RegisterActivity activity = open();
        // The top bar's right text opens LoginActivity for a result.
        Kit.tap(activity, R.id.top_bar_right_text);
        Intent login = Kit.assertStarted(activity, LoginActivity.class);
        // A cancelled result keeps the register screen open, while RESULT_OK below finishes it.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        Kit.tap(activity, R.id.top_bar_right_text);
        login = Kit.assertStarted(activity, LoginActivity.class);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatLoginNeedsTickFailsWithoutWechatThenRegistersOrLogsIn() {
        RegisterActivity activity = open();
        // The agreement tick is required before WeChat sign-in too.
        Kit.tap(activity, R.id.wechatLoginBtn);
        assertTrue(latestDialogText().contains("请阅读并勾选用户协议"));
        Kit.tap(activity, R.id.agreeLayout);
        Kit.tap(activity, R.id.wechatLoginBtn);
        // The sign-in request fails here, and the failure is shown as a toast.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A cancel reply produces its own toast and does not finish the screen.
        wechatReplies(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        String code = Kit.newName();
        // A success reply with a fresh code registers an account named wx_ plus the code.
        wechatReplies(BaseResp.ErrCode.ERR_OK, code);
        waitUntil(activity::isFinishing);
        assertEquals("wx_" + code, UserManager.getInstance().getCurUser().getUsername());
        // Already registered: logs in.
        UserManager.getInstance().saveUser(null);
        RegisterActivity again = open();
        Kit.tap(again, R.id.agreeLayout);
        Kit.tap(again, R.id.wechatLoginBtn);
        wechatReplies(BaseResp.ErrCode.ERR_OK, code);
        waitUntil(again::isFinishing);
        assertEquals("wx_" + code, UserManager.getInstance().getCurUser().getUsername());
    }
}
