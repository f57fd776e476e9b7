package com.lanriro.calculator.diy;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.lanriro.calculator.diy.util.HttpInitializer;

/**
 * Holds the application context for the code that has none at hand, and sets up HTTP.
 */
public class App extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HttpInitializer.setup(this);
    }
}
