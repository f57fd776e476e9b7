package com.lanriro.calculator.diy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanriro.calculator.diy.App;
import com.lanriro.calculator.diy.loginAndVip.model.User;

/**
 * Keeps the logged-in user, saved as JSON in the app's preferences so it outlasts a restart.
 */
public class UserManager {
    private static UserManager instance;
    private final Gson gson = new Gson();

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * A fresh copy of the saved user, or null when nobody is logged in.
     */
    public User getCurUser() {
        return gson.fromJson(preferences().getString("curUser", null), User.class);
    }

    public void saveUser(User user) {
        preferences().edit().putString("curUser", gson.toJson(user)).apply();
    }

    public boolean isVip() {
        User user = getCurUser();
        return user != null && user.getIsVip() != 0;
    }
}
