/*
 * Input filter that refuses any edit whose resulting integer part would reach a limit, 1000000000
 * by default. It first collapses runs of points into one point.
 */
package com.obdevo.chailv.view.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class MaxInputFilter implements InputFilter {


    /**
     * Exclusive upper bound on the integer part of the entered amount.
     */
    private int money;

    private static final int DEFAULT_LIMIT = 1000000000;

    public MaxInputFilter() {

        this(DEFAULT_LIMIT);
    }

    public MaxInputFilter(int money) {

        this.money = money;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int num = 0;
        //删除多余的重复符号
        String str = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length())).replaceAll("\\.+", ".");

        // Only the digits before the first point count: "12.5" yields 12, and a leading point, as
        // in ".5", yields 0.
        try {
            if (".".equals(source) || str.contains(".") || ".".equals(str)) {
                int index = str.indexOf(".");
                num = (index == 0) ? Integer.valueOf("0") : Integer.valueOf(str.split("\\.")[0]);
            } else {
                num = TextUtils.isEmpty(str) ? Integer.valueOf("0") : Integer.valueOf(str);
            }
        } catch (NumberFormatException e) {
            return "";
        }
        // The limit is exclusive: with money 100, "99.9" passes and "100" is refused. Text that
        // fails to parse, such as a value beyond int range, was already refused above.
        if (num >= money) return "";
        return null;
    }

}
