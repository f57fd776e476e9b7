package com.lanriro.calculator.diy.wxapi;

/**
 * Where WeChat hands back the outcome of a payment; WXEntryActivity passes it to WechatPayTools.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
