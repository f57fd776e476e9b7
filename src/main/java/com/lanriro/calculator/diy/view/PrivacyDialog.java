package com.lanriro.calculator.diy.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanriro.calculator.diy.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The consent dialog of the first start. Once the user has agreed, that is remembered and the
 * dialog is not shown again.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the dialog and returns true until the user has agreed once; returns false after that.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("agreed", false)) {
            return false;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("欢迎使用" + activity.getString(R.string.app_name)
                        + "！请您阅读并同意《用户协议》和《隐私政策》后开始使用。")
                .setCancelable(false)
                .addAction("不同意", (dialog, index) -> {
                    dialog.dismiss();
                    listener.onNegtiveClick();
                })
                .addAction("同意", (dialog, index) -> {
                    preferences.edit().putBoolean("agreed", true).apply();
                    dialog.dismiss();
                    listener.onPositiveClick();
                })
                .create(R.style.QMUI_Dialog)
                .show();
        return true;
    }
}
