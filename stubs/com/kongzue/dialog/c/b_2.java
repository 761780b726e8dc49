/*
 * Stand-in for the Kongzue message dialog (not served by any registry), under the names the app
 * calls. C(...) shows a real android AlertDialog with the title, message and the ok and cancel
 * buttons; B and A set the ok and cancel listeners, y the background drawable. z sets how the
 * library lines up its buttons, which the plain dialog leaves to android.
 */
package com.kongzue.dialog.c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.kongzue.dialog.a.c_2;
import com.kongzue.dialog.b.a_2;

public class b_2 extends a_2 {
    private AlertDialog dialog;
    private c_2 okListener;
    private c_2 cancelListener;
    private int buttonOrientation;

    public static b_2 C(AppCompatActivity activity, String title, String message, String okText, String cancelText) {
        final b_2 result = new b_2();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (okText != null) builder.setPositiveButton(okText, null);
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        result.dialog = builder.create();
        result.dialog.setCanceledOnTouchOutside(com.kongzue.dialog.b.c_2.a);
        result.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                result.wire(AlertDialog.BUTTON_POSITIVE, true);
                result.wire(AlertDialog.BUTTON_NEGATIVE, false);
            }
        });
        result.dialog.show();
        return result;
    }

    private void wire(int which, final boolean ok) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_2 listener = ok ? okListener : cancelListener;
                if (listener == null || !listener.onClick(b_2.this, v)) g();
            }
        });
    }

    public b_2 B(c_2 listener) {
        this.okListener = listener;
        return this;
    }

    public b_2 A(c_2 listener) {
        this.cancelListener = listener;
        return this;
    }

    public b_2 y(int backgroundResId) {
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(backgroundResId);
        return this;
    }

    public b_2 z(int orientation) {
        this.buttonOrientation = orientation;
        return this;
    }

    @Override
    public void g() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
