/*
 * Holds one day's amount with its date as epoch milliseconds. Instances order by that date,
 * ascending, so a list of them can be sorted.
 */
package com.obdevo.chailv.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 某一天的记账金额,按日期排序
 */
public class AccountBean implements Comparable<AccountBean> {

    private long createDate;
    private double money;

    /**
     * @param date  日期,毫秒数或yyyy-MM-dd
     * @param money 当天金额
     */
    public AccountBean(String date, double money) {
        this.createDate = parseDate(date);
        this.money = money;
    }

    /**
     * Text that parses as a long is taken as milliseconds. Otherwise yyyy-MM-dd is read as
     * midnight in the default time zone. Text that neither form reads becomes 0, which sorts
     * before any later date.
     */
    private static long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
            } catch (ParseException e1) {
                return 0;
            }
        }
    }

    public long getCreateDate() {
        return createDate;
    }

    public double getMoney() {
        return money;
    }

    @Override
    public int compareTo(AccountBean another) {
        // Compares the values directly instead of subtracting, so large millisecond values cannot
        // overflow an int. Money plays no part in the order.
        return createDate < another.createDate ? -1 : (createDate == another.createDate ? 0 : 1);
    }
}
