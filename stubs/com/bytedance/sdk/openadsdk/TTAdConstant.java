// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// Interaction types of an ad: every stand-in ad is a browser (landing page) ad, never a download.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
