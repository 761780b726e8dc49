/*
 * Caps the watched text at maxNum characters and shows, on a separate TextView, how many
 * characters remain.
 */
package com.obdevo.chailv.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 备注输入：超出 maxNum 的字符被删掉，剩余可输入字数显示在 tvLastNum
 */
public class RemarkTextWatcher implements TextWatcher {

    private final TextView tvLastNum;
    private final int maxNum;

    public RemarkTextWatcher(TextView tvLastNum, int maxNum) {
        this.tvLastNum = tvLastNum;
        this.maxNum = maxNum;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxNum) {
            // Deleting from the Editable calls afterTextChanged again; that inner call finds the
            // length equal to maxNum and sets the count. Example: with maxNum 100, a paste that
            // reaches 105 removes characters 100..104 and shows 0.
            s.delete(maxNum, s.length());
        }
        tvLastNum.setText(String.valueOf(maxNum - s.length()));
    }
}
