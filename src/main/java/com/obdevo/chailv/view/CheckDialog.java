/*
 * Collects a free-text comment after the user has agreed or refused. The dialog inflates a layout
 * holding one EditText and takes its title from the decision. Confirm dismisses the dialog and
 * hands the decision and the typed text to OnAdviceListener. Cancel only dismisses.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obdevo.chailv.R;

/**
 * 意见输入框
 */

public class CheckDialog extends AlertDialog {

    private final static String TAG = "CheckDialog";

    public CheckDialog(Context context, boolean isAgree, final OnAdviceListener onAdviceListener) {
        super(context, R.style.DialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check, null);
        final EditText et = (EditText) view.findViewById(R.id.et_dialog_check);
        String title = "";
        if (isAgree) {
            title = "您已同意，请输入您的意见";
        } else {
            title = "您已拒绝，请输入您的意见";
        }
        setTitle(title);
        // A final copy lets the anonymous click listener capture the decision.
        final boolean finalAgree = isAgree;
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With a null listener, confirming only closes the dialog. The advice is whatever
                // the EditText holds at click time and may be empty.
                if (onAdviceListener != null) {
                    String s = et.getText().toString();
                    onAdviceListener.onAdviceDecided(finalAgree, s);
                }
            }
        });

        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setView(view);
    }

    public interface OnAdviceListener {
        void onAdviceDecided(boolean isPass, String advice);
    }
}
