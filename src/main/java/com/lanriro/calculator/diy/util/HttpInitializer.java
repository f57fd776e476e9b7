/*
 * Builds an OkHttp client with a cookie store under the external cache dir and 10-second timeouts,
 * installs it in RxHttp, enables debug logging and sets a response cache.
 */
package com.lanriro.calculator.diy.util;

import android.app.Application;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络初始化配置
 */
public class HttpInitializer {

    // Builds a client once when the class is loaded; the result is not kept
    static {
        new OkHttpClient.Builder().build();
    }

    public static void setup(Application context) {
        File cookieDir = new File(context.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okClient);

        RxHttp.setDebug(true, true);
        // Caches up to 100000 bytes; this mode tries the network first and reads the cache only if
        // the request fails.
        RxHttpPlugins.setCache(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // Requests that differ only in time share a cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
