/*
 * Converts between epoch milliseconds and the text forms used by the older screens. Each
 * conversion goes through the private format and parse helpers, which build a new SimpleDateFormat
 * in the default locale and time zone on every call. Server-style strings pass through
 * DateUtils.setDateFormat before parsing. The display converters build on formatCommonTime and
 * return an empty string when it yields 0.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版页面的时间格式化与解析（本地时区）。
 * 记账日期显示为 yyyy/MM/dd，行程时间为 yyyy/MM/dd/H时，与服务器交换的行程时间为 yyyy-MM-dd HH:mm:ss。
 * 解析失败时返回 0。
 */
public class DateTimeUtils {

    // 记账日期：2017/05/02
    private static final String ACCOUNT_FORMAT = "yyyy/MM/dd";
    // 行程时间（精确到小时）：2017/05/02/9时
    private static final String HOUR_FORMAT = "yyyy/MM/dd/H时";
    // 与服务器交换的通用时间
    private static final String COMMON_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // 分组：2017年05月
    private static final String GROUP_FORMAT = "yyyy年MM月";
    // 组内：05月02日
    private static final String CHILD_FORMAT = "MM月dd日";
    // 05月02日9时
    private static final String MONTH_DAY_HOUR_FORMAT = "MM月dd日H时";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, and Calendar counts Sunday as 1, so Sunday maps
     * to index 0 and Saturday (7) to index 6.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(long time, String pattern) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 解析字符串开头符合 pattern 的部分，失败返回0
     */
    private static long parse(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        try {
            // SimpleDateFormat.parse(String) reads only the leading text that fits the pattern.
            // "2017/05/02 星期二" with the account pattern therefore gives local midnight of
            // 2017-05-02. A prefix that does not fit throws ParseException, which becomes 0, and
            // that value cannot be told apart from a real epoch time of 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 时间戳转 yyyy/MM/dd
     */
    public static String returnFormatTime(long time) {
        return format(time, ACCOUNT_FORMAT);
    }

    /**
     * yyyy/MM/dd 开头的文字转时间戳（后面的星期等文字忽略），失败返回0
     */
    public static long getAccountDate(String dateStr) {
        return parse(dateStr, ACCOUNT_FORMAT);
    }

    /**
     * 星期几
     */
    public static String getWeekOfDate(Date date, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // For example, a Wednesday gives DAY_OF_WEEK 4, which is index 3, "星期三".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 列表分组名（年月），时间为0时返回空串
     */
    public static String getGroupName(long time) {
        // Zero or negative times are treated as unset and produce no group header.
        if (time <= 0) {
            return "";
        }
        return format(time, GROUP_FORMAT);
    }

    /**
     * 组内条目的日期（月日）
     */
    public static String getChildName(long time) {
        return format(time, CHILD_FORMAT);
    }

    /**
     * 通用时间字符串（yyyy-MM-dd HH:mm:ss，可带 T）转时间戳，失败返回0
     */
    public static long formatCommonTime(String dateStr) {
        // The string is normalized by DateUtils.setDateFormat first and then parsed with
        // yyyy-MM-dd HH:mm:ss, so a value without seconds fails and returns 0.
        return parse(DateUtils.setDateFormat(dateStr), COMMON_FORMAT);
    }

    /**
     * 时间戳转通用时间字符串 yyyy-MM-dd HH:mm:ss
     */
    public static String formatCommonDate(long time) {
        return format(time, COMMON_FORMAT);
    }

    /**
     * 通用时间字符串转交通行程显示 yyyy/MM/dd/H时
     */
    public static String commonDateToTraffic(String dateStr) {
        long time = formatCommonTime(dateStr);
        // For example, "2017-05-02 09:30:00" becomes "2017/05/02/9时" (minutes are dropped). A
        // failed parse gives 0, and 0 becomes "" instead of a 1970 date.
        return time == 0 ? "" : format(time, HOUR_FORMAT);
    }

    /**
     * 通用时间字符串转住宿行程显示 yyyy/MM/dd
     */
    public static String commonDateToStay(String dateStr) {
        long time = formatCommonTime(dateStr);
        // Uses the same flow as the traffic version but with the day-only account pattern. For
        // example, "2017-05-02 09:30:00" becomes "2017/05/02".
        return time == 0 ? "" : format(time, ACCOUNT_FORMAT);
    }

    /**
     * 订单时间（yyyy-MM-dd HH:mm[:ss] 或 yyyy-MM-dd，可带 T）转时间戳，失败返回0
     */
    public static long getOrderDate(String dateStr) {
        String str = DateUtils.setDateFormat(dateStr);
        // The pattern with hours and minutes is tried first, and trailing ":ss" is ignored because
        // parsing stops at the end of the pattern.
        long time = parse(str, "yyyy-MM-dd HH:mm");
        // For a date-only string such as "2017-05-02", the first parse throws and returns 0, so
        // the day pattern is tried and gives local midnight.
        return time != 0 ? time : parse(str, "yyyy-MM-dd");
    }

    /**
     * 是否早于今天0点
     */
    public static boolean beforeToday(long time) {
        Calendar today = Calendar.getInstance();
        // Clearing all four time fields turns the current moment into local midnight of today; if
        // milliseconds were left set, a time at exactly 00:00:00.000 could compare as before
        // today.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }

    /**
     * yyyy/MM/dd/H时 转时间戳，失败返回0
     */
    public static long getYYMMDDHH(String dateStr) {
        // Expects the literal "/H时" suffix. For example, "2017/05/02/9时" parses to 09:00 local
        // time, and a string missing "时" fails and returns 0.
        return parse(dateStr, HOUR_FORMAT);
    }

    /**
     * 时间戳转 yyyy/MM/dd/H时，可由 getYYMMDDHH 解析回来
     */
    public static String returnMMDDHH(long time) {
        // H is the unpadded 0-23 hour, so 09:45 formats as ".../9时" and minutes are lost on a
        // round trip through getYYMMDDHH.
        return format(time, HOUR_FORMAT);
    }

    /**
     * 时间戳转 MM月dd日H时
     */
    public static String returnHourWithMonthAndDay(long time) {
        return format(time, MONTH_DAY_HOUR_FORMAT);
    }

    /**
     * 时间戳转 MM月dd日
     */
    public static String returnMonthAndDay(long time) {
        return format(time, CHILD_FORMAT);
    }

    /**
     * 时间戳转 MM月dd日H时
     */
    public static String getMMHH(long time) {
        return format(time, MONTH_DAY_HOUR_FORMAT);
    }

    /**
     * 毫秒数字符串转 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrToDate(String millis) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text; it is not
        // caught here.
        return format(Long.parseLong(millis), COMMON_FORMAT);
    }
}
