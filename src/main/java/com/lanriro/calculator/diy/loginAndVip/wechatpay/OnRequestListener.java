package com.lanriro.calculator.diy.loginAndVip.wechatpay;

/**
 * Outcome of a WeChat payment: errCode 0 means paid; any other code comes with a message.
 */
public interface OnRequestListener {
    void onCallback(int errCode, String msg);
}
