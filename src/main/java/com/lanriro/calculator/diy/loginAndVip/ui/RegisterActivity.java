/*
 * Runs the account registration screen: it checks the account, password, confirmation and
 * agreement checkbox, then posts a form to the register endpoint with the password passed through
 * CryptoUtil.encrypt. A second path runs WeChat sign-in as a chain: authorization code, then
 * access token and openid, then user info, then registration with the openid; if the server
 * reports code 1 (existing account), it logs in with that openid instead. Each successful register
 * or login saves the returned user with the encrypted password, posts a UserEvent on the default
 * EventBus, opens VipActivity when the screen was started for a purchase and the user is not VIP,
 * then finishes. Views are fetched through the caching getViewById, and taps are routed through
 * onItemBtnClick.
 */
package com.lanriro.calculator.diy.loginAndVip.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.activity.PrivacyActivity;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.loginAndVip.model.ApiModel;
import com.lanriro.calculator.diy.loginAndVip.model.User;
import com.lanriro.calculator.diy.loginAndVip.model.UserEvent;
import com.lanriro.calculator.diy.loginAndVip.wechatpay.WechatLoginModel;
import com.lanriro.calculator.diy.loginAndVip.wechatpay.WechatUserInfo;
import com.lanriro.calculator.diy.util.CryptoUtil;
import com.lanriro.calculator.diy.util.UserManager;
import com.lanriro.calculator.diy.util.WechatLoginHelper;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.HashMap;

public final class RegisterActivity extends BaseActivity {

   /**
    * Read from the "isBuy" intent extra in initTopBar, defaulting to false. When true, a
    * successful register or login of a user whose getIsVip() is 0 also opens VipActivity. The
    * value is also forwarded to LoginActivity.
    */
   private boolean buyRequested;
   /**
    * Raw map from view id to View, created on the first getViewById call and filled one id at a
    * time.
    */
   private HashMap viewCache;

   /**
    * Each of these static helpers just forwards to the matching private member, so the anonymous
    * callbacks below go through them.
    */
   public static final void onWechatCode(RegisterActivity activity, String code) {
      activity.requestWechatToken(code);
   }

   public static final void onWechatToken(RegisterActivity activity, String openid, String accessToken) {
      activity.fetchWechatUserInfo(openid, accessToken);
   }

   public static final void dismissLoading(RegisterActivity activity) {
      activity.hideLoading();
   }

   public static final boolean isBuyRequested(RegisterActivity activity) {
      return activity.buyRequested;
   }

   public static final void startPasswordLogin(RegisterActivity activity, String username, String password) {
      activity.doPasswordLogin(username, password);
   }

   public static final void startWechatRegister(RegisterActivity activity, WechatUserInfo userInfo) {
      activity.doWechatRegister(userInfo);
   }

   public static final void showTipFor(RegisterActivity activity, View view, String message) {
      activity.showTip(view, message);
   }

   /**
    * Runs the checks in a fixed order and stops at the first failure, showing its tip anchored at
    * agreeLayout. For example, the account "abc12" has length 5 and fails the second check, so the
    * password fields are never read. Only when every check passes does doRegister run.
    */
   private final void validateAndRegister() {
      EditText accountText = (EditText)this.getViewById(ViewIds.et_account);
      String account = accountText.getText().toString();
      LinearLayout agreeLayout;
      if (account.length() == 0) {
         agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
         this.showTip(agreeLayout, "请输入账号");
      } else if (account.length() < 6) {
         agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
         this.showTip(agreeLayout, "账号的长度不能少于6个字符");
      } else {
         EditText passwordText = (EditText)this.getViewById(ViewIds.et_password);
         String password = passwordText.getText().toString();
         if (password.length() == 0) {
            agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
            this.showTip(agreeLayout, "请输入密码");
         } else if (password.length() < 6) {
            agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
            this.showTip(agreeLayout, "密码的长度不能少于6个字符");
         } else {
            EditText confirmText = (EditText)this.getViewById(ViewIds.et_password1);
            // An exact String.equals match is required, so a trailing space in one field counts as
            // a mismatch.
            if (!password.equals(confirmText.getText().toString())) {
               agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
               this.showTip(agreeLayout, "密码不一致");
            } else {
               // The checkbox state is the ImageView's selected flag, which the agreement-row
               // branch of onItemBtnClick toggles.
               ImageView agree = (ImageView)this.getViewById(ViewIds.agree);
               if (agree.isSelected()) {
                  this.doRegister(account, password);
               } else {
                  agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
                  this.showTip(agreeLayout, "请阅读并勾选用户协议");
               }
            }
         }
      }

   }

