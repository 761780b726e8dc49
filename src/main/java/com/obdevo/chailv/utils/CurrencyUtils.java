/*
 * Loads a currency list from the currency.json asset on first use and provides static money
 * helpers. Gson parses the list once into a static field, which both lookups then reuse. The
 * arithmetic helpers turn each double into an exact BigDecimal, compute, and round to two places
 * (four for divideRate). compareTo and equals round both sides half-up to cents before comparing.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Currency;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class CurrencyUtils {
    public static final String TAG = "CurrencyUtils";

    /**
     * Null until the first lookup; after that every caller gets this same list instance.
     */
    private static ArrayList<Currency> currencies;

    public static ArrayList<Currency> getCurrencies(Context context) {
        if (currencies == null) {
            prepareCurrency(context);
        }
        return currencies;
    }

    /**
     * Scans the list for an exact, case-sensitive code match and returns null when nothing
     * matches.
     */
    public static Currency getCurrencies(Context context, String code) {
        if (currencies == null) {
            prepareCurrency(context);
        }
        for (Currency currency : currencies) {
            if (currency.getCode().equals(code)) {
                return currency;
            }
        }
        return null;
    }

    private static void prepareCurrency(Context context) {
        String currencyStr = FileUtils.readAssetsFile(context, "currency.json");
        // A null or empty asset string gives an empty list instead of null, so the lookup loop
        // still runs.
        if (TextUtils.isEmpty(currencyStr)) {
            currencies = new ArrayList<Currency>();
        } else {
            Type listType = new TypeToken<ArrayList<Currency>>() {
            }.getType();
            currencies = new Gson().fromJson(currencyStr, listType);
        }
    }


    /**
     * Compares at cent precision: 1.004 and 1.001 both round to 1.00, so the result is 0.
     */
    public static int compareTo(double val1, double val2) {
        BigDecimal bigDecimal1 = new BigDecimal(val1);
        BigDecimal bigDecimal2 = new BigDecimal(val2);
        BigDecimal b1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal b2 = bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP);
        int result = b1.compareTo(b2);
        return result;
    }

    // 提供精确的加法运算
    public static double add(double... doubles) {
        if (doubles != null && doubles.length > 0) {
            // new BigDecimal(double) keeps the exact binary value, so add(0.1, 0.2) sums to
            // 0.3000000000000000166… before rounding gives 0.3.
            BigDecimal current = new BigDecimal(doubles[0]);
            for (int i = 1; i < doubles.length; i++) {
                BigDecimal b = new BigDecimal(doubles[i]);
                current = current.add(b);
            }
            return current.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }
        return 0.0d;
    }

    // 提供精确的减法运算
    public static double subtract(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(d1);
        BigDecimal bd2 = new BigDecimal(d2);
        return bd1.subtract(bd2).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    // 提供精确的乘法运算
    public static double multiply(double... doubles) {
        if (doubles != null && doubles.length > 0) {
            BigDecimal current = new BigDecimal(doubles[0]);
            for (int i = 1; i < doubles.length; i++) {
                double d = doubles[i];
                BigDecimal b = new BigDecimal(d);
                current = current.multiply(b);
            }
            return current.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }
        // A null or empty argument list returns -1.0 here, while add returns 0.0.
        return -1.0d;
    }

    // 提供（相对）精确的除法运算，保留2位小数，四舍六入五成双。
    public static double divide(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        // Rounds the quotient to two places, so divide(1, 3) gives 0.33; a zero divisor makes
        // BigDecimal throw ArithmeticException.
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static double divideRate(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        // Keeps four places instead, so divideRate(1, 3) gives 0.3333.
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    // 提供精确的小数位舍入处理（保留2位小数，四舍六入五成双）。
    public static double scale(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    /**
     * 判断两个double是否相等，包括负数判断
     */
    public static boolean equals(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(d1);
        BigDecimal bigDecimal2 = new BigDecimal(d2);
        BigDecimal b1 = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal b2 = bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP);
        int result = b1.compareTo(b2);
        return result == 0 ? true : false;
    }

    public static double parseMoney(String s) {
        DecimalFormat format = new DecimalFormat("####0.00");
        if (TextUtils.isEmpty(s) || ".".equalsIgnoreCase(s)) {
            return 0;
        }
        try {
            // DecimalFormat.parse reads the leading number and ignores the rest, so "12.5abc"
            // gives 12.5; fraction digits are not cut to two.
            return format.parse(s).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
