/*
 * Accepts every edit: when the field holds exactly "0", the whole source is returned as the
 * replacement, and otherwise null keeps the edit as typed.
 */
package com.obdevo.chailv.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制空输入
 */
public class EmptyInputFilter implements InputFilter {

    private static final String TAG = "EmptyInputFilter";

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                                Spanned dest, int dstart, int dend) {
        if ("0".equals(dest.toString())) {
            return source;
        } else {
            return null;
        }
    }
}
