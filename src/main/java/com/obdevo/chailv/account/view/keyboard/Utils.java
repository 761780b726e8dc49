/*
 * Checks the text typed so far on the numeric keyboard, held in a StringBuffer. It tests whether
 * the text ends in a digit or a dot, or is an amount with at most two decimals that stays under a
 * cap. Every check returns false for empty input.
 */
package com.obdevo.chailv.account.view.keyboard;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isNumEnd(StringBuffer result) {
        String tmp = result.toString();
        if (TextUtils.isEmpty(tmp)) {
            return false;
        }
        boolean isNumEnd = false;
        // Only the end of the text matters, so "1+2" passes and "1+" does not.
        Pattern pattern = Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            isNumEnd = true;
        }
        return isNumEnd;
    }

    public static boolean isDotEnd(StringBuffer result) {
        String tmp = result.toString();
        if (TextUtils.isEmpty(tmp)) {
            return false;
        }
        boolean isDotEnd = false;
        // Passes for one or more trailing dots, e.g. "12." or "3..".
        Pattern pattern = Pattern.compile("[.]+$");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            isDotEnd = true;
        }
        return isDotEnd;
    }

    public static boolean isDouble(StringBuffer result) {
        String tmp = result.toString();
        if (TextUtils.isEmpty(tmp)) {
            return false;
        }
        boolean isDouble = false;
        // The whole text must be digits with an optional dot and up to two decimals. "12.", "12.3"
        // and "12.34" pass; ".5" and "12.345" fail.
        Pattern pattern = Pattern.compile("^(\\d+(?:\\.{0,1}\\d{0,2})?)$");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.matches()) {
            // The upper limit of 99999.99 is inclusive, so "99999.99" passes and "100000" fails.
            if (Double.parseDouble(tmp) <= 99999.99) {
                isDouble = true;
            }
        }
        return isDouble;
    }

    public static boolean isOilDouble(StringBuffer result) {
        String tmp = result.toString();
        if (TextUtils.isEmpty(tmp)) {
            return false;
        }
        boolean isDouble = false;
        Pattern pattern = Pattern.compile("^(\\d+(?:\\.{0,1}\\d{0,2})?)$");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.matches()) {
            // The same format as isDouble with a cap of 100 inclusive, so "100" passes and
            // "100.01" fails.
            if (Double.parseDouble(tmp) <= 100) {
                isDouble = true;
            }
        }
        return isDouble;
    }


}
