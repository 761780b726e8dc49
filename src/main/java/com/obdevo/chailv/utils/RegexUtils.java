/*
 * Validation helpers for form input. The email and phone checks reject null or empty text before
 * handing it to RegUtils, and emailOrPhone combines them to classify one login field. ToDBC turns
 * full-width characters into their half-width forms.
 */
package com.obdevo.chailv.utils;

import android.text.TextUtils;

/**
 * 旧版页面的输入校验，邮箱、手机号与密码的规则见 RegUtils
 */
public class RegexUtils {

    public static boolean regularEmail(String email) {
        return !TextUtils.isEmpty(email) && RegUtils.properEmail(email);
    }

    public static boolean regularPhone(String phone) {
        return !TextUtils.isEmpty(phone) && RegUtils.properPhone(phone);
    }

    /**
     * 密码8-20位字母数字组合
     */
    public static boolean regularPW(String password) {
        return RegUtils.properPassword(password);
    }

    /**
     * @return 1 邮箱，2 手机号，0 都不是
     */
    public static int emailOrPhone(String input) {
        // Email is tried first, so text that both patterns accept yields 1. Null or empty text
        // fails both checks and yields 0.
        if (regularEmail(input)) {
            return 1;
        }
        if (regularPhone(input)) {
            return 2;
        }
        return 0;
    }

    /**
     * 用户名：1-20位中文、字母、数字或下划线
     */
    public static boolean checkUserName(String userName) {
        // Example: "ab_12" passes; a space, a hyphen or a 21st character fails.
        return !TextUtils.isEmpty(userName) && userName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}$");
    }

    /**
     * 全角字符转半角（全角空格转为普通空格）
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Full-width forms U+FF01..U+FF5E sit 65248 (0xFEE0) above ASCII 0x21..0x7E, so
                // U+FF21 becomes 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
