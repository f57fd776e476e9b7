package com.lanriro.calculator.diy.loginAndVip.wechatpay;

/**
 * WeChat's sns/oauth2/access_token reply: the user's openid and the token for sns/userinfo.
 */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
