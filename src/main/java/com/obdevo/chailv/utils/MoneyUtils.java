/*
 * Rounds amounts and rates half up with BigDecimal, either as numbers or as fixed-scale text.
 */
package com.obdevo.chailv.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额与汇率的舍入（四舍五入）：金额保留2位小数，汇率保留4位小数
 */
public class MoneyUtils {

    /**
     * 金额保留2位小数
     */
    public static double formate(double money) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds to
        // 2.68 and 1.005 to 1.01; NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 金额文字，固定2位小数，如 "12.50"
     */
    public static String formateBigDecimal(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 汇率保留4位小数
     */
    public static double formateExchangeRate(double rate) {
        return BigDecimal.valueOf(rate).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 汇率文字，固定4位小数，如 "6.8853"
     */
    public static String formateRate(double rate) {
        return BigDecimal.valueOf(rate).setScale(4, RoundingMode.HALF_UP).toPlainString();
    }
}
