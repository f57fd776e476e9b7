package com.lanriro.calculator.diy.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: init asks WeChat for a sign-in code; WeChat's reply comes back through
 * wxapi.WXEntryActivity, which hands it to onResp, and the listener hears the outcome.
 */
public class WechatLoginHelper {
    private static WechatLoginHelper instance;
    private Listener listener;
    /** Set when the request could not reach WeChat; the listener hears it once it is set. */
    private boolean requestFailed;

    public interface Listener {
        void onCancel();

        void onFailure();

        void onSuccess(String code);
    }

    private WechatLoginHelper(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // Without the WeChat app (or when WeChat refuses the request) no reply will ever come.
        requestFailed = !api.isWXAppInstalled() || !api.sendReq(req);
    }

    /** Sends a new sign-in request; the helper it makes is the one getInstance returns. */
    public static void init(Context context, String appId) {
        instance = new WechatLoginHelper(context, appId);
    }

    public static WechatLoginHelper getInstance() {
        return instance;
    }

    /** A request that already failed is reported to the new listener at once. */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (requestFailed && listener != null) {
            requestFailed = false;
            listener.onFailure();
        }
    }

    /** WeChat's reply: ERR_OK carries the code, ERR_USER_CANCEL is a cancel, the rest failures. */
    public void onResp(SendAuth.Resp resp) {
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFailure();
        }
    }
}
