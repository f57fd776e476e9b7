// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// One ad request's settings, built by AdSlot.Builder; the stand-in reads only the express view
// size (the rendered size of a TTNativeExpressAd).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final float expressWidth;
    final float expressHeight;

    private AdSlot(Builder builder) {
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public static final class Builder {
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
