// Stand-in for the ByteDance ad SDK (no registry serves it); ads are not rebuilt.
// The manager TTAdSdk.getAdManager() returns: creates the loader of ads for a context.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