   /**
    * Exchanges the WeChat authorization code for an openid and access token. On success it goes
    * straight on to fetchWechatUserInfo and leaves the loading indicator up, so it stays visible
    * across the whole chain. Only the error path dismisses it here.
    */
   private final void requestWechatToken(String code) {
      this.showLoading("正在登录...");
      // The base URL string resource is joined directly to the path with no separator, so the
      // resource value needs a trailing slash. The three %s slots take the app id, the secret and
      // the code, in that order.
      String url = String.format(getString(R.string.wechat_api_url) + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
              "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
      // RxLife.toMain delivers both callbacks on the main thread and ties the subscription to this
      // activity's lifecycle, so the Toast and view calls inside them run on the UI thread.
      RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
         @Override
         public final void accept(WechatLoginModel response) {
            RegisterActivity activity = RegisterActivity.this;
            String openid = response.openid;
            String accessToken = response.access_token;
            RegisterActivity.onWechatToken(activity, openid, accessToken);
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Fetches the WeChat profile (nickname and openid) for the token and hands it to
    * doWechatRegister. Failures dismiss the loading indicator and show a toast.
    */
   private final void fetchWechatUserInfo(String openid, String accessToken) {
      String url = String.format(getString(R.string.wechat_api_url) + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
              accessToken, openid);
      RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
         @Override
         public final void accept(WechatUserInfo response) {
            CharSequence errcode = response.errcode;
            // A body can carry errcode even when the HTTP call succeeds. A non-empty errcode is
            // treated as failure, while a null or empty one continues to registration.
            if (errcode != null) {
               if (errcode.length() != 0) {
                  Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                  RegisterActivity.dismissLoading(RegisterActivity.this);
                  return;
               }
            }

            RegisterActivity activity = RegisterActivity.this;
            RegisterActivity.startWechatRegister(activity, response);
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Does not show the loading indicator itself. It is reached from doWechatRegister while the
    * indicator is still up, and both callbacks dismiss it first.
    */
   private final void doPasswordLogin(String username, String password) {
      // The encrypted form is both sent to the server and stored on the saved user at the success
      // step, so the two stay the same value.
      final String encryptedPassword = CryptoUtil.encrypt(password);
      RxHttpFormParam form = RxHttp.postForm("api/dologin");
      form.add("appid", "YOUR_APP_ID");
      form.add("username", username);
      form.add("pwd", encryptedPassword);
      form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            if (apiModel.getCode() == 200) {
               Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
               User user = apiModel.getObj();
               user.setPassword(encryptedPassword);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(new UserEvent());
               boolean buy = RegisterActivity.isBuyRequested(RegisterActivity.this);
               // Both conditions are needed for the VIP screen. The activity finishes in either
               // case.
               if (buy && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else if (TextUtils.isEmpty(apiModel.getMsg())) {
               RegisterActivity activity = RegisterActivity.this;
               RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), "网络异常，请重试！");
            } else {
               RegisterActivity activity = RegisterActivity.this;
               RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), apiModel.getMsg());
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity activity = RegisterActivity.this;
            RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), "登录失败");
         }
      });
   }

   /**
    * Registers an account with loginType "1", while doWechatRegister uses "2" for WeChat sign-ups.
    * The loading indicator shown here is dismissed in both callbacks before any branching.
    */
   private final void doRegister(String username, String password) {
      this.showLoading("请稍后...");
      final String encryptedPassword = CryptoUtil.encrypt(password);
      RxHttpFormParam form = RxHttp.postForm("api/doRegister");
      form.add("appid", "YOUR_APP_ID");
      form.add("username", username);
      form.add("pwd", encryptedPassword);
      form.add("loginType", "1");
      form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            if (apiModel.getCode() == 200) {
               Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
               User user = apiModel.getObj();
               user.setPassword(encryptedPassword);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(new UserEvent());
               boolean buy = RegisterActivity.isBuyRequested(RegisterActivity.this);
               if (buy && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else {
               RegisterActivity activity;
               LinearLayout layout;
               String message;
               // Code 1 always shows a fixed account-exists tip and ignores msg. Other non-200
               // codes show msg when it is non-empty, or a network tip otherwise.
               if (apiModel.getCode() == 1) {
                  activity = RegisterActivity.this;
                  layout = (LinearLayout)activity.getViewById(ViewIds.agreeLayout);
                  message = "账号已存在";
               } else {
                  if (!TextUtils.isEmpty(apiModel.getMsg())) {
                     RegisterActivity current = RegisterActivity.this;
                     RegisterActivity.showTipFor(current, (LinearLayout)current.getViewById(ViewIds.agreeLayout), apiModel.getMsg());
                     return;
                  }

                  activity = RegisterActivity.this;
                  layout = (LinearLayout)activity.getViewById(ViewIds.agreeLayout);
                  message = "网络异常，请重试！";
               }

               RegisterActivity.showTipFor(activity, layout, message);
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity activity = RegisterActivity.this;
            RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), "网络异常，请重试！");
         }
      });
   }

   /**
    * Registers with the WeChat openid as the username and its encrypted form as the password, plus
    * the WeChat nickname. Unlike doRegister, the loading indicator is not dismissed before
    * branching, because the code 1 path keeps it up while doPasswordLogin runs.
    */
   private final void doWechatRegister(final WechatUserInfo userInfo) {
      final String encryptedPassword = CryptoUtil.encrypt(userInfo.openid);
      RxHttpFormParam form = RxHttp.postForm("api/doRegister");
      form.add("appid", "YOUR_APP_ID");
      form.add("username", userInfo.openid);
      form.add("pwd", encryptedPassword);
      form.add("loginType", "2");
      form.add("nickName", userInfo.nickname);
      form.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            if (apiModel.getCode() == 200) {
               RegisterActivity.dismissLoading(RegisterActivity.this);
               Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
               User user = apiModel.getObj();
               user.setPassword(encryptedPassword);
               UserManager.getInstance().saveUser(user);
               EventBus.getDefault().post(new UserEvent());
               boolean buy = RegisterActivity.isBuyRequested(RegisterActivity.this);
               if (buy && user.getIsVip() == 0) {
                  AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
               }

               RegisterActivity.this.finish();
            } else if (apiModel.getCode() == 1) {
               // Already registered: log in with the WeChat openid instead
               RegisterActivity activity = RegisterActivity.this;
               String username = userInfo.openid;
               // The raw openid is passed because doPasswordLogin encrypts it itself, which
               // produces the same value that was sent as pwd here.
               String password = userInfo.openid;
               RegisterActivity.startPasswordLogin(activity, username, password);
            } else {
               RegisterActivity.dismissLoading(RegisterActivity.this);
               if (TextUtils.isEmpty(apiModel.getMsg())) {
                  RegisterActivity activity = RegisterActivity.this;
                  RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), "网络异常，请重试！");
               } else {
                  RegisterActivity activity = RegisterActivity.this;
                  RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), apiModel.getMsg());
               }
            }

         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            RegisterActivity.dismissLoading(RegisterActivity.this);
            RegisterActivity activity = RegisterActivity.this;
            RegisterActivity.showTipFor(activity, (LinearLayout)activity.getViewById(ViewIds.agreeLayout), "网络异常，请重试！");
         }
      });
   }

   /**
    * Requires the agreement checkbox, just as registration does. It then sets up the helper with
    * the app id and installs a listener. Cancel and failure only show a toast, while a success
    * code starts requestWechatToken.
    */
   private final void startWechatLogin() {
      ImageView agree = (ImageView)this.getViewById(ViewIds.agree);
      if (!agree.isSelected()) {
         LinearLayout agreeLayout = (LinearLayout)this.getViewById(ViewIds.agreeLayout);
         this.showTip(agreeLayout, "请阅读并勾选用户协议");
      } else {
         WechatLoginHelper.init(this, "YOUR_WECHAT_APP_ID");
         WechatLoginHelper.getInstance().setListener(new WechatLoginHelper.Listener() {
            @Override
            public void onCancel() {
               Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
               Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String code) {
               RegisterActivity.onWechatCode(RegisterActivity.this, code);
            }
         });
      }
   }

   /**
    * Sets up the top bar: the back button finishes the screen and the right text button opens
    * LoginActivity. It also makes the bar transparent, registers the WeChat app id, and reads the
    * purchase flag.
    */
   @Override
   protected void initTopBar() {
      int topBarId = ViewIds.topBar;
      ((QMUITopBarLayout)this.getViewById(topBarId)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            RegisterActivity.this.finish();
         }
      });
      Button loginButton = ((QMUITopBarLayout)this.getViewById(topBarId)).addRightTextButton("密码登录", R.id.top_bar_right_text);
      loginButton.setTextColor(Color.parseColor("#212832"));
      loginButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The field is read at click time, so it already holds the value assigned further down
            // in this method.
            LoginActivity.launcher.launch(RegisterActivity.this, buyRequested);
         }
      });
      ((QMUITopBarLayout)this.getViewById(topBarId)).setBackgroundAlpha(0);
      // Registers the same app id that startWechatLogin passes to WechatLoginHelper.init.
      WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
      this.buyRequested = this.getIntent().getBooleanExtra("isBuy", false);
   }

   @Override
   protected boolean hasTopBar() {
      return true;
   }

   // Looks views up once and caches them by id
   public View getViewById(int id) {
      // The cache is created lazily, so the first lookup by any method builds it.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // If findViewById returns null, null is stored; the next call gets null back from the map
      // and looks the view up again.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Dispatches taps by comparing the clicked view with cached views. The two eye buttons flip
    * their own selected flag, swap the icon and text transformation of their password field, then
    * fall through to the cursor reset at the end. Every other matched view does its action and
    * returns early.
    */
   public final void onItemBtnClick(View view) {
      int passwordOpId = ViewIds.passwordOp;
      int editId;
      if (view.equals((QMUIAlphaImageButton)this.getViewById(passwordOpId))) {
         ImageButton passwordOp = (QMUIAlphaImageButton)this.getViewById(passwordOpId);
         // A selected button means the text is visible: HideReturnsTransformationMethod shows
         // plain text, while PasswordTransformationMethod masks it.
         passwordOp.setSelected(!passwordOp.isSelected());
         if (((QMUIAlphaImageButton)this.getViewById(passwordOpId)).isSelected()) {
            ((QMUIAlphaImageButton)this.getViewById(passwordOpId)).setImageResource(R.mipmap.login_password_show);
            EditText passwordText = (EditText)this.getViewById(ViewIds.et_password);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
         } else {
            ((QMUIAlphaImageButton)this.getViewById(passwordOpId)).setImageResource(R.mipmap.login_password_hide);
            EditText passwordText = (EditText)this.getViewById(ViewIds.et_password);
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }

         // Picks which field the shared cursor-reset line at the end acts on; the confirm-field
         // branch sets et_password1 instead.
         editId = ViewIds.et_password;
      } else {
         int password1OpId = ViewIds.password1Op;
         if (!view.equals((QMUIAlphaImageButton)this.getViewById(password1OpId))) {
            if (view.equals((QMUIAlphaImageButton)this.getViewById(ViewIds.registerBtn))) {
               this.validateAndRegister();
               return;
            }

            if (view.equals((QMUIAlphaImageButton)this.getViewById(ViewIds.wechatLoginBtn))) {
               this.startWechatLogin();
               return;
            }

            // Tapping anywhere on the agreement row flips the agree flag and swaps its checkbox
            // icon. That flag gates both doRegister and startWechatLogin.
            if (view.equals((LinearLayout)this.getViewById(ViewIds.agreeLayout))) {
               int agreeId = ViewIds.agree;
               ImageView agree = (ImageView)this.getViewById(agreeId);
               ImageView current = (ImageView)this.getViewById(agreeId);
               agree.setSelected(!current.isSelected());
               current = (ImageView)this.getViewById(agreeId);
               int imageRes = current.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor;
               ((ImageView)this.getViewById(agreeId)).setImageResource(imageRes);
               return;
            }

            if (view.equals((TextView)this.getViewById(ViewIds.userAgreement))) {
               // PrivacyActivity gets 0 for the user agreement and 1 for the privacy policy.
               PrivacyActivity.start(this, 0);
               return;
            }

            if (view.equals((TextView)this.getViewById(ViewIds.privacyPolicy))) {
               PrivacyActivity.start(this, 1);
               return;
            }

            // Taps on views that match none of the checks are ignored.
            return;
         }

         ImageButton password1Op = (QMUIAlphaImageButton)this.getViewById(password1OpId);
         password1Op.setSelected(!password1Op.isSelected());
         if (((QMUIAlphaImageButton)this.getViewById(password1OpId)).isSelected()) {
            ((QMUIAlphaImageButton)this.getViewById(password1OpId)).setImageResource(R.mipmap.login_password_show);
            EditText confirmText = (EditText)this.getViewById(ViewIds.et_password1);
            confirmText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
         } else {
            ((QMUIAlphaImageButton)this.getViewById(password1OpId)).setImageResource(R.mipmap.login_password_hide);
            EditText confirmText = (EditText)this.getViewById(ViewIds.et_password1);
            confirmText.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }

         editId = ViewIds.et_password1;
      }

      // Keep the cursor at the end after toggling visibility
      ((EditText)this.getViewById(editId)).setSelection(((EditText)this.getViewById(editId)).length());
   }

   @Override
   protected int getLayoutId() {
      // Supplies the layout that BaseActivity inflates for this screen.
      return R.layout.login_activity_register;
   }

}
