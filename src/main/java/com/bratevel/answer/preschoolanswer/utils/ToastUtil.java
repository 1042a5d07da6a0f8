/*
 * Shows toasts through the application context, so callers need no Activity; showShort fixes the
 * duration at Toast.LENGTH_SHORT.
 */
package com.bratevel.answer.preschoolanswer.utils;

import android.widget.Toast;

import com.bratevel.answer.preschoolanswer.app.MyApplication;

public class ToastUtil {

    public static void show(String msg, int duration) {
        Toast.makeText(MyApplication.getAppContext(), msg, duration).show();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }
}
