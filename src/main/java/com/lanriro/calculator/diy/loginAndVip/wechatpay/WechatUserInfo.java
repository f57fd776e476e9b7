package com.lanriro.calculator.diy.loginAndVip.wechatpay;

/**
 * WeChat's sns/userinfo reply; errcode is set only when the request failed.
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
