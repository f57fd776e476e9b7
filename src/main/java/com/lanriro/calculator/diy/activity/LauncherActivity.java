/*
 * Launch screen that fetches the ad configuration from the server, retrying failed requests, then
 * waits one second and either opens MainActivity directly or starts the ad SDK and shows a splash
 * ad. AdConfig.adHidden is the shared switch: fetchAdConfig sets it before the request and clears
 * it only for an accepted config, and LauncherInitCallback sets it again when SDK init fails. Load
 * errors, load timeouts, skips and the end of the ad's time all lead to openMainActivity, which
 * starts MainActivity and finishes this screen with no transition.
 */
package com.lanriro.calculator.diy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ad.AdConfig;
import com.lanriro.calculator.diy.ad.AdSdkHelper;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.lanriro.calculator.diy.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import io.reactivex.rxjava3.observers.DefaultObserver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.Map;

/**
 * 启动页：根据广告配置决定是否展示广告
 */
public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Counts config requests sent so far; onError retries while it is at most 2, so at most three
     * requests go out.
     */
    private int retryCount = 1;

    /**
     * Package-private so LauncherInitCallback can call it; finishing removes the launcher from the
     * back stack.
     */
    final void openMainActivity() {
        Intent mainIntent = new Intent(context, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    private void initUmengAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Reached only through scheduleAdCheck. When ads are on, it starts analytics, then loads the
     * splash ad at once if the SDK is already initialized, or initializes it first and lets
     * LauncherInitCallback load the ad or fall back to MainActivity.
     */
    private void startAdFlow() {
        if (!AdConfig.adHidden) {
            initUmengAnalytics();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkHelper.initSdk(new LauncherInitCallback(this));
            }
        } else {
            openMainActivity();
        }
    }

    final void loadSplashAd() {
        TTAdNative splashAdNative = AdSdkHelper.getAdManager().createAdNative(this);
        // The code id is the native banner id, which fetchAdConfig takes from the config's
        // "huawei" entry; 1080 by 1920 is the requested image size.
        AdSlot splashSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getNativeBannerId())
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The 3000 passed after this listener is the SDK's load timeout in milliseconds; exceeding
        // it calls onTimeout, which opens MainActivity.
        splashAdNative.loadSplashAd(splashSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Log.d("广告TAG", String.valueOf(message));
                openMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd result) {
                Log.d("广告TAG", "开屏广告请求成功");
                // A null ad just returns, showing nothing and not opening MainActivity.
                if (result == null) {
                    return;
                }

                View splashAdView = result.getSplashView();
                // With no ad view or container, or with the screen already finishing, it goes
                // straight to MainActivity, yet the interaction listener below is still attached.
                if (splashAdView == null || mSplashContainer == null || isFinishing()) {
                    openMainActivity();
                } else {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashAdView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If ads were switched off meanwhile, the ad stays shown but neither it nor
                    // its container accepts clicks.
                    if (AdConfig.adHidden) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashAdView.setClickable(false);
                        splashAdView.setEnabled(false);
                    }
                }

                // Skip and time-over both open MainActivity; clicks and shows are only logged.
                result.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        openMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        openMainActivity();
                    }
                });

                if (result.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    result.setDownloadListener(new TTAppDownloadListener() {
                        boolean mHasShowDownloadActive = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                openMainActivity();
            }
        }, 3000);
    }

    private void fetchAdConfig() {
        // Set before the request so that an error, a non-200 code or an unaccepted config all
        // leave ads off.
        AdConfig.adHidden = true;
        RxHttpFormParam getConfigRequest = RxHttp.postForm("api/queryConfigByKey");
        getConfigRequest.add("key", "com.lanriro.calculator.diy");
        // RxLife.toMain delivers results on the main thread and ties the request to this
        // activity's lifecycle; the main thread matters because scheduleAdCheck builds its Handler
        // on the calling thread.
        getConfigRequest.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(final AdConfigModel model) {
                if (model.getCode() == 200) {
                    Map<String, String> config = model.getObj();
                    // Accepted only with an appName key and a status of exactly "1"; the other
                    // entries become AdConfig ids, so "oppo" becomes the banner id. With status
                    // "0", ads stay hidden.
                    if (config != null && config.containsKey("appName") && "1".equals(config.get("status"))) {
                        AdConfig.setAppId(config.get("appName"));
                        AdConfig.setNativeBannerId(config.get("huawei"));
                        AdConfig.setFullScreenVideoId(config.get("vivo"));
                        AdConfig.setInterstitialVideoId(config.get("xiaomi"));
                        AdConfig.setBannerId(config.get("oppo"));
                        AdConfig.adHidden = false;
                    }
                }
                // Runs for every response, accepted or not, so each response moves on to the ad
                // check.
                scheduleAdCheck();
            }

            @Override
            public void onError(Throwable e) {
                // Traced: failure one sees 1, bumps it to 2 and retries; failure two bumps it to 3
                // and retries; failure three sees 3 > 2 and moves on with ads still hidden.
                if (retryCount > 2) {
                    scheduleAdCheck();
                    return;
                }
                retryCount++;
                fetchAdConfig();
            }
        });
    }

    /**
     * Waits 1000 ms before starting the ad flow, which is dropped if the screen closed meanwhile.
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    private void scheduleAdCheck() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (!isFinishing()) {
                startAdFlow();
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // When the launcher is brought to the front of an existing task, it closes at once instead
        // of rerunning the config and ad flow.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Both shared ad counters restart at zero on each fresh launch, before the config request.
        AdConfig.fullScreenCounter = 0;
        AdConfig.videoCounter = 0;
        fetchAdConfig();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the exit animation, whatever path closes the screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad view before teardown; the check covers a container that was never bound
        // or has been unbound.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
