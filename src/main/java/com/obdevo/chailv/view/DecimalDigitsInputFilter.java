package com.obdevo.chailv.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Allows at most one decimal point and the given number of digits after it.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder(dest);
        builder.replace(dstart, dend, source.subSequence(start, end).toString());
        int index = builder.indexOf(".");
        // A second point, or more digits after the point than allowed, rejects the input.
        if (index != -1 && (builder.indexOf(".", index + 1) != -1 || builder.length() - index - 1 > decimalDigits)) {
            return "";
        }
        return null;
    }
}
