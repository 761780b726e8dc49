/*
 * Clears the error shown on a TextView as soon as its watched text changes, whether by typing or
 * by setText.
 */
package com.obdevo.chailv.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 内容改变后清除输入项上的错误标记
 */
public class ErrorTextWatcher implements TextWatcher {

    private final TextView textView;

    public ErrorTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check skips setError(null) when no error is shown, since this runs after every edit.
        if (textView.getError() != null) {
            textView.setError(null);
        }
    }
}
