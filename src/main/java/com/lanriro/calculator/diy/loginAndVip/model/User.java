/*
 * Carries one account's profile, login and VIP data as a mutable bean, with a getter and a setter
 * per field and no validation. ChangePasswordActivity reads the username from the current user.
 * After a successful password change it takes the User returned by the server, overwrites its
 * password with the encrypted new one and passes it to UserManager.saveUser.
 */
package com.lanriro.calculator.diy.loginAndVip.model;

public class User {
    private String appid;
    /**
     * Dates are kept as strings; nothing here parses or checks their format, so comparing them by
     * date needs parsing first.
     */
    private String createDate;
    private String email;
    /**
     * Stored as a string rather than a boolean; no conversion happens here.
     */
    private String emailVerified;
    private String fromType;
    private String isOldUser;
    /**
     * The only int among the status fields; it is 0 until set.
     */
    private int isVip;
    private String loginType;
    private String mobilePhoneNumber;
    private String mobilePhoneNumberVerified;
    private String nickName;
    /**
     * A boolean, so it defaults to false; its getter uses the is-prefix form, isOpenVipFaild.
     */
    private boolean openVipFaild;
    private String orderNo;
    /**
     * Holds whatever string is set; after a password change the activity stores the
     * CryptoUtil-encrypted form here, not the typed text.
     */
    private String password;
    private String remark;
    private String state;
    private String updateDate;
    private String username;
    /**
     * vipDay, vipDeadline and vipType are strings too, so any day count or deadline must be parsed
     * before arithmetic or comparison.
     */
    private String vipDay;
    private String vipDeadline;
    private String vipType;

    public String getAppid() {
        return appid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFromType() {
        return fromType;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUsername() {
        return username;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getVipDeadline() {
        return vipDeadline;
    }

    public String getVipType() {
        return vipType;
    }

    public boolean isOpenVipFaild() {
        return openVipFaild;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(String mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public void setVipDeadline(String vipDeadline) {
        this.vipDeadline = vipDeadline;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
