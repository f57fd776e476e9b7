/*
 * Receives WeChat's callback intents. onCreate and onNewIntent both hand the intent to the SDK,
 * which then calls onReq or onResp. The activity finishes after either call, or at once when the
 * intent is not WeChat's. onResp routes by reply type: sign-in replies go to the helper made by
 * WechatLoginHelper.init, and payment replies go to WechatPayTools.
 */
package com.lanriro.calculator.diy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanriro.calculator.diy.loginAndVip.wechatpay.WechatPayTools;
import com.lanriro.calculator.diy.util.WechatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat hands back its replies: a sign-in reply goes to WechatLoginHelper, a payment's
 * outcome to WechatPayTools.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent that is not WeChat's reply has nothing to hand on.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLoginHelper helper = WechatLoginHelper.getInstance();
        // A sign-in reply with no helper, because init was never called, is dropped; it does not
        // fall through to the payment branch.
        if (resp instanceof SendAuth.Resp && helper != null) {
            helper.onResp((SendAuth.Resp) resp);
        } else if (resp instanceof PayResp) {
            WechatPayTools.onPayResp(resp);
        }
        // Finishing on every reply keeps this screen from staying on top after WeChat returns.
        finish();
    }
}
