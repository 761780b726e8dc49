/*
 * Keeps a button's clickable flag in step with whether the watched text is empty after each edit.
 */
package com.obdevo.chailv.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时按钮才可点击
 */
public class BtnTextWatcher implements TextWatcher {

    private final View button;

    public BtnTextWatcher(View button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the clickable flag changes, not enabled. It is set only once an edit happens, and
        // View.setOnClickListener turns clickable back on.
        button.setClickable(s.length() > 0);
    }
}
