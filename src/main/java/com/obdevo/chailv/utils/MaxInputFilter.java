/*
 * Rejects an edit whose whole-number part would reach or exceed a limit. It builds the text that
 * would result from the edit, takes the digits before any dot, and compares them as an int with
 * the limit.
 */
package com.obdevo.chailv.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 限制最大输入金额的过滤器
 */
public class MaxInputFilter implements InputFilter {

    /**
     * Used by the no-argument constructor; an edit reaching one billion is rejected.
     */
    private static final int DEFAULT_LIMIT = 1000000000;//最大限制

    private int money;

    public MaxInputFilter() {

        this(DEFAULT_LIMIT);
    }

    public MaxInputFilter(int money) {
        this.money = money;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                                Spanned dest, int dstart, int dend) {
        // The source replaces the selected range of dest at the cursor, and runs of dots
        // collapse to one.
        String comString = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length())).replaceAll("\\.+", ".");
        // If there is a dot, only the integer part counts, e.g. "99.5" checks 99, and a leading
        // dot such as ".5" counts as 0. An empty result also counts as 0, so deleting everything
        // is allowed.
        if (".".equals(source) || comString.contains(".") || ".".equals(comString)) {
            if (comString.indexOf(".") == 0) {
                comString = "0";
            } else {
                comString = comString.split("\\.")[0];
            }
        } else {
            if (TextUtils.isEmpty(comString)) {
                comString = "0";
            }
        }
        String s = "";
        try {
            // With a limit of 100, typing "3" after "12" gives 123 >= 100, so "" is returned and
            // the keystroke is dropped. Text that does not parse as an int, such as eleven digits,
            // is also dropped.
            if (Integer.valueOf(comString) >= money) {
                s = "";
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return s;
        }

        return s;
    }
}
