// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// An express (banner) ad: render() reports onRenderSuccess with a plain View of the slot's express
// size, then onAdShow, both at once. getDislikeInfo() offers two filter words, the second with two
// options. A click on the view reports onAdClicked and shows the dislike dialog set here, if any.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

public final class TTNativeExpressAd {
    private final View view;
    private final float width;
    private final float height;
    private final DislikeInfo dislikeInfo;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = new View(context);
        width = slot.expressWidth;
        height = slot.expressHeight;
        FilterWord quality = new FilterWord("内容质量差");
        quality.addOption(new FilterWord("内容低俗"));
        quality.addOption(new FilterWord("虚假欺诈"));
        dislikeInfo = new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), quality), new PersonalizationPrompt());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
            listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
        }
    }
}
