/*
 * Gives each view id the screens look up a Java constant equal to its R.id entry, so code can
 * refer to ids through one class. The class only holds constants and cannot be instantiated.
 */
package com.lanriro.calculator.diy;

/**
 * View ids the screens look up, each equal to its R.id.
 */
public final class ViewIds {
    /**
     * Each constant is copied from R.id, so renaming or removing an id in a layout breaks the
     * matching line here.
     */
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int agreement = R.id.agreement;
    public static final int confirmButton = R.id.confirmButton;
    public static final int emptyView = R.id.emptyView;
    public static final int etPassword = R.id.etPassword;
    public static final int etPassword1 = R.id.etPassword1;
    public static final int etPassword2 = R.id.etPassword2;
    /**
     * etPassword and et_password, like the other camel-case and underscore pairs here, name
     * separate R.id entries, so each must match the id its own layout uses.
     */
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int login = R.id.login;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int openVip = R.id.openVip;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int password1Op = R.id.password1Op;
    public static final int passwordOp = R.id.passwordOp;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int recyclerPickerMedia = R.id.recyclerPickerMedia;
    public static final int registerBtn = R.id.registerBtn;
    public static final int submitButton = R.id.submitButton;
    /**
     * topBar and topbar differ only in case but refer to two different R.id entries; use the one
     * the screen's layout declares.
     */
    public static final int topBar = R.id.topBar;
    public static final int topbar = R.id.topbar;
    public static final int userAgreement = R.id.userAgreement;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int webView = R.id.webView;
    public static final int wechatLoginBtn = R.id.wechatLoginBtn;

    /**
     * The private constructor stops anyone from creating an instance, since only the static fields
     * are meant to be used.
     */
    private ViewIds() {
    }
}
