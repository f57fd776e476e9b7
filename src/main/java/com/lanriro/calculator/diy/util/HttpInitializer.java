package com.lanriro.calculator.diy.util;

import android.app.Application;

import i.e_2;
import i.f.b.b_2;
import i.f.i.p;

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
        // If external storage is unavailable the cache dir is null, and java.io.File then treats
        // the name as a relative path.
        File cookieDir = new File(context.getExternalCacheDir(), "RxHttpCookie");

        // Connect, read and write each get their own 10 second limit.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(new i.f.e.a(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        p.n(okClient);

        p.q(true, true);
        e_2.h(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000L, b_2.REQUEST_NETWORK_FAILED_READ_CACHE);

        e_2.j("time");
    }
}
