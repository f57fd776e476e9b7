/*
 * Robolectric tests that drive VipActivity through loading plan prices, choosing a plan, paying
 * through a simulated WeChat, and recovering from failed network calls. Each test saves a user
 * through UserManager first, and some tests swap RxHttp's OkHttpClient to count or fail requests.
 * openLoaded and payThroughWechat are shared setup that later assertions depend on. openLoaded
 * waits until plans are shown. payThroughWechat makes a WeChat package visible, taps pay, waits
 * for the hand-off to WeChat and then fakes WeChat's reply.
 */
package com.lanriro.calculator.diy.loginAndVip;

import static com.lanriro.calculator.diy.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.activity.PrivacyActivity;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.loginAndVip.ui.VipActivity;
import com.lanriro.calculator.diy.util.UserManager;
import com.lanriro.calculator.diy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import rxhttp.wrapper.param.RxHttp;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Running reset both before and after each test means every test starts from what Kit.reset()
     * sets up, even if an earlier test failed partway through.
     */
    @Before
    @After
    public void reset() {
        Kit.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VipActivity openLoaded() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The first plan's price reading "¥68" is the sign that the plan data has arrived, and the
        // asserts and taps that follow assume it has.
        waitUntil(() -> text(activity, R.id.price1).equals("¥68"));
        return activity;
    }

    /** Plays WeChat: an app under its name takes the payment, then WeChat reports it paid. */
    private static VipActivity payThroughWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        // Without an installed package carrying this pay-entry metadata, tapping openVip stops at
        // the not-installed dialog, as the first test shows.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        VipActivity activity = openLoaded();
        Kit.tap(activity, R.id.openVip);
        // Waiting for a started activity ensures the pay request reached WeChat before its
        // response is simulated.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // A fresh PayResp carries the Open SDK's default error code of 0, which the tests treat as
        // a paid order.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        return activity;
    }

    @Test
    public void plansShowChoosingMovesSelectionAndPaymentHereStaysUnpaid() {
        UserManager.getInstance().saveUser(Kit.serverUser(Kit.newName(), "secret1"));
        VipActivity activity = openLoaded();
        assertEquals("永久会员", text(activity, R.id.name1));
        assertEquals("¥98", text(activity, R.id.originalPrice2));
        // The original price must be drawn struck through, which this checks by masking the paint
        // flags.
        assertTrue((((TextView) activity.findViewById(R.id.originalPrice3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥68  开通VIP", text(activity, R.id.openVip));
        // Choosing plan 3 must move the selection away from plan 1 and change the button's price
        // from ¥68 to ¥12.
        Kit.tap(activity, R.id.vipLayout3);
        assertTrue(activity.findViewById(R.id.vipLayout3).isSelected());
        assertFalse(activity.findViewById(R.id.vipLayout1).isSelected());
        assertEquals("¥12  开通VIP", text(activity, R.id.openVip));
        Kit.tap(activity, R.id.openVip);
        // With no WeChat installed, payment ends at this dialog, so the user stays non-VIP and the
        // page stays open.
        waitUntil(() -> latestDialogText().contains("未安装微信，无法支付"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidOrderMakesUserVipTurnsAdsOffAndReturnsOk() {
        UserManager.getInstance().saveUser(Kit.serverUser(Kit.newName(), "secret1"));
        VipActivity activity = payThroughWechat();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User user = UserManager.getInstance().getCurUser();
        assertEquals(1, user.getIsVip());
        assertEquals("3", user.getVipType());
        assertFalse(user.isOpenVipFaild());
        assertFalse(AdConfig.adEnabled);
    }

    @Test
    public void failingUpdateVipIsRetriedThriceASecondApart() {
        User user = Kit.serverUser(Kit.newName(), "secret1");
        // The test relies on this stale password to make every updateVip call fail.
        user.setPassword("stale");
        UserManager.getInstance().saveUser(user);
        AtomicInteger calls = new AtomicInteger();
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only requests whose path ends in updateVip are counted; all others pass through
            // uncounted.
            calls.addAndGet(chain.request().url().encodedPath().endsWith("updateVip") ? 1 : 0);
            return chain.proceed(chain.request());
        }).build());
        VipActivity activity = payThroughWechat();
        long start = SystemClock.uptimeMillis();
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms, so the retry delays pass in simulated
            // time.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });
        // Four calls are one first attempt plus three retries, and three 1-second gaps give at
        // least 3000 ms.
        assertEquals(4, calls.get());
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // After the last failure the user is marked with the open-VIP failure flag yet is still
        // counted as a VIP.
        assertTrue(UserManager.getInstance().getCurUser().isOpenVipFaild());
        assertTrue(UserManager.getInstance().isVip());
    }

    @Test
    public void failedPriceLoadOffersRetryVipUserIsToldAndNoticeOpensPage() {
        User vip = new User();
        vip.setIsVip(1);
        UserManager.getInstance().saveUser(vip);
        RxHttp.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request throws, so the price load fails and the retry dialog appears.
            throw new IOException("offline");
        }).build());
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        waitUntil(() -> latestDialogText().contains("会员数据加载失败"));
        assertTrue(latestDialogText().contains("退出"));
        // A plain client is restored before tapping retry so that the reload succeeds.
        RxHttp.init(new OkHttpClient());
        clickDialogAction("重试");
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> text(activity, R.id.price1).equals("¥68"));
        Kit.tap(activity, R.id.openVip);
        assertTrue(latestDialogText().contains("您已经是会员了"));
        Kit.tap(activity, R.id.agreement);
        // The -1 default tells a missing extra apart from the expected type 2.
        assertEquals(2, Kit.assertStarted(activity, PrivacyActivity.class).getIntExtra("type", -1));
    }
}
