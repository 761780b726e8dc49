/*
 * Input checks for the calculator's typed amount, each given as a StringBuffer and a StringBuilder
 * overload with identical logic. Empty text always gives false. isNumEnd and isDotEnd test whether
 * the text ends with a digit or with a '.'. isDouble and isOilDouble test whether the whole text
 * is a non-negative decimal with at most two fraction digits and no larger than a cap.
 */
package com.obdevo.chailv.account.calculator;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isNumEnd(StringBuffer text) {
        boolean result;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            // find() with the "$" anchor checks only the end, so "12+3" gives true and "12+" gives
            // false.
            Pattern pattern = Pattern.compile("\\d+$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.find()) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * Same logic as the StringBuffer overload above.
     */
    public static boolean isNumEnd(StringBuilder text) {
        boolean result;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("\\d+$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.find()) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    public static boolean isDotEnd(StringBuffer text) {
        boolean result;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            // True for "12." and also for "1..", since a run of one or more trailing dots matches.
            Pattern pattern = Pattern.compile("[.]+$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.find()) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    public static boolean isDotEnd(StringBuilder text) {
        boolean result;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[.]+$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.find()) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    public static boolean isDouble(StringBuffer text) {
        boolean result = false;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            result = false;
        } else {
            // The whole string must be digits, then an optional dot and up to two digits: "12",
            // "12." and "12.34" pass, while "12.345", ".5" and "-1" fail. The parsed value must
            // also be at most 99999.99, so "100000" fails.
            Pattern pattern = Pattern.compile("^(\\d+(?:\\.?\\d{0,2})?)$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.matches()) {
                double number = Double.parseDouble(temp);
                if (number <= 99999.99) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same logic as the StringBuffer overload above.
     */
    public static boolean isDouble(StringBuilder text) {
        boolean result = false;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            result = false;
        } else {
            Pattern pattern = Pattern.compile("^(\\d+(?:\\.?\\d{0,2})?)$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.matches()) {
                double number = Double.parseDouble(temp);
                if (number <= 99999.99) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isOilDouble(StringBuffer text) {
        boolean result = false;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            result = false;
        } else {
            // Same shape check as isDouble but with a cap of 100: "100" and "99.99" pass, "100.01"
            // fails.
            Pattern pattern = Pattern.compile("^(\\d+(?:\\.?\\d{0,2})?)$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.matches()) {
                double number = Double.parseDouble(temp);
                if (number <= 100) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same logic as the StringBuffer overload above.
     */
    public static boolean isOilDouble(StringBuilder text) {
        boolean result = false;
        String temp = text.toString();
        if (TextUtils.isEmpty(temp)) {
            result = false;
        } else {
            Pattern pattern = Pattern.compile("^(\\d+(?:\\.?\\d{0,2})?)$");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.matches()) {
                double number = Double.parseDouble(temp);
                if (number <= 100) {
                    result = true;
                }
            }
        }
        return result;
    }
}
