package com.obdevo.chailv.utils;

import android.text.TextUtils;

public class RegUtils {

    /**
     * 校验邮箱是否正确
     *
     * @param email 邮箱
     * @return 校验结果
     */
    public static boolean properEmail(String email) {
        // Throws if email is null.
        return email.matches("^[\\w-]{1,64}@([\\w-]{1,200}\\.){1,5}\\w+[\\\\.\\w\\+]*$");
    }

    /**
     * 校验手机号码是否正确
     *
     * @param phone 手机号
     * @return 校验结果
     */
    public static boolean properPhone(String phone) {
        // Accepts 11 digits that start with 1 and one of the listed second-digit groups.
        return phone.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");
    }

    /**
     * 密码8-20位字母数字组合
     *
     * @param pwd 密码
     * @return 校验结果
     */
    public static boolean properPassword(String pwd) {
        // Together with the isDigitsOnly check, this requires at least one letter.
        return !TextUtils.isEmpty(pwd) && !TextUtils.isDigitsOnly(pwd) && pwd.matches("^[A-Za-z0-9]{8,20}$");
    }
}
