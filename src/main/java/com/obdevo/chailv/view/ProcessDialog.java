/*
 * Builds a stock spinner ProgressDialog with a custom window animation and a loading message taken
 * from string resources.
 */
package com.obdevo.chailv.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.obdevo.chailv.R;

/**
 * use default process dialog
 */

public class ProcessDialog extends ProgressDialog {
    private static final String TAG = "ProcessDialog";

    /**
     * Kept from the constructor; no method shown here reads it.
     */
    private Handler handler;

    public ProcessDialog(Context context, Handler mHandler) {
        super(context);
        handler = mHandler;

        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置进度条的进度动画
        getWindow().setWindowAnimations(R.style.tipsAnimationDialog);

        setMessage(context.getString(R.string.message_loading));    // 设置进度条的提示
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
