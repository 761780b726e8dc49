/*
 * A spinner-style progress dialog with a message. Touches outside it do not close it, though by
 * default the back key can still cancel it.
 */
package com.obdevo.chailv.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的进度对话框
 */
public class DialogProgress extends ProgressDialog {

    public DialogProgress(Context context, String message) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(message);
        setCanceledOnTouchOutside(false);
    }
}
