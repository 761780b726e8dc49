/*
 * Dialog whose layout is built in code: a title, an edit field, a hidden full-width extra button,
 * and a row with cancel and OK buttons. Both row buttons start with a listener that only
 * dismisses. The setters replace those listeners, so a replacement must dismiss the dialog itself
 * if it should close. The extra button is shown only while a listener is set. Callers read or
 * style the title and input views directly through the getters.
 */
package com.obdevo.chailv.booking.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带输入框的对话框:标题、输入框、取消/确定按钮,设置了快速发送监听时多一个"快速发送"按钮
 */
public class CustomEditTextDialog extends Dialog {

    private TextView titleText;
    private EditText editText;
    private Button btnFastSend;
    private Button btnCancel;
    private Button btnSure;

    public CustomEditTextDialog(Context context) {
        super(context);
        // Converts 16 dp to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnFastSend = new Button(context);
        btnFastSend.setText("快速发送");
        // Stays hidden until setOnFastSendCodeListener receives a non-null listener.
        btnFastSend.setVisibility(View.GONE);
        root.addView(btnFastSend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = new Button(context);
        btnCancel.setText(android.R.string.cancel);
        btnSure = new Button(context);
        btnSure.setText(android.R.string.ok);
        // Zero width with weight 1 gives both buttons equal halves of the row.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnSure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 默认点击按钮关闭对话框
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called after all views are added, so the dialog shows the finished tree.
        setContentView(root);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTile(String title) {
        // Sets only the title text view's text; no other state changes.
        titleText.setText(title);
    }

    public void setOnSureListener(View.OnClickListener listener) {
        // Replaces the default dismissing listener, so the dialog stays open unless the new
        // listener closes it.
        btnSure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        // Like the OK button, this replaces the default dismiss.
        btnCancel.setOnClickListener(listener);
    }

    public void setOnFastSendCodeListener(View.OnClickListener listener) {
        btnFastSend.setOnClickListener(listener);
        // Passing null removes the listener and hides the button again.
        btnFastSend.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
