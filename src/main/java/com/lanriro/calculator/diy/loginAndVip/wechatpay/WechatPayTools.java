/*
 * Places a WeChat app payment in two steps: wechatPayUnifyOrder posts a signed XML order on a new
 * thread, and on success pay runs on the main thread, signs a PayReq and sends it to WeChat. The
 * listener is kept in pendingListener until onPayResp receives WeChat's reply, so only one payment
 * can wait at a time. sign, toXml and parseXml serve both steps: TreeMap params are signed in name
 * order, written as flat XML and read back from flat XML.
 */
package com.lanriro.calculator.diy.loginAndVip.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.util.CryptoUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay for apps: places the order with the unified-order API (the WeChat API address is a
 * setting), then hands the placed order to WeChat (PayReq). WeChat's reply comes back through
 * wxapi.WXPayEntryActivity to onPayResp, which tells the waiting listener.
 */
public class WechatPayTools {
    /**
     * One OkHttp client shared by every order request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /** The listener of the payment WeChat is handling, until its reply or a failure. */
    private static OnRequestListener pendingListener;

    /**
     * The listener is called at most once per order: with a failure during ordering or in pay, or
     * later through onPayResp.
     */
    public static void wechatPayUnifyOrder(Activity activity, final String appId, final String mchId,
                                           final String key, final WechatModel model,
                                           final OnRequestListener listener) {
        // Only the application context is carried into the later main-thread step.
        final Context context = activity.getApplicationContext();
        final String url = activity.getString(R.string.wechat_api_url) + "pay/unifiedorder";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap keeps the keys in name order, which sign depends on.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("appid", appId);
                params.put("mch_id", mchId);
                params.put("nonce_str", nonce());
                params.put("body", model.title);
                params.put("out_trade_no", model.orderNo);
                // total_fee takes the price text as given, in fen.
                params.put("total_fee", model.price);
                params.put("spbill_create_ip", "127.0.0.1");
                params.put("notify_url", model.notifyUrl);
                params.put("trade_type", "APP");
                // sign skips the "sign" key, so adding it last into the same map does not change
                // the signature.
                params.put("sign", sign(params, key));
                Map<String, String> reply;
                try {
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(toXml(params), MediaType.get("text/xml; charset=utf-8")))
                            .build();
                    // try-with-resources closes the response even when reading the body fails.
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            listener.onCallback(BaseResp.ErrCode.ERR_COMM, "下单失败，请重试");
                            return;
                        }
                        reply = parseXml(response.body().string());
                    }
                } catch (Exception e) {
                    listener.onCallback(BaseResp.ErrCode.ERR_COMM, "网络异常，下单失败");
                    return;
                }
                final String prepayId = reply.get("prepay_id");
                // Both return_code and result_code must be SUCCESS and prepay_id must be
                // non-empty; anything else is an order failure.
                if (!"SUCCESS".equals(reply.get("return_code")) || !"SUCCESS".equals(reply.get("result_code"))
                        || prepayId == null || prepayId.isEmpty()) {
                    // err_code_des is preferred, then return_msg, then a fixed fallback when both
                    // are missing or empty.
                    String msg = reply.get("err_code_des") != null ? reply.get("err_code_des") : reply.get("return_msg");
                    listener.onCallback(BaseResp.ErrCode.ERR_COMM, msg == null || msg.isEmpty() ? "下单失败" : msg);
                    return;
                }
                // pay is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pay(context, appId, mchId, key, prepayId, listener);
                    }
                });
            }
        }).start();
    }

    /** Hands the placed order to WeChat; its reply comes later through onPayResp. */
    private static void pay(Context context, String appId, String mchId, String key, String prepayId,
                            OnRequestListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        // Without WeChat installed the listener fails at once and no PayReq is built.
        if (!api.isWXAppInstalled()) {
            listener.onCallback(BaseResp.ErrCode.ERR_COMM, "未安装微信，无法支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // The timestamp is in whole seconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The client request is signed over these six keys, in the names WeChat expects for
        // PayReq; TreeMap order sorts them from appid to timestamp.
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("noncestr", req.nonceStr);
        signed.put("package", req.packageValue);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("timestamp", req.timeStamp);
        req.sign = sign(signed, key);
        // The listener is stored before sendReq so a reply can find it; if sending fails it is
        // cleared and told directly.
        pendingListener = listener;
        if (!api.sendReq(req)) {
            pendingListener = null;
            listener.onCallback(BaseResp.ErrCode.ERR_SENT_FAILED, "微信支付调用失败");
        }
    }

    /** WeChat's reply to the payment: 0 paid, -2 cancelled, anything else failed. */
    public static void onPayResp(BaseResp resp) {
        // The listener is read and cleared together, so each payment's listener hears at most one
        // reply, and a reply with no waiting payment is ignored.
        OnRequestListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(0, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCallback(resp.errCode, "支付已取消");
        } else {
            // Failures without an error string get a fixed message.
            listener.onCallback(resp.errCode, resp.errStr == null || resp.errStr.isEmpty() ? "支付失败" : resp.errStr);
        }
    }

    private static String nonce() {
        // A random UUID without its dashes: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** WeChat Pay's MD5 sign: non-empty params sorted by name as k=v&..., then &key=, upper case. */
    static String sign(TreeMap<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values and the sign key itself are left out, e.g. {appid=a, body="",
            // mch_id=m} with key k gives "appid=a&mch_id=m&key=k".
            if (entry.getValue() != null && !entry.getValue().isEmpty() && !"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        // The digest is upper-cased.
        return CryptoUtil.encrypt(text.toString()).toUpperCase();
    }

    static String toXml(Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty element.
            String value = entry.getValue() == null ? "" : entry.getValue();
            // & is replaced first so the &lt; and &gt; added after are not escaped again; e.g.
            // "a<b" becomes "a&lt;b".
            xml.append('<').append(entry.getKey()).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(entry.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    /** The text of each element under the root. */
    static Map<String, String> parseXml(String xml) throws Exception {
        Map<String, String> values = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Depth 2 means a direct child of the root element; deeper elements are skipped.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                // nextText moves the parser to the element's end tag; a repeated name keeps its
                // last value.
                values.put(parser.getName(), parser.nextText());
            }
        }
        return values;
    }
}
