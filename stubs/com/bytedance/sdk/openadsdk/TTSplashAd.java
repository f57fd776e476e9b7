// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// A splash ad: its view is a plain View. Setting the interaction listener starts it: onAdShow is
// posted on the main looper at once, onAdTimeOver 1000 ms later; a click on the view reports
// onAdClicked. A browser-type ad, so the download listener is never called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class TTSplashAd {
    static final long SHOW_MILLIS = 1000;
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onAdShow(view, getInteractionType()));
        main.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
    }
}
