package com.lanriro.calculator.diy.loginAndVip.wechatpay;

/**
 * One order to pay: the price is in fen (hundredths of a yuan), as text.
 */
public class WechatModel {
    final String orderNo;
    final String price;
    final String title;
    final String packageName;
    final String notifyUrl;

    public WechatModel(String orderNo, String price, String title, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.price = price;
        this.title = title;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
