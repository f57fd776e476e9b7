/*
 * Lazily created singleton that loads and shows ads through the ad SDK's TTAdNative: a bottom
 * express banner, a throttled full-screen interstitial and a throttled full-screen video. The
 * interstitial path reports its end by posting AdCloseEvent and the video path by posting
 * AdDialogCloseEvent on the default EventBus, also when ads are off, throttled or a requested ad
 * fails to load, so listeners such as BaseAdActivity can continue. setActivity must be called
 * before showing, since ads are shown on the stored activity. After an interstitial closes, the
 * next one is preloaded into fullScreenAd so a later call can show it without waiting.
 */
package com.lanriro.calculator.diy.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanriro.calculator.diy.App;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    /**
     * Activity that ads are shown on and the dislike dialog is built with; replaced by each
     * setActivity and kept alive by the static instance.
     */
    private Activity activity;
    /**
     * Ad loader from the SDK; getInstance rebuilds it when null.
     */
    private TTAdNative adNative;
    /**
     * Preloaded interstitial waiting to be shown; null means showFullScreenAd must load one on
     * demand.
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * AdSdkHelper.getAdManager throws unless initSdk has run, so the first getInstance call must
     * come after SDK init.
     */
    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    private void postAdClose() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogClose() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Creates the singleton on first use and recreates adNative if it is null, so callers get a
     * loader either way.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * With nothing preloaded, loadFullScreenAd(true) loads and shows in one step; otherwise the
     * cached ad gets a listener and is shown on the stored activity.
     */
    private void showFullScreenAd() {
        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(
                    new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // Cleared so the closed ad is not reused; the preload started next
                            // refills it once loaded.
                            fullScreenAd = null;
                            postAdClose();
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Returns this so calls can chain as getInstance().setActivity(a).showInterstitial().
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Does nothing, not even posting an event, when ads are off or hidden; otherwise requests
     * three 600x90 express banners.
     */
    public void showBannerBottom(ViewGroup container) {
        if (!AdConfig.adEnabled || AdConfig.adHidden) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerId())
                .setSupportDeepLink(true)
                .setDownloadType(1)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used.
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                // Slide interval of 15 * 1000 = 15000 ms.
                mTTAd.setSlideIntervalTime(15 * 1000);
                mTTAd.setExpressInteractionListener(
                        new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {

                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The rendered view replaces whatever the container held, so
                                // repeat calls do not stack banners; with a null container the
                                // view is dropped.
                                if (container != null) {
                                    container.removeAllViews();
                                    container.addView(view);
                                }
                            }
                        });
                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // The custom dislike dialog is attached only when the ad offers at least one
                // filter word; picking any word clears the container, removing the banner.
                if (!(dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty())) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setCallback(word -> container.removeAllViews());
                    mTTAd.setDislikeDialog(dislikeDialog);
                }
                // Rendering is asynchronous; the view reaches the container only through
                // onRenderSuccess above, and a failed render leaves it as it was.
                mTTAd.render();
            }
        });
    }

    /**
     * Ends in AdCloseEvent: at once when ads are off, hidden or throttled, and otherwise later
     * from the shown ad's close callback or from a load error.
     */
    public void showInterstitial() {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adHidden) {
            postAdClose();
            return;
        }

        // Counter 0 means an ad is due; it moves to 1 so the following calls are throttled until
        // it wraps back to 0.
        if (AdConfig.fullScreenCounter == 0) {
            AdConfig.fullScreenCounter++;
            showFullScreenAd();
        } else {
            AdConfig.fullScreenCounter++;
            // Wraps to 0 once interval + 1 is reached, which makes the next call show an ad.
            if (AdConfig.fullScreenCounter == AdConfig.fullScreenInterval + 1) {
                AdConfig.fullScreenCounter = 0;
            }
            postAdClose();
        }
    }

    /**
     * Same throttling as showInterstitial using videoCounter and videoInterval, but each due ad is
     * loaded fresh rather than preloaded, and the end is reported as AdDialogCloseEvent.
     */
    public void loadAndShowVideo() {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adHidden) {
            postAdDialogClose();
            return;
        }

        if (AdConfig.videoCounter == 0) {
            AdConfig.videoCounter++;
            AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getInterstitialVideoId()).setDownloadType(1).setExpressViewAcceptedSize(500, 500).setSupportDeepLink(true).setOrientation(1).build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    // A failed load still posts the event so the waiting screen is not left stuck.
                    postAdDialogClose();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The waiting screen continues once the video ad closes.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            postAdDialogClose();
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });
        } else {
            AdConfig.videoCounter++;
            if (AdConfig.videoCounter == AdConfig.videoInterval + 1) {
                AdConfig.videoCounter = 0;
            }
            postAdDialogClose();
        }
    }

    /**
     * With show true the ad is displayed as soon as it loads and a load error is reported as
     * AdCloseEvent; with show false it is only stored in fullScreenAd for the next
     * showFullScreenAd and errors are just logged, since no screen is waiting.
     */
    public void loadFullScreenAd(boolean show) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getFullScreenVideoId()).setDownloadType(1).build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                if (show) {
                    postAdClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!show) {
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(
                            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                @Override
                                public void onAdShow() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                                }

                                @Override
                                public void onAdClose() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                                    // Closing a directly shown ad also preloads the next one, so
                                    // later interstitials can come from the cache.
                                    postAdClose();
                                    loadFullScreenAd(false);
                                }

                                @Override
                                public void onVideoComplete() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                                }
                            });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }
}
