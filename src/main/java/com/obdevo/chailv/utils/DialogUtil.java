/*
 * Builds and immediately shows an AlertDialog with a title, a message, a fixed "确定" button and an
 * optional negative button, then returns the dialog so the caller can dismiss it.
 */
package com.obdevo.chailv.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class DialogUtil {

    /**
     * 显示标题、内容和确定按钮的提示框，不可点外部取消
     *
     * @param showNegative 是否显示取消按钮
     * @param negativeText 取消按钮文字
     */
    public static AlertDialog showTip(Context context, String title, String message,
                                      DialogInterface.OnClickListener positiveListener,
                                      boolean showNegative, String negativeText,
                                      DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", positiveListener);
        if (showNegative) {
            // The negative button is added only when requested. Standard AlertDialog buttons
            // dismiss the dialog after their listener runs, and a null listener just dismisses it.
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // show() creates and displays the dialog in one step. The caller must pass a Context that
        // can host a window, such as an Activity.
        return builder.show();
    }
}
