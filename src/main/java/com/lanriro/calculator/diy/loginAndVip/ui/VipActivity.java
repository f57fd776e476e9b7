/*
 * Shows three VIP plans, loads their prices from the server, takes payment through WeChat Pay and
 * then records the VIP on the server. initView selects the permanent plan by default and calls
 * loadVipPrices. When exactly three goods arrive, refreshPriceViews fills the fixed view slots.
 * viewClick keeps curVipType in step with the tapped plan. The open button runs findCurrentPrice,
 * then startWechatPay, then updateVipOnServer, and ends in onVipOpenSuccess, which saves the user
 * and closes the screen with RESULT_OK. All view access goes through findCachedViewById, which
 * memoizes lookups in viewCache.
 */
package com.lanriro.calculator.diy.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.calculator.diy.App;
import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.activity.PrivacyActivity;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.util.UserManager;
import com.lanriro.calculator.diy.util.VipTypeCodec;
import com.lanriro.calculator.diy.loginAndVip.model.ApiModel;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.loginAndVip.model.VipConfigModel;
import com.lanriro.calculator.diy.loginAndVip.model.VipGoodsModel;
import com.lanriro.calculator.diy.loginAndVip.wechatpay.OnRequestListener;
import com.lanriro.calculator.diy.loginAndVip.wechatpay.WechatModel;
import com.lanriro.calculator.diy.loginAndVip.wechatpay.WechatPayTools;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class VipActivity extends BaseActivity {
    /**
     * Goods returned by the price query. Entries are only ever appended, in loadVipPrices, and
     * nothing in this class removes them.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Product name of the selected plan: "永久会员", "年度会员" or "月度会员". It is matched against
     * VipGoodsModel product names and drives the slot switches, so it must be set (initView does
     * this) before prices are refreshed or looked up.
     */
    private String curVipType;
    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Remaining retries of the server VIP update after a payment. startWechatPay resets it to 3,
     * so a payment gets one first attempt plus up to three delayed retries.
     */
    private int retryCount = 3;

    /**
     * Builds "<millis>_<4 digits>_<channel>". Math.random() is in [0,1), so (r*9+1)*1000 falls in
     * [1000,10000) and the cast gives 1000..9999; for example, r=0.5 gives 5.5*1000 = 5500.
     */
    private String createOrderNo() {
        int ran1 = (int) ((Math.random() * 9 + 1) * 1000);
        return System.currentTimeMillis() + "" + "_" + ran1 + "_" + getString(R.string.channel);
    }

    /**
     * Reads this app's own package name through PackageManager for the payment order. If the
     * lookup throws, the stack trace is printed and null is returned.
     */
    private String getAppPackageName() {
        try {
            PackageInfo packageInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans linearly for the first goods whose product name equals curVipType and returns its
     * price string. It returns null when nothing matches, for example before any prices have
     * loaded, which viewClick treats as a load failure.
     */
    private String findCurrentPrice() {
        for (int i = 0, n = vipList.size(); i < n; i++) {
            VipGoodsModel model = vipList.get(i);
            if (curVipType.equals(model.getProductName())) {
                return model.getProductPrice();
            }
        }
        return null;
    }

    /**
     * Posts the price query with a loading indicator shown. RxLife.toMain delivers results on the
     * main thread and ties the subscription to this activity's lifecycle.
     */
    private void loadVipPrices() {
        showLoading("请稍后...");
        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_WECHAT_APP_ID");
        request.asClass(VipConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public void accept(VipConfigModel apiModel) {
                if (apiModel.getCode() == 200) {
                    Collection<? extends VipGoodsModel> tmpList = apiModel.getObj();
                    // With code 200, a non-empty result is appended. The price views are filled
                    // only when the list then holds exactly three entries; an empty result or any
                    // other count shows the fail dialog instead.
                    if (!tmpList.isEmpty()) {
                        vipList.addAll(tmpList);
                        // 恰好3条时刷新价格显示
                        if (vipList.size() == 3) {
                            refreshPriceViews();
                        } else {
                            showLoadFailDialog();
                        }
                    } else {
                        showLoadFailDialog();
                    }
                    hideLoading();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A network or parse error hides the loader and offers the same exit/retry dialog.
                hideLoading();
                showLoadFailDialog();
            }
        });
    }

    /**
     * Sends the current user's credentials, the coded plan type and the paid order number. On code
     * 200 the server's User is kept, but it is given the locally stored password before saving.
     */
    private void updateVipOnServer(final String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", UserManager.getInstance().getCurUser().getUsername());
        request.add("psw", UserManager.getInstance().getCurUser().getPassword());
        request.add("vipType", VipTypeCodec.getVipType(curVipType));
        request.add("orderNo", orderNo);
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public void accept(ApiModel apiModel) {
                hideLoading();
                User user;
                if (apiModel.getCode() == 200) {
                    user = apiModel.getObj();
                    user.setPassword(UserManager.getInstance().getCurUser().getPassword());
                } else {
                    // Retries are posted on the top bar view, so they run on the UI thread after
                    // 1000 ms. The return skips onVipOpenSuccess until a later attempt settles the
                    // outcome.
                    if (retryCount > 0) {
                        retryCount--;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                updateVipOnServer(orderNo);
                            }
                        };
                        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).postDelayed(runnable, 1000);
                        return;
                    }
                    hideLoading();
                    // After the retries are used up, the current user is marked as a VIP locally
                    // with this plan and order. openVipFaild records that the server update did
                    // not succeed, and the flow still ends in onVipOpenSuccess.
                    user = UserManager.getInstance().getCurUser();
                    user.setIsVip(1);
                    user.setVipType(VipTypeCodec.getVipType(curVipType));
                    user.setOrderNo(orderNo);
                    user.setOpenVipFaild(true);
                }
                onVipOpenSuccess(user);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                hideLoading();
                // A thrown error follows the same path as a non-200 code: a delayed retry while
                // retryCount is positive, then the local VIP fallback.
                if (retryCount > 0) {
                    retryCount--;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            updateVipOnServer(orderNo);
                        }
                    };
                    ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).postDelayed(runnable, 1000);
                    return;
                }
                hideLoading();
                User user = UserManager.getInstance().getCurUser();
                user.setIsVip(1);
                user.setVipType(VipTypeCodec.getVipType(curVipType));
                user.setOrderNo(orderNo);
                user.setOpenVipFaild(true);
                onVipOpenSuccess(user);
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so the user must choose. "退出" finishes the activity, and
     * "重试" dismisses the dialog and runs loadVipPrices again.
     */
    private void showLoadFailDialog() {
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("会员数据加载失败");
        dialogBuilder.setCancelable(false);
        dialogBuilder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                loadVipPrices();
            }
        });
        dialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Takes the price in cents (viewClick multiplies the yuan value by 100). The order title is
     * the selected slot's plan name plus the app name: permanent uses name1, yearly uses name2,
     * monthly uses name3.
     */
    private void startWechatPay(int price) {
        // 生成订单号
        final String orderNo = createOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            finish();
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        WechatModel model = null;
        switch (curVipType) {
            case "永久会员":
                String price3 = String.valueOf(price);
                String orderTitle3 = ((TextView) findCachedViewById(ViewIds.name1)).getText() + "-" + getString(R.string.app_name);
                String packageName3 = getAppPackageName();
                model = new WechatModel(orderNo, price3, orderTitle3, packageName3, "https://www.baidu.com/");
                break;
            case "年度会员":
                String price2 = String.valueOf(price);
                String orderTitle2 = ((TextView) findCachedViewById(ViewIds.name2)).getText() + "-" + getString(R.string.app_name);
                String packageName2 = getAppPackageName();
                model = new WechatModel(orderNo, price2, orderTitle2, packageName2, "https://www.baidu.com/");
                break;
            case "月度会员":
                String price1 = String.valueOf(price);
                String orderTitle1 = ((TextView) findCachedViewById(ViewIds.name3)).getText() + "-" + getString(R.string.app_name);
                String packageName1 = getAppPackageName();
                model = new WechatModel(orderNo, price1, orderTitle1, packageName1, "https://www.baidu.com/");
                break;
        }
        // model stays null only when curVipType matches none of the three names. In that case the
        // screen closes with a toast.
        if (model == null) {
            finish();
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading("正在支付，请稍后...");
        // Gives this payment a fresh set of server-update retries, regardless of how many earlier
        // payments used.
        retryCount = 3;
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID",
                "YOUR_WECHAT_PAY_KEY", model, new OnRequestListener() {
                    @Override
                    public void onCallback(final int errCode, final String msg) {
                        // The pay result is moved to the UI thread before views are touched or the
                        // server update starts. errCode 0 counts as success; any other code shows
                        // msg as an error tip.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0) {
                                    // 微信支付成功，更新用户的VIP信息
                                    updateVipOnServer(orderNo);
                                } else {
                                    // 支付失败
                                    hideLoading();
                                    showErrorTip((QMUITopBarLayout) findCachedViewById(ViewIds.topBar), msg);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Reached both on a confirmed server update and on the local fallback. It saves the user,
     * turns ads off through the static AdConfig flag, and returns RESULT_OK to the caller.
     */
    private void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        UserManager.getInstance().saveUser(user);
        AdConfig.adEnabled = false;
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void refreshPriceViews() {
        for (int i = 0, n = vipList.size(); i < n; i++) {
            VipGoodsModel model = vipList.get(i);
            String productName = model.getProductName();
            if (productName == null) {
                continue;
            }
            switch (productName) {
                // 注意：主界面的价格顺序不变，所以需要按照不同的商品类型显示不同的控件界面
                case "永久会员":
                    ((TextView) findCachedViewById(ViewIds.name1)).setText(model.getProductName());
                    ((TextView) findCachedViewById(ViewIds.price1)).setText("¥" + model.getProductPrice());
                    ((TextView) findCachedViewById(ViewIds.originalPrice1)).setText("¥" + model.getProductOriginalPrice());
                    break;
                case "年度会员":
                    ((TextView) findCachedViewById(ViewIds.name2)).setText(model.getProductName());
                    ((TextView) findCachedViewById(ViewIds.price2)).setText("¥" + model.getProductPrice());
                    ((TextView) findCachedViewById(ViewIds.originalPrice2)).setText("¥" + model.getProductOriginalPrice());
                    break;
                case "月度会员":
                    ((TextView) findCachedViewById(ViewIds.name3)).setText(model.getProductName());
                    ((TextView) findCachedViewById(ViewIds.price3)).setText("¥" + model.getProductPrice());
                    ((TextView) findCachedViewById(ViewIds.originalPrice3)).setText("¥" + model.getProductOriginalPrice());
                    break;
            }
        }
        // 更新底部VIP文字
        TextView openVip = (TextView) findCachedViewById(ViewIds.openVip);
        // Copies the selected slot's displayed price into the bottom button. For the permanent
        // plan at "¥68", the button reads "¥68  开通VIP".
        switch (curVipType) {
            case "永久会员":
                openVip.setText(((TextView) findCachedViewById(ViewIds.price1)).getText() + "  开通VIP");
                break;
            case "年度会员":
                openVip.setText(((TextView) findCachedViewById(ViewIds.price2)).getText() + "  开通VIP");
                break;
            case "月度会员":
                openVip.setText(((TextView) findCachedViewById(ViewIds.price3)).getText() + "  开通VIP");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedViewById(ViewIds.topBar);
        topBar.setBackgroundAlpha(0);
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        curVipType = "永久会员";
        ((LinearLayout) findCachedViewById(ViewIds.vipLayout1)).setSelected(true);
        TextView originalPrice1 = (TextView) findCachedViewById(ViewIds.originalPrice1);
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice2 = (TextView) findCachedViewById(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice3 = (TextView) findCachedViewById(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        loadVipPrices();
    }

    // 按id缓存已查找过的控件
    public View findCachedViewById(int id) {
        // A null result from findViewById is stored too. Because get also returns null for it,
        // that id is looked up again on every call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    public void viewClick(View view) {
        LinearLayout vipLayout1 = (LinearLayout) findCachedViewById(ViewIds.vipLayout1);
        LinearLayout vipLayout2 = (LinearLayout) findCachedViewById(ViewIds.vipLayout2);
        LinearLayout vipLayout3 = (LinearLayout) findCachedViewById(ViewIds.vipLayout3);
        TextView openVip = (TextView) findCachedViewById(ViewIds.openVip);
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedViewById(ViewIds.topBar);
        if (view == vipLayout1) {
            curVipType = "永久会员";
            openVip.setText(((TextView) findCachedViewById(ViewIds.price1)).getText() + "  开通VIP");
            vipLayout1.setSelected(true);
            vipLayout2.setSelected(false);
            vipLayout3.setSelected(false);
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == vipLayout2) {
            curVipType = "年度会员";
            openVip.setText(((TextView) findCachedViewById(ViewIds.price2)).getText() + "  开通VIP");
            vipLayout1.setSelected(false);
            vipLayout2.setSelected(true);
            vipLayout3.setSelected(false);
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_check);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view == vipLayout3) {
            curVipType = "月度会员";
            openVip.setText(((TextView) findCachedViewById(ViewIds.price3)).getText() + "  开通VIP");
            vipLayout1.setSelected(false);
            vipLayout2.setSelected(false);
            vipLayout3.setSelected(true);
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1);
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal);
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view == openVip) {
            // 判断是否已经是VIP
            if (UserManager.getInstance().isVip()) {
                showTip(topBar, "您已经是会员了");
                return;
            }
            // 开通VIP
            String curPrice = findCurrentPrice();
            if (TextUtils.isEmpty(curPrice)) {
                showErrorTip(topBar, "会员数据加载失败");
            } else {
                startWechatPay(Integer.parseInt(curPrice) * 100);
            }
        } else if (view == findCachedViewById(ViewIds.agreement)) {
            PrivacyActivity.start(this, 2);
        }
    }
}
