// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// A full-screen video ad: showFullScreenVideoAd() reports onAdShow at once, then posts
// onVideoComplete and onAdClose on the main looper. Without a listener nothing is reported.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        shown.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onVideoComplete();
            shown.onAdClose();
        });
    }
}
