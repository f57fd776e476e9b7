/*
 * Lets the current user change their password. A tap on the confirm button runs validateAndSubmit,
 * which checks the three fields in a fixed order and only then calls update. update posts both
 * passwords, encrypted with CryptoUtil, to api/updatePsw; on a 200 reply it saves the returned
 * user and closes. Views come from getCachedView, which memoizes findViewById results in a lazily
 * created map.
 */
package com.lanriro.calculator.diy.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.util.CryptoUtil;
import com.lanriro.calculator.diy.util.UserManager;
import com.lanriro.calculator.diy.loginAndVip.model.ApiModel;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.HashMap;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Id-to-view map; stays null until the first getCachedView call.
     */
    private HashMap viewCache;

    /**
     * Static wrapper that lets the anonymous Consumer callbacks in update hide the loading
     * indicator through an explicit activity reference.
     */
    public static final void hideProgress(ChangePasswordActivity activity) {
        activity.hideLoading();
    }

    public static final void showErrorTip(ChangePasswordActivity activity, View view, String msg) {
        activity.showErrorTip(view, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initTopBar() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ChangePasswordActivity.this.finish();
                    }
                });
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
    }


    /**
     * Stops at the first failed check and shows a tip on the top bar; the checks run in this
     * order: old password empty, new empty, new shorter than 6, confirmation differs. For example,
     * a new password of "abc12" fails the length check since 5 < 6, while new and confirm both
     * "abc123" reach update.
     */
    private final void validateAndSubmit() {
        EditText etPassword = (EditText) this.getCachedView(ViewIds.etPassword);
        boolean isOldPasswordEmpty = false;
        String oldPasswordStr = etPassword.getText().toString();
        if (oldPasswordStr.length() == 0) {
            isOldPasswordEmpty = true;
        }

        if (!isOldPasswordEmpty) {
            etPassword = (EditText) this.getCachedView(ViewIds.etPassword1);
            String newPassword = etPassword.getText().toString();
            if (newPassword.length() == 0) {
                showTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "请输入新密码");
            } else if (newPassword.length() < 6) {
                showTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
            } else {
                etPassword = (EditText) this.getCachedView(ViewIds.etPassword2);
                String newPassword2 = etPassword.getText().toString();
                if (newPassword2.equals(newPassword)) {
                    this.update(oldPasswordStr, newPassword);
                } else {
                    showTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "密码不一致");
                }
            }
        } else {
            showTip((QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "请输入旧密码");
        }

    }

    /**
     * Shows the loading dialog first; both callbacks hide it again, so it is cleared on success
     * and on error.
     */
    private final void update(String oldPasswordStr, String newPassword) {
        showLoading("请稍后...");
        // Encrypted once and kept final, so the same value goes into the request and into the
        // locally saved user.
        final String encryptPasswordNew = CryptoUtil.encrypt(newPassword);
        RxHttpFormParam postFormRequest = RxHttp.postForm("api/updatePsw");
        postFormRequest.add("appid", "YOUR_APP_ID");
        UserManager userManager = UserManager.getInstance();
        User curUser = userManager.getCurUser();
        postFormRequest.add("username", curUser.getUsername());
        postFormRequest.add("oldPsw", CryptoUtil.encrypt(oldPasswordStr));
        postFormRequest.add("newPsw", encryptPasswordNew);
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks can touch views.
        postFormRequest.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(
                new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        hideProgress(ChangePasswordActivity.this);
                        // 200 matches AdConfigModel.SUCCESSCODE; any other code counts as failure,
                        // showing the server message when present and a generic network tip when
                        // it is empty or null.
                        if (apiModel.getCode() == 200) {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                            // The server's user is saved, but its password is replaced first so
                            // the stored copy holds the new encrypted value.
                            User user = apiModel.getObj();
                            user.setPassword(encryptPasswordNew);
                            UserManager.getInstance().saveUser(user);
                            ChangePasswordActivity.this.finish();
                        } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(ChangePasswordActivity.this, (QMUITopBarLayout) getCachedView(ViewIds.topBar), "网络异常，请重试！");
                        } else {
                            showErrorTip(ChangePasswordActivity.this, (QMUITopBarLayout) getCachedView(ViewIds.topBar), apiModel.getMsg());
                        }

                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        // Transport or parse errors land here; the loading dialog is hidden before
                        // the generic failure tip.
                        hideProgress(ChangePasswordActivity.this);
                        showErrorTip(ChangePasswordActivity.this, (QMUITopBarLayout) getCachedView(ViewIds.topBar), "密码修改失败");
                    }
                }
        );
    }

    /**
     * A failed lookup stores null, and since get then returns null again, the next call repeats
     * findViewById instead of treating null as cached.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if(view != null){
            return view;
        }

        view = this.findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    public final void onItemBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton) this.getCachedView(ViewIds.confirmButton))) {
            this.validateAndSubmit();
        }

    }

}
