package com.obdevo.chailv.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制小数输入规则
 */
public class DotInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                                Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, so it is always allowed.
        if ("".equals(source.toString())) {
            return null;
        }
        // Rejects a second dot while the field already has one.
        if (".".equals(source.toString()) && dest.toString().contains(".")) {
            return"";
        }

        StringBuilder textBuilder = new StringBuilder(dest);
        // Builds the text as it would look after the insert, so the position of the dot is checked
        // in context.
        textBuilder.insert(dstart, source);

        int dotposition = textBuilder.indexOf(".");
        if (dotposition != -1) {
            // `temp` includes the dot, so a length over 3 means more than two decimals; "12.345"
            // gives ".345", length 4, and is rejected.
            String temp = textBuilder.substring(dotposition);
            if (temp.length() > 3) {
                return "";
            }
        }

        return null;
    }
}
