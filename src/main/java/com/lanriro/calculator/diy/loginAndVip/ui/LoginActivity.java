/*
 * Presents a login form with account and password fields, a show/hide password toggle and an
 * agreement checkbox, and posts the credentials to a login endpoint. Clicks reach onItemBtnClick,
 * which routes the login button to validateAndLogin and then doLogin. doLogin encrypts the
 * password, sends the form request and, on code 200, stores the user, posts a UserEvent, may open
 * VipActivity, and finishes with RESULT_OK. LoginLauncher starts the screen with an "isBuy" extra,
 * which initTopBar reads into buyRequested, and LoginResultCallback closes the caller on success.
 * Views are fetched through getViewById, which caches them by id.
 */
package com.lanriro.calculator.diy.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.activity.PrivacyActivity;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.util.CryptoUtil;
import com.lanriro.calculator.diy.util.UserManager;
import com.lanriro.calculator.diy.loginAndVip.model.ApiModel;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class LoginActivity extends BaseActivity {
    public static final LoginLauncher launcher = new LoginLauncher();
    /**
     * Stays false when the "isBuy" extra is absent; when true and the logged-in user's isVip is 0,
     * a successful login also opens VipActivity.
     */
    private boolean buyRequested;
    // Views looked up by id, cached after the first lookup.
    private HashMap viewCache;

    /**
     * These static helpers let the anonymous consumers in doLogin reach this activity's loading,
     * flag and error-tip members.
     */
    public static final /* synthetic */ void hideLoading(LoginActivity loginActivity) {
        loginActivity.hideLoading();
    }

    public static final /* synthetic */ boolean isBuyRequested(LoginActivity loginActivity) {
        return loginActivity.buyRequested;
    }

    public static final /* synthetic */ void showTip(LoginActivity loginActivity, View view, String str) {
        loginActivity.showErrorTip(view, str);
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    /**
     * Creates the cache on first use; a miss calls findViewById and stores the result, so the
     * first lookup of passwordOp searches the layout and later ones return the cached view.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    /**
     * Compares the clicked view with each known view in turn; the first match handles the click
     * and views that match none are ignored.
     */
    public final void onItemBtnClick(View view) {
        if (Intrinsics.areEqual(view, (QMUIAlphaImageButton) getViewById(ViewIds.passwordOp))) {
            QMUIAlphaImageButton button = (QMUIAlphaImageButton) getViewById(ViewIds.passwordOp);
            button.setSelected(!((QMUIAlphaImageButton) getViewById(ViewIds.passwordOp)).isSelected());
            // Selected means plain text with the "show" icon; unselected restores masking, and the
            // cursor is then placed at the end of the text.
            if (button.isSelected()) {
                ((QMUIAlphaImageButton) getViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                ((EditText) getViewById(ViewIds.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) getViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                ((EditText) getViewById(ViewIds.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) getViewById(ViewIds.et_password)).setSelection(((EditText) getViewById(ViewIds.et_password)).length());
        } else if (Intrinsics.areEqual(view, (QMUIAlphaImageButton) getViewById(ViewIds.login))) {
            validateAndLogin();
        } else if (Intrinsics.areEqual(view, (LinearLayout) getViewById(ViewIds.agreeLayout))) {
            // The checkbox state lives in this ImageView's selected flag, which validateAndLogin
            // reads before allowing login.
            ImageView imageView = (ImageView) getViewById(ViewIds.agree);
            imageView.setSelected(!imageView.isSelected());
            boolean isSelected = imageView.isSelected();
            ((ImageView) getViewById(ViewIds.agree)).setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (Intrinsics.areEqual(view, (TextView) getViewById(ViewIds.userAgreement))) {
            // 0 opens the user agreement page and 1 the privacy policy page.
            PrivacyActivity.companion.launch(this, 0);
        } else if (Intrinsics.areEqual(view, (TextView) getViewById(ViewIds.privacyPolicy))) {
            PrivacyActivity.companion.launch(this, 1);
        }
    }

    /**
     * Checks run in order, empty account, then empty password, then an unchecked agreement; the
     * first failure shows a tip at agreeLayout and stops. Only length is tested, so spaces count
     * as input: account "a" with an empty password shows the password tip.
     */
    private final void validateAndLogin() {
        EditText editText = (EditText) getViewById(ViewIds.et_account);
        String account = editText.getText().toString();
        if (account.length() == 0) {
            showTip((LinearLayout) getViewById(ViewIds.agreeLayout), "请输入账号");
            return;
        }
        EditText editText2 = (EditText) getViewById(ViewIds.et_password);
        String password = editText2.getText().toString();
        if (password.length() == 0) {
            showTip((LinearLayout) getViewById(ViewIds.agreeLayout), "请输入密码");
            return;
        }
        ImageView imageView = (ImageView) getViewById(ViewIds.agree);
        if (imageView.isSelected()) {
            doLogin(account, password);
        } else {
            showTip((LinearLayout) getViewById(ViewIds.agreeLayout), "请阅读并勾选用户协议");
        }
    }

    /**
     * The loading indicator shown here is hidden in both the success and error consumers.
     */
    private final void doLogin(String account, String password) {
        showLoading("正在登录...");
        // The encrypted value is both sent as "pwd" and later stored on the saved user.
        String encryptPassword = CryptoUtil.encrypt(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", account);
        request.add("pwd", encryptPassword);
        // RxLife.toMain delivers the result on the main thread, bound to this activity's
        // lifecycle.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.hideLoading(LoginActivity.this);
                // Any code other than 200 is a failure; an empty message falls back to a generic
                // network-error tip.
                if (apiModel.getCode() != 200) {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        LoginActivity loginActivity = LoginActivity.this;
                        LoginActivity.showTip(loginActivity, (LinearLayout) loginActivity.getViewById(ViewIds.agreeLayout), "网络异常，请重试！");
                        return;
                    }
                    LoginActivity loginActivity2 = LoginActivity.this;
                    LoginActivity.showTip(loginActivity2, (LinearLayout) loginActivity2.getViewById(ViewIds.agreeLayout), apiModel.getMsg());
                    return;
                }
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                User user = apiModel.getObj();
                user.setPassword(encryptPassword);
                UserManager.getInstance().saveUser(user);
                // Posted after saveUser so subscribers reading UserManager see the new user.
                EventBus.getDefault().post(new UserEvent());
                // The VIP screen opens only for a buy request by a non-VIP user; login still
                // finishes either way.
                if (LoginActivity.isBuyRequested(LoginActivity.this) && user.getIsVip() == 0) {
                    AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                }
                // RESULT_OK is what LoginResultCallback uses to close the screen that
                // launched this one.
                LoginActivity.this.setResult(RESULT_OK);
                LoginActivity.this.finish();
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable th) {
                // Hides the loading indicator and shows a generic failure tip; the activity stays
                // open for another attempt.
                LoginActivity.hideLoading(LoginActivity.this);
                LoginActivity loginActivity = LoginActivity.this;
                LoginActivity.showTip(loginActivity, (LinearLayout) loginActivity.getViewById(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    @Override
    protected void initTopBar() {
        ((QMUITopBarLayout) getViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) getViewById(ViewIds.topBar)).setBackgroundAlpha(0);
        this.buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * The private constructor leaves the static launcher field as the only instance.
     */
    public static final class LoginLauncher {
        private LoginLauncher() {
        }

        /**
         * isBuy is passed as the "isBuy" extra that initTopBar reads into buyRequested.
         */
        public final void launch(ComponentActivity componentActivity, boolean isBuy) {
            Intent intent = new Intent(componentActivity, LoginActivity.class);
            intent.putExtra("isBuy", isBuy);
            // Each call registers the callback under the key "login" in the calling activity's
            // result registry (allowed after start). It finishes the activity once login succeeds.
            componentActivity.getActivityResultRegistry().register("login", new ActivityResultContracts.StartActivityForResult(), new LoginResultCallback(componentActivity)).launch(new Intent(intent));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }
}
