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
        // Rejects a second dot while the field keeps one outside the replaced range dstart..dend.
        if (".".equals(source.toString()) && (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length())).contains(".")) {
            return"";
        }

        StringBuilder textBuilder = new StringBuilder(dest);
        // Builds the text as it would look after the source replaces the selected range, so the
        // position of the dot is checked in context.
        textBuilder.replace(dstart, dend, source.subSequence(start, end).toString());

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
