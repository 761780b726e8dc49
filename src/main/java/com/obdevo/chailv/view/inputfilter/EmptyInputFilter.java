/*
 * Input filter that returns the source as the replacement when the field holds exactly "0", and
 * otherwise accepts the edit unchanged.
 */
package com.obdevo.chailv.view.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class EmptyInputFilter implements InputFilter {

    private static final String TAG = "EmptyInputFilter";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("0".equals(dest.toString())) {
            return source;
        }
        return null;
    }
}
