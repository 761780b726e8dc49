/*
 * Shows short toasts through the application context, so any Context may be passed in. The gravity
 * overloads place the toast at that gravity with zero x and y offsets.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The string is resolved through the caller's context, so its resources apply, and is then
        // shown by the text overload.
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId, int gravity) {
        Toast toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
