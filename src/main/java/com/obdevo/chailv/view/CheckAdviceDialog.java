/*
 * Shows a read-only review comment in an AlertDialog styled with DialogStyle. The title depends on
 * whether it is a rejection, and a single confirm button dismisses the dialog.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.obdevo.chailv.R;

/**
 * 审核意见对话框
 */
public class CheckAdviceDialog extends AlertDialog {

    private final static String TAG = "CheckAdviceDialog";

    public CheckAdviceDialog(@NonNull Context context, boolean isRejection, String advice) {
        super(context, R.style.DialogStyle);
        // isRejection chooses between two fixed titles.
        String title = isRejection?"审批意见":"审核意见";
        setTitle(title);
        setMessage(advice);
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
