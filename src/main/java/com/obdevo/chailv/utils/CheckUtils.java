/*
 * Validates user input: email, phone and password checks delegate to RegUtils, while the six-digit
 * verification code is checked here with a regular expression.
 */
package com.obdevo.chailv.utils;

/**
 * 输入校验，邮箱、手机号与密码的规则见 RegUtils
 */
public class CheckUtils {

    public static boolean isEmail(String email) {
        return RegUtils.properEmail(email);
    }

    public static boolean isPhone(String phone) {
        return RegUtils.properPhone(phone);
    }

    /**
     * 密码8-20位字母数字组合
     */
    public static boolean checkPassword(String password) {
        return RegUtils.properPassword(password);
    }

    /**
     * 6位数字验证码
     */
    public static boolean checkPin(String pin) {
        // A null pin returns false, and matches() must cover the whole string, so "123456" passes
        // while "12345", "1234567" and "12a456" fail.
        return pin != null && pin.matches("^\\d{6}$");
    }
}
