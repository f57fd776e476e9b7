// Stand-in for Umeng's analytics set-up (no registry serves Umeng): analytics are not rebuilt, so
// init only lets the caller run; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
