// Stand-in for Umeng's MobclickAgent (no registry serves Umeng): analytics are not rebuilt, so the
// page collection mode is accepted and nothing is collected.
package com.umeng.analytics;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
