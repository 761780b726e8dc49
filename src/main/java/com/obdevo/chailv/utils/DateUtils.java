/*
 * Converts between epoch-millisecond timestamps and the date strings the app shows or sends,
 * reading calendar fields in the fixed GMT+08 offset. It also answers day-level questions such as
 * same day, day counts, range overlap and relative labels like 今天 or 昨天. Nearly every formatter
 * goes through getCustomDate, and most parsers go through getCustomTime after setDateFormat has
 * turned an ISO-style 'T' separator into a space. Many Calendar-based methods call
 * TimeZone.setDefault, which changes the process-wide default zone; the few formatters that set no
 * zone of their own inherit that default. Failed parses come back as -1, "" or null depending on
 * the method, so callers must check the value each method uses.
 */
package com.obdevo.chailv.utils;

import android.text.TextUtils;

import com.obdevo.chailv.account.calendar.ExpandableCalendarView;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DateUtils {

    // 格式分别为：
    // 完整的时间：yyyy-MM-dd HH:mm:ss
    public static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // 机票功能时间：yyyy-MM-dd HH:mm
    public static final String PLANE_FORMAT = "yyyy-MM-dd HH:mm";
    // 12月12日
    public static final String SHORT_FORMAT = "MM月dd日";
    /**
     * Two-digit month and day separated by a slash; getSimpleDate and getDateMonthsDay format with
     * it.
     */
    public static final String SHORT_FORMAT_SIMPLE = "MM/dd";
    /**
     * Month, day and 24-hour value ending in 时; getRangeTime renders both ends of its range with
     * it.
     */
    public static final String DATE_HOUR_FORMAT = "MM/dd/HH时";
    // 只有小时：HH:mm
    public static final String HOUR_FORMAT = "HH:mm";
    // 日期格式yyyy-MM-dd
    public static final String NIDING_FORMAT = "yyyy-MM-dd";
    // 12-12
    public static final String APPLY_FORMAT = "MM-dd";
    // 通用的格式：yyyy/MM/dd
    public static final String COMMON_FORMAT = "yyyy/MM/dd";
    // 审批的只有小时
    public static final String ONE_DAY_FORMAT = "HH:mm";
    // 列表展示格式：日
    public static final String ACCOUNT_DAY_FORMAT_SHORT = "d日";
    // 列表展示格式：日
    public static final String ACCOUNT_DAY_FORMAT_MIDDLES = "M月d日";
    // 列表展示格式：日
    public static final String ACCOUNT_DAY_FORMAT_LONG = "yyyy年M月d日";
    // 列表展示格式：月
    public static final String ACCOUNT_MONTH_FORMAT_SHORT = "M月";
    // 列表展示格式：月
    public static final String ACCOUNT_MONTH_FORMAT_LONG = "yyyy年M月";
    // 发票读取格式
    public static final String INVOICE_FORMAT = "yyyyMMdd";
    // 短格式 yy/MM/dd
    public static final String SHORT_YEAR_FORMAT = "yy/MM/dd";

    /**
     * 获取完整的时间，格式yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp 当前时间戳
     * @return
     */
    public static String getLongDate(long timestamp) {
        // Formats in GMT+08 through getCustomDate, so the same timestamp prints the same
        // wall-clock text whatever zone the device uses.
        return getCustomDate(timestamp, LONG_FORMAT);
    }

    /**
     * 获取当天结束时间，格式yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp 时间戳
     * @return
     */
    public static String getLongDateEnd(long timestamp) {
        // Replaces the JVM-wide default zone, not just this calendar's, which affects every later
        // formatter or Calendar created without an explicit zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(timestamp);
        // Only hour, minute and second are overwritten, so the input's millisecond part survives;
        // it simply does not show in the seconds-precision string returned here.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return getCustomDate(calendar.getTimeInMillis(), LONG_FORMAT);
    }

    /**
     * 获取当天结束时间的时间戳
     *
     * @param timestamp 时间戳
     * @return
     */
    public static long getLongDateEnd2(long timestamp) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(timestamp);
        // MILLISECOND is not reset, so the result keeps the input's fraction, e.g. an input at
        // ...:12.345 yields 23:59:59.345; getDayEnd clears it to 23:59:59.000, so the two values
        // differ in equality checks.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取时间，格式yyyy/MM/dd
     *
     * @param timestamp 当前时间戳
     * @return
     */
    public static String getCommonDate(long timestamp) {
        return getCustomDate(timestamp, COMMON_FORMAT);
    }

    /**
     * Produces exactly the same yyyy/MM/dd output as getCommonDate.
     */
    public static String getLongAccountExchangeDate(long timestamp) {
        return getCustomDate(timestamp, COMMON_FORMAT);
    }

    /**
     * 获取时间，格式yy/MM/dd
     *
     * @param timestamp 当前时间戳
     * @return
     */
    public static String getShortDate(long timestamp) {
        // Two-digit year; when getShortTime parses such strings back, SimpleDateFormat places the
        // century within about 80 years before and 20 years after the current time.
        return getCustomDate(timestamp, SHORT_YEAR_FORMAT);
    }

    /**
     * 将时间字符串按inFormat解析后以outFormat格式输出
     *
     * @param dateStr   时间字符串
     * @param inFormat  输入格式
     * @param outFormat 输出格式
     * @return
     */
    public static String getShortDate(String dateStr, String inFormat, String outFormat) {
        // If dateStr does not match inFormat, getCustomTime returns -1 and that value is formatted
        // as an ordinary instant rather than reported as an error.
        return getCustomDate(getCustomTime(dateStr, inFormat), outFormat);
    }

    /**
     * 获取时间戳，格式yy/MM/dd
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static long getShortTime(String dateStr) {
        // Input is normalized here and again inside getCustomTime; the second pass finds no 'T'
        // and changes nothing. A mismatch gives -1.
        return getCustomTime(setDateFormat(dateStr), SHORT_YEAR_FORMAT);
    }

    /**
     * 获取时间，格式 MM/dd
     *
     * @param timestamp 当前时间戳
     * @return
     */
    public static String getSimpleDate(long timestamp) {
        return getCustomDate(timestamp, SHORT_FORMAT_SIMPLE);
    }

    /**
     * 获取时间，格式 MM月dd日
     *
     * @param timestamp 当前时间戳
     * @return
     */
    public static String getShortDateInCN(long timestamp) {
        return getCustomDate(timestamp, SHORT_FORMAT);
    }

    /**
     * 获取日期显示，默认格式yyyy年M月d日
     *
     * @param timestamp 时间戳
     * @param isShort   是否只显示日
     * @param isMiddle  是否显示月日
     * @return
     */
    public static String getAccountDayDate(long timestamp, boolean isShort, boolean isMiddle) {
        // isShort wins over isMiddle: any call with isShort true falls through to the day-only
        // pattern d日, whatever isMiddle is.
        if (!isShort && !isMiddle) {
            return getCustomDate(timestamp, ACCOUNT_DAY_FORMAT_LONG);
        }
        if (isMiddle && !isShort) {
            return getCustomDate(timestamp, ACCOUNT_DAY_FORMAT_MIDDLES);
        }
        return getCustomDate(timestamp, ACCOUNT_DAY_FORMAT_SHORT);
    }

    /**
     * 获取日期显示，格式yyyy年M月d日
     *
     * @param timestamp
     * @return
     */
    public static String getAccountDayDate(long timestamp) {
        return getAccountDayDate(timestamp, false, false);
    }

    /**
     * 根据月查询详情，显示standard的月份
     *
     * @param timestamp
     * @param isShor
     * @return
     */
    public static String getAccountMonthDate(long timestamp, boolean isShor) {
        // isShor true gives the month alone as M月; false adds the year as yyyy年M月.
        return isShor ? getCustomDate(timestamp, ACCOUNT_MONTH_FORMAT_SHORT) :
                getCustomDate(timestamp, ACCOUNT_MONTH_FORMAT_LONG);
    }

    /**
     * 根据日期，格式为yyyy/MM/dd
     *
     * @param exchangeDate
     * @return
     */
    public static String getAccountExchangeDate(String exchangeDate) {
        // Neither this formatter nor the output one sets a zone, so both use the default zone; the
        // written date is carried over unchanged and the time part always prints 00:00:00.
        SimpleDateFormat sf = new SimpleDateFormat(COMMON_FORMAT);
        Date date = null;
        String str;
        try {
            // SimpleDateFormat.parse reads a leading match and ignores trailing text, so a
            // yyyy/MM/dd value followed by a time still parses; a dash-separated date fails and
            // null is returned.
            date = sf.parse(setDateFormat(exchangeDate));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            str = format.format(date);
            return str;
        } catch (ParseException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * 获取 MM-dd 格式的日期范围
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getApplyDate(long startTime, long endTime) {
        // Start and end are each printed as MM-dd and joined by 至, so the year is dropped even
        // when the range crosses into a new year.
        return String.format("%s至%s", getCustomDate(startTime, APPLY_FORMAT), getCustomDate(endTime, APPLY_FORMAT));
    }

    /**
     * 获取 yyyy/MM/dd 格式的日期范围
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getApplyRangeDate(long startTime, long endTime) {
        // Same output as getRangeDate: both ends as yyyy/MM/dd joined by a hyphen.
        return String.format("%s-%s", getCustomDate(startTime, COMMON_FORMAT), getCustomDate(endTime, COMMON_FORMAT));
    }

    /**
     * 获取最简单的提交格式
     *
     * @return
     */
    public static String getCurrentCommonDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // HOUR is the 12-hour field, so the AM/PM half is kept; this does not move the calendar
        // date, and only the date is formatted, so the output is today's date in GMT+08.
        calendar.set(calendar.HOUR, 0);
        calendar.set(calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
        long timestamp = calendar.getTimeInMillis();
        return getCustomDate(timestamp, COMMON_FORMAT);
    }

    /**
     * 时间戳字符串转 yyyy/MM/dd
     *
     * @param timestamp
     * @return
     */
    public static String getSubsidyCommittedDate(String timestamp) {
        // The string must hold decimal epoch milliseconds; Long.parseLong throws
        // NumberFormatException for anything else, including an empty string.
        return getCustomDate(Long.parseLong(timestamp), COMMON_FORMAT);
    }

    /**
     * 获取 yyyy/MM/dd 格式的日期范围
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getRangeDate(long startTime, long endTime) {
        return String.format("%s-%s", getCommonDate(startTime), getCommonDate(endTime));
    }

    /**
     * 获取时间，格式MM/dd/HH时
     *
     * @param timeStr
     * @param endTime
     * @return
     */
    public static String getRangeTime(String timeStr, String endTime) {
        // Both inputs are normalized so that strings with a 'T' separator parse with LONG_FORMAT.
        timeStr = setDateFormat(timeStr);
        endTime = setDateFormat(endTime);
        SimpleDateFormat longFormat = new SimpleDateFormat(LONG_FORMAT, Locale.getDefault());
        longFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat shortFormat = new SimpleDateFormat(DATE_HOUR_FORMAT, Locale.getDefault());
        shortFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Fallbacks used when parsing fails: now, and exactly 86,400,000 ms later; the int product
        // fits without overflow.
        Date startTimeDate = new Date();
        Date endTimeDate = new Date(startTimeDate.getTime() + 24 * 60 * 60 * 1000);
        try {
            // Parsing runs in order: if only endTime is malformed, the parsed start is kept while
            // the end stays at the fallback of now plus one day, which may fall before or after
            // that start.
            startTimeDate = longFormat.parse(timeStr);
            endTimeDate = longFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.format(Locale.getDefault(), "%s-%s", shortFormat.format(startTimeDate), shortFormat.format(endTimeDate));
    }

    public static String getRangeMonthDay(long startTime, long endTime) {

        // Both ends as MM月dd日 joined by a hyphen, with no year.
        return getShortDateInCN(startTime) + "-" + getShortDateInCN(endTime);

    }

    public static String getRateDateDate(String newDate) {
        // Neither formatter sets a zone, so both use the default zone and the printed date equals
        // the date written in the input string.
        SimpleDateFormat commonFormat = new SimpleDateFormat(COMMON_FORMAT);
        SimpleDateFormat longFormat = new SimpleDateFormat(LONG_FORMAT);
        Date date = null;

        try {
            newDate = setDateFormat(newDate);
            // Requires a full yyyy-MM-dd HH:mm:ss value; a date-only string throws ParseException
            // and null is returned.
            date = longFormat.parse(newDate);
            return commonFormat.format(date);
        } catch (ParseException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * 获取时间戳
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static long getCommonTime(String dateStr) {
        // Normalizing lets the yyyy/MM/dd prefix of a longer string parse; the result is midnight
        // of that date in GMT+08, or -1 on mismatch.
        dateStr = setDateFormat(dateStr);
        return getCustomTime(dateStr, COMMON_FORMAT);
    }

    /**
     * 发票日期yyyyMMdd转yyyy-MM-dd
     *
     * @param invoice
     * @return
     */
    public static String getInvoiceDate(String invoice) {
        // The yyyyMMdd value becomes GMT+08 midnight and is reprinted as yyyy-MM-dd; a malformed
        // input yields -1, which getAccountDate formats like any other instant.
        return getAccountDate(getInvoiceTime(invoice));
    }

    /**
     * 获取时间戳
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static long getInvoiceTime(String dateStr) {
        // Parses in GMT+08 and gives that day's midnight, or -1 on mismatch.
        return getCustomTime(dateStr, INVOICE_FORMAT);
    }

    //获得时间
    public static String getExchangeDate(String cheapDate, String format) {
        // Only the output is pinned to GMT+08; the input is read by the deprecated Date(String)
        // constructor, which treats strings without an explicit offset as local time and throws
        // IllegalArgumentException on text it cannot parse.
        SimpleDateFormat startF = new SimpleDateFormat(format, Locale.getDefault());
        startF.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the boxed
        // long is formatted directly.
        return startF.format(Long.valueOf(new Date(cheapDate).getTime()));
    }

    /**
     * 获取完整的时间，格式yyyy-MM-dd HH:mm:ss
     *
     * @param dateStr 时间字符串
     * @return 获得时间戳
     */
    public static long getLongTime(String dateStr) {
        // Needs the seconds field; a yyyy-MM-dd HH:mm value without seconds fails and returns -1.
        return getCustomTime(setDateFormat(dateStr), LONG_FORMAT);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss的时间转为yyyy/MM/dd
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static String formatFullDate(String dateStr) {
        SimpleDateFormat longFormat = new SimpleDateFormat(LONG_FORMAT, Locale.getDefault());
        longFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            // setDateFormat maps null or empty input to "", which makes parse throw, so this
            // method returns "" for it.
            return getCommonDate(longFormat.parse(setDateFormat(dateStr)).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取机票时间中时分部分的时间戳
     *
     * @param dateStr 时间字符串
     * @return 获得时间戳
     */
    public static long getLongPlane(String dateStr) {
        // Keeps only hour and minute from a yyyy-MM-dd HH:mm string, so the result is an offset
        // within 1970-01-01 in GMT+08. That day starts at -28,800,000 ms, so 08:30 gives 1,800,000
        // and 00:00 gives -28,800,000.
        SimpleDateFormat startF = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        startF.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        try {
            // getPlaneHour returns "" when the input does not match PLANE_FORMAT; parsing ""
            // throws, so that case also ends in -1.
            Date date = startF.parse(getPlaneHour(dateStr));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取时间戳，格式HH:mm
     *
     * @param dateStr 时间字符串
     * @return 获得时间戳
     */
    public static long getTravelHourTime(String dateStr) {
        // The string must begin with HH:mm; the parsed time lies on 1970-01-01 in GMT+08, as in
        // getLongPlane.
        return getCustomTime(dateStr, HOUR_FORMAT);
    }

    /**
     * 转为yyyy-MM-dd格式
     *
     * @param dateStr
     * @return
     */
    public static String getAccountDATA(String dateStr) {
        // Both formatters use the default zone; the format-parse-format round trip only drops the
        // time, leaving the input's date as yyyy-MM-dd, or null if parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String str1 = null;
        try {
            Date date = sdf.parse(setDateFormat(dateStr));
            str1 = sdf1.format(sdf1.parse(sdf.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str1;
    }

    /**
     * 获取对应格式的时间
     *
     * @param timestamp 时间戳
     * @param format    格式
     * @return
     */
    public static String getCustomDate(long timestamp, String format) {
        // A formatter is built on every call, so concurrent callers never share one instance.
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return mSimpleFormat.format(new Date(timestamp));
    }

    /**
     * 获取长整型的含有format的时间
     *
     * @param timestamp
     * @param format
     * @return
     */
    public static long getCustomDateLong(long timestamp, String format) {
        // Unlike getCustomDate, no zone is set, so the fields come from the default zone. The
        // pattern must produce digits only, e.g. yyyyMMdd gives an 8-digit number; otherwise
        // Long.parseLong throws NumberFormatException.
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
        return Long.parseLong(mSimpleFormat.format(new Date(timestamp)));
    }

    /**
     * 获取对应格式的时间
     *
     * @param dateStr 时间字符串
     * @param format  格式
     * @return
     */
    public static long getCustomTime(String dateStr, String format) {
        // Catches every Exception, not only ParseException, so a null format or an invalid pattern
        // also returns -1 instead of throwing.
        try {
            SimpleDateFormat mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
            mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // Parsing stops at the end of the pattern and ignores trailing text, so a yyyy-MM-dd
            // HH:mm:ss string parsed with NIDING_FORMAT gives midnight of that date in GMT+08.
            Date date = mSimpleFormat.parse(setDateFormat(dateStr));
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取GMT时间
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static long getGMTTime(String dateStr) {
        // Day and month names in this pattern are matched in English, and HH is the 0–23 hour
        // field; parse failures return -1.
        try {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            return gmtFormat.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取出行的时间
     *
     * @param timestamp
     * @return
     */
    public static String getTravelDate(long timestamp) {
        // Identical output to getLongDate.
        return getCustomDate(timestamp, LONG_FORMAT);
    }

    /**
     * 获取出行的日期，格式yyyy/MM/dd
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static String getTravelDate(String dateStr) {
        // The input must carry seconds because getTravelTime parses with LONG_FORMAT; the
        // resulting timestamp is reprinted as yyyy/MM/dd in GMT+08.
        return getCommonDate(getTravelTime(setDateFormat(dateStr)));
    }

    /**
     * 获取标准时间戳
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static long getTravelTime(String dateStr) {
        // Repeated setDateFormat calls on the way down change nothing, since the first pass
        // already removed every 'T'.
        return getLongTime(setDateFormat(dateStr));
    }

    /**
     * 显示年月日
     *
     * @param startTime 时间字符串
     * @return
     */
    public static String getNiDingDate(String startTime) {
        startTime = setDateFormat(startTime);
        // A 16-character value is a yyyy-MM-dd HH:mm string; appending :00 lets it parse with
        // LONG_FORMAT instead of failing to -1.
        if (startTime.length() == 16)
            startTime += ":00";
        return getCustomDate(getTravelTime(startTime), NIDING_FORMAT);
    }

    /**
     * 显示年月日
     *
     * @param startTime 时间戳
     * @return
     */
    public static String getNidingFormat(long startTime) {
        return getCustomDate(startTime, NIDING_FORMAT);
    }

    /**
     * Returns GMT+08 midnight of the leading yyyy-MM-dd date, so a full date-time string parses
     * too; -1 on mismatch.
     */
    public static long getNidingFormat(String timeStr) {
        timeStr = setDateFormat(timeStr);
        return getCustomTime(timeStr, NIDING_FORMAT);
    }

    /**
     * 判断now是否在start和end之间
     *
     * @param start
     * @param end
     * @param now
     * @return true if start <= now <= end
     */
    public static boolean inRange(long start, long end, long now) {
        // Inclusive at both ends; if start is greater than end, no value of now is in range.
        return (start <= now && now <= end);

    }

    public static boolean inRange(long actualStart, long actualEnd, long needStart, long needEnd) {
        // All four values are first cut to GMT+08 midnight, so only calendar days matter: a need
        // range ending at 23:00 on the actual end day still counts as inside.
        actualStart = keepDayOnly(actualStart);
        actualEnd = keepDayOnly(actualEnd);
        needStart = keepDayOnly(needStart);
        needEnd = keepDayOnly(needEnd);
        // True only when both need ends fall within the actual range; with both actual ends fixed,
        // every day between the need ends is then inside too.
        return inRange(actualStart, actualEnd, needStart) && inRange(actualStart, actualEnd, needEnd);
    }

    public static boolean isFullMonth(long startDays, long endDays) {
        // Month bounds come from startDays only. endDays must equal that same month's last day at
        // 23:59:59.000 exactly, and startDays must be the first day at 00:00:00.000, so a value
        // with stray milliseconds fails.
        long monthStart = getCurrentMonthStartDay(startDays);
        long monthEnd = getCurrentMonthEndDay(startDays);
        return startDays == monthStart && monthEnd == endDays;
    }

    public static boolean sameDay(long startTime, long endTime) {
        // Compared in GMT+08, so two instants that share a date in another zone can differ here,
        // e.g. 23:30 and 00:30 GMT+08 fall on different days.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(startTime);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar2.setTimeInMillis(endTime);
        // Year, month and day must all match; DAY_OF_MONTH alone would equate the same day number
        // in different months.
        if (calendar.get(java.util.Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    public static String getDateReduce(long timeStamp, String type, int reduceValue) {
        // Starts from GMT+08 midnight of timeStamp. The 24L literal keeps the product in long
        // arithmetic, e.g. reduceValue 3 subtracts 259,200,000 ms; a negative reduceValue moves
        // forward instead.
        long result = getDayStart(timeStamp);
        result -= reduceValue * 24L * 60 * 60 * 1000;
        return getCustomDate(result, type);
    }

    /**
     * Yields the same instant as keepDayOnly for any input, computed with Calendar instead of a
     * string round trip.
     */
    public static long getDayStart(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        //时分秒毫秒清零，即0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDayEnd(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        //日改为最大 23:59:59
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are cleared, so the result is always 23:59:59.000; getLongDateEnd2 keeps
        // the input's milliseconds instead.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取所选日期当月第一天
     *
     * @param seletedTime
     * @return
     */
    public static long getCurrentMonthStartDay(long seletedTime) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(seletedTime);
        // The actual minimum of DATE is 1 for every month, so this moves to the first day before
        // the time fields are cleared.
        int day = calendar.getActualMinimum(calendar.DATE);
        calendar.set(Calendar.DATE, day);
        calendar.set(calendar.HOUR_OF_DAY, 0);
        calendar.set(calendar.MINUTE, 0);
        calendar.set(calendar.SECOND, 0);
        calendar.set(calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取所选日期当月最后一天
     *
     * @param seletedTime
     * @return
     */
    public static long getCurrentMonthEndDay(long seletedTime) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(seletedTime);
        // getActualMaximum gives the real month length, 28 to 31, including 29 for a leap-year
        // February.
        int day = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DATE, day);
        calendar.set(calendar.HOUR_OF_DAY, 23);
        calendar.set(calendar.MINUTE, 59);
        calendar.set(calendar.SECOND, 59);
        calendar.set(calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 按日比较两个时间
     *
     * @param startTime
     * @param endTime
     * @return 1 if startTime is before endTime, 0 if same day, -1 otherwise
     */
    public static int before(long startTime, long endTime) {
        // Cutting both to GMT+08 midnight makes times on the same calendar day compare equal,
        // returning 0 even when startTime is hours later.
        startTime = keepDayOnly(startTime);
        endTime = keepDayOnly(endTime);

        if (startTime < endTime) return 1;
        if (startTime == endTime) return 0;

        return -1;
    }

    public static String getShortFormat(Date date) {
        // Year and month only, in GMT+08.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sf.format(date);
    }

    public static String getTravelHour(String travelTime) {
        String temp = setDateFormat(travelTime);
        // Pads a seconds-less yyyy-MM-dd HH:mm value so LONG_FORMAT can parse it; any other
        // malformed input ends in "".
        if (temp.length() == 16)
            temp += ":00";
        SimpleDateFormat inFormat = new SimpleDateFormat(LONG_FORMAT, Locale.getDefault());
        inFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat outFormat = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        outFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            Date date = inFormat.parse(temp);
            return outFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPlaneHour(String travelTimen) {
        SimpleDateFormat inFormat1 = new SimpleDateFormat(PLANE_FORMAT, Locale.getDefault());
        inFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        SimpleDateFormat outFormat1 = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        outFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            // PLANE_FORMAT has no seconds, but parse ignores trailing :ss text, so full date-time
            // strings work too; "" on failure.
            Date date = inFormat1.parse(setDateFormat(travelTimen));
            return outFormat1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取 yyyy-MM-dd 格式的出行日期范围
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getTravelRangeDate(String startTime, String endTime) {
        // Each end is parsed with LONG_FORMAT and reprinted as yyyy-MM-dd, joined by ~; a string
        // without seconds becomes -1 and is printed as that instant instead of failing.
        return String.format("%s~%s", getNidingFormat(getLongTime(startTime)), getNidingFormat(getLongTime(endTime)));
    }

    public static String getAccountRangeDate(String startTime, String endTime) {
        // Both strings must be decimal epoch milliseconds; Long.valueOf throws
        // NumberFormatException otherwise.
        return String.format("%s~%s", getAccountDate(Long.valueOf(startTime)), getAccountDate(Long.valueOf(endTime)));
    }

    public static String getAccountDateArray(long startTime) {
        StringBuilder builder = new StringBuilder();
        // Builds seven comma-separated yyyy-MM-dd dates, newest first: startTime's own date, then
        // each of the six days before it.
        for (int i = 0; i < 7; i++) {
            if (i != 0)
                builder.append(",");
            builder.append(getAccountDate(startTime));
            // Steps back 86,400,000 ms each time; the int product fits, and GMT+08 has no
            // daylight-saving shifts, so each step lands exactly one calendar day earlier.
            startTime -= 24 * 60 * 60 * 1000;
        }

        return builder.toString();
    }

    /** The dates of the calendar's cells, yyyy-MM-dd, comma-separated, in the cells' order. */
    public static String getAccountDateArray(List<ExpandableCalendarView.Cell> cells) {
        StringBuilder builder = new StringBuilder();
        for (ExpandableCalendarView.Cell cell : cells) {
            if (builder.length() > 0)
                builder.append(",");
            builder.append(getAccountDate(cell.date.getTime()));
        }
        return builder.toString();
    }

    /**
     * 返回：今天，明天，后天或星期
     *
     * @param branchTime
     * @return
     */
    public static String getDateToChinese(long branchTime) {
        // Both sides are GMT+08 midnights (branchTime through a yyyy/MM/dd round trip), so their
        // difference is a whole number of days.
        long currentTime = keepDayOnly(System.currentTimeMillis());
        // The division runs on longs and truncates before Math.ceil sees it; e.g. a branch day two
        // days ahead gives 172,800,000 / 86,400,000 = 2, so 后天. Past days give negatives and fall
        // through to the weekday name.
        int day = (int) Math.ceil((getCommonTime(getCommonDate(branchTime)) - currentTime) / 24 / 60 / 60 / 1000);
        if (day == 0)
            return "今天";
        if (1 == day)
            return "明天";
        else if (2 == day)
            return "后天";
        else
            return getWeek(branchTime);
    }

    /**
     * 返回：今天，明天，后天或周几
     *
     * @param branchTime
     * @return
     */
    public static String getDateToChinese2(long branchTime) {
        // Same day arithmetic as getDateToChinese; only the fallback differs, using the 周 weekday
        // names from getWeek2.
        long currentTime = keepDayOnly(System.currentTimeMillis());
        int day = (int) Math.ceil((getCommonTime(getCommonDate(branchTime)) - currentTime) / 24 / 60 / 60 / 1000);
        if (day == 0)
            return "今天";
        if (1 == day)
            return "明天";
        else if (2 == day)
            return "后天";
        else
            return getWeek2(branchTime);
    }

    /**
     * 返回：时间（当天），昨天，或MM/dd
     *
     * @param dateStr 时间字符串
     * @return
     */
    public static String getDateMonthsDay(String dateStr) {
        long currentTime = keepDayOnly(System.currentTimeMillis());
        // These formatters use the default zone while keepDayOnly works in GMT+08, so the day
        // count assumes the default zone is GMT+08, as the TimeZone.setDefault calls elsewhere in
        // this class set it.
        SimpleDateFormat longFormat = new SimpleDateFormat(LONG_FORMAT);
        SimpleDateFormat simpleFormat = new SimpleDateFormat(SHORT_FORMAT_SIMPLE);
        try {
            long time = longFormat.parse(setDateFormat(dateStr)).getTime();
            // Counts whole days back from today: 0 shows HH:mm, 1 shows 昨天, and anything else,
            // including future dates that give negatives, shows MM/dd.
            int day = (int) Math.ceil((currentTime - keepDayOnly(time)) / 1000 / 60 / 60 / 24);
            switch (day) {
                case 0:
                    return getCustomDate(time, HOUR_FORMAT);
                case 1:
                    return "昨天";
                default:
                    return simpleFormat.format(Long.valueOf(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getWeek(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cd.setTimeInMillis(time);

        // Calendar numbers days from Sunday = 1 to Saturday = 7, hence the mapping below; the
        // final null is returned only for a value outside that range.
        int dayForWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayForWeek == 1) {
            return "星期日";
        } else if (dayForWeek == 2) {
            return "星期一";
        } else if (dayForWeek == 3) {
            return "星期二";
        } else if (dayForWeek == 4) {
            return "星期三";
        } else if (dayForWeek == 5) {
            return "星期四";
        } else if (dayForWeek == 6) {
            return "星期五";
        } else if (dayForWeek == 7) {
            return "星期六";
        }
        return null;
    }

    public static String getWeek2(long time) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cd.setTimeInMillis(time);

        // Same mapping as getWeek, with the shorter 周 names.
        int dayForWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayForWeek == 1) {
            return "周日";
        } else if (dayForWeek == 2) {
            return "周一";
        } else if (dayForWeek == 3) {
            return "周二";
        } else if (dayForWeek == 4) {
            return "周三";
        } else if (dayForWeek == 5) {
            return "周四";
        } else if (dayForWeek == 6) {
            return "周五";
        } else if (dayForWeek == 7) {
            return "周六";
        }
        return null;
    }

    public static int getDurationDay(long startTime, long endTime) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cal1.setTimeInMillis(startTime);
        // Clearing the time of both ends in GMT+08 makes the difference a whole number of days,
        // e.g. 23:00 on one day to 01:00 on the next counts as 1.
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        cal1.set(Calendar.SECOND, 0);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cal2.setTimeInMillis(endTime);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        cal2.set(Calendar.SECOND, 0);

        // The int divisor 86,400,000 fits without overflow; the result is clamped so an end before
        // the start yields 0, not a negative count.
        int day = (int) (((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24)));

        return day >= 0 ? day : 0;
    }

    /**
     * 获取2个时间之间相差的年、月、日、时、分、秒
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 相差的年、月、日、时、分、秒
     */
    public static int[] getTimeIntervalArray(long startTime, long endTime) {
        // Returns {years, months, days, hours, minutes, seconds}, each computed as startTime's
        // field minus endTime's, so the fields come out positive when startTime is the later
        // instant.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cal1.setTimeInMillis(startTime);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cal2.setTimeInMillis(endTime);
        // 获取年的差值
        int yearInterval = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        // 获取月数差值
        int monthInterval = cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH);
        // 获取天数差值
        int dayInterval = cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH);
        // 获取小时差值
        int hourInterval = cal1.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY);
        // 获取分钟差值
        int minuteInterval = cal1.get(Calendar.MINUTE) - cal2.get(Calendar.MINUTE);
        // 获取秒数差值
        int scondInterval = cal1.get(Calendar.SECOND) - cal2.get(Calendar.SECOND);

        // Borrows cascade upward: negative seconds take 60 from minutes, negative minutes take 60
        // from hours, and negative hours take 24 from days.
        if (scondInterval < 0) {
            scondInterval += 60;
            minuteInterval--;
        }
        if (minuteInterval < 0) {
            minuteInterval += 60;
            hourInterval--;
        }
        boolean isLastMonthDays = false;
        if (hourInterval < 0) {
            hourInterval += 24;
            dayInterval--;
            // Records that a day was borrowed for the hours, which blocks the month-end shortcut
            // below.
            isLastMonthDays = true;
        }
        if (dayInterval < 0) {
            // A negative day count borrows the length of the month before startTime's month, e.g.
            // -1 plus 31 gives 30.
            Calendar cal3 = (Calendar) cal1.clone();
            cal3.add(Calendar.MONTH, -1);
            dayInterval += cal3.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Month-end shortcut: with no hour borrow, startTime on its month's last day, and
            // borrowed days reaching that month's length, days become 0 and no month is borrowed.
            // E.g. day 30 of a 30-day month against day 31 of the previous 31-day month, same time
            // of day: -1 + 31 = 30, so 1 month 0 days.
            if (!isLastMonthDays && cal1.get(Calendar.DAY_OF_MONTH) == cal1.getActualMaximum(Calendar.DAY_OF_MONTH) && dayInterval >= cal1.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                dayInterval = 0;
            } else {
                monthInterval--;
            }
        }
        // A negative month count borrows 12 from the years.
        if (monthInterval < 0) {
            monthInterval += 12;
            yearInterval--;
        }

        return new int[]{yearInterval, monthInterval, dayInterval, hourInterval, minuteInterval, scondInterval};
    }

    /**
     * 获取2个时间之间包含的天数（含首尾）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return
     */
    public static int getCalendarDay(long startTime, long endTime) {
        // Inclusive count: both ends on the same day give 1, and an end before the start also
        // gives 1 because getDurationDay clamps to 0.
        return getDurationDay(startTime, endTime) + 1;
    }

    /**
     * 根据月查询详情，显示标准的月份
     *
     * @param time 时间戳
     * @return
     */
    public static String getYearMonth(long time) {
        // Unlike ACCOUNT_MONTH_FORMAT_LONG, MM pads the month to two digits.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sf.format(new Date(time));
    }

    /**
     * 保留年月日
     *
     * @param timestamp 时间戳
     * @return
     */
    public static long getYearMonthDay(long timestamp) {
        // The round trip through yyyy-MM-dd text leaves GMT+08 midnight of the timestamp's day,
        // the same value keepDayOnly returns.
        return getAccountTime(getAccountDate(timestamp));
    }

    /**
     * 获取yyyy-MM-dd格式的日期
     *
     * @param timestamp
     * @return
     */
    public static String getAccountDate(long timestamp) {
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return mSimpleFormat.format(new Date(timestamp));
    }

    /**
     * 获取yyyy.MM.dd E格式的日期
     *
     * @param timestamp
     * @return
     */
    public static String getAccountShowDate(long timestamp) {
        // E prints the weekday in the default locale, so getAccountShowTime can parse the text
        // only under the same locale.
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat("yyyy.MM.dd E", Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return mSimpleFormat.format(new Date(timestamp));
    }

    /**
     * Str转Long
     *
     * @param dateStr
     * @return
     */
    public static long getAccountTime(String dateStr) {
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        try {
            // Trailing text after the date is ignored, so full date-time strings also yield that
            // day's GMT+08 midnight; -1 on failure.
            Date date = mSimpleFormat.parse(setDateFormat(dateStr));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Str转时间戳
     *
     * @param dateStr
     * @return
     */
    public static long getAccountShowTime(String dateStr) {
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat("yyyy.MM.dd E", Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        try {
            // Unlike getAccountTime, there is no setDateFormat step here; the weekday token must
            // match the default locale's names.
            Date date = mSimpleFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 对传入的时间返回对应格式的时间
     *
     * @param dateStr
     * @return
     */
    public static String setDateFormat(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            // replace swaps every 'T', so yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss; null or
            // empty input maps to "", which every parser here then rejects.
            if (dateStr.indexOf("T") != -1) {
                dateStr = dateStr.replace("T", " ");
            }
        } else {
            return "";
        }

        return dateStr;
    }

    /**
     * 对传入的时间返回对应格式的时间
     *
     * @param dateStr
     * @return
     */
    public static String setStrDateFormat(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // Reverses setDateFormat by turning yyyy-MM-dd HH:mm:ss into the 'T'-separated
                // form. Both formatters use the default zone, so the wall-clock digits are copied
                // unchanged; bad or empty input returns "".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(dateStr);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String dateStr1 = sdf1.format(date);
                return dateStr1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * 设置日期的最大时间，即23:59:00
     *
     * @param calendar
     * @return
     */
    public static Calendar setDayEnd(Calendar calendar) {
        // Mutates and returns the same Calendar; switching its zone to GMT+08 first makes the
        // field writes below mean 23:59 in that offset.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        // Seconds are set to 0, so the result is 23:59:00.000, one minute before getDayEnd's
        // value.
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 保留年月日
     *
     * @return
     */
    public static long keepDayOnly(long startTime) {
        // Formats in GMT+08 and parses back in GMT+08, giving that day's midnight; the day-level
        // comparisons here call it so only calendar days matter.
        String timeStr = getAccountDate(startTime);
        return getAccountTime(timeStr);
    }

    /**
     * 设置日期的起始时间，即0:0:0
     *
     * @param calendar
     * @return
     */
    public static Calendar setDayStart(Calendar calendar) {
        // Same mutation as setDayEnd, producing 00:00:00.000 in GMT+08.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 将分钟数转为约x时x分
     *
     * @return
     */
    public static String getHumanTime(int Time) {
        // Integer division already floors non-negative minutes, e.g. 135 gives 2 hours and 135 %
        // 60 = 15 minutes, printed 约2时15分; negative input truncates toward zero and yields
        // negative parts.
        int hour = (int) Math.floor(Time / 60);
        int min = Time % 60;

        return String.format(Locale.getDefault(), "约%d时%d分", hour, min);
    }

    public static int betweenMonths(long pretermDate, long scheduledDate) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar st = Calendar.getInstance();
        st.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        st.setTimeInMillis(pretermDate);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar et = Calendar.getInstance();
        et.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        et.setTimeInMillis(scheduledDate);

        // Counts month boundaries and ignores days. MONTH is zero-based, so November of one year
        // to February of the next gives m = 1 - 10 = -9 and y = 1, total 12 - 9 = 3; the absolute
        // value makes argument order irrelevant.
        int m = et.get(Calendar.MONTH) - st.get(Calendar.MONTH);
        int y = et.get(Calendar.YEAR) - st.get(Calendar.YEAR);
        return Math.abs(y * 12 + m);
    }

    /**
     * 返回：时间（当天），昨天，或MM-dd
     *
     * @param startTime
     * @return
     */
    public static String calculateDay(long startTime) {
        long now = keepDayOnly(System.currentTimeMillis());
        long arrival = keepDayOnly(startTime);
        // As in getDateMonthsDay: 0 shows HH:mm, 1 shows 昨天, and any other count, future days
        // included, shows MM-dd, all computed in GMT+08.
        int day = (int) Math.ceil((now - arrival) / 1000 / 60 / 60 / 24);
        switch (day) {
            case 0:
                return getCustomDate(startTime, HOUR_FORMAT);
            case 1:
                return "昨天";
            default:
                return getCustomDate(startTime, APPLY_FORMAT);
        }
    }

    public static String formatCommonHour(long start) {
        // Same output as formatTravelHourTime and as getCustomDate with HOUR_FORMAT.
        SimpleDateFormat sf = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sf.format(new Date(start));
    }

    public static String formatTravelHourTime(long when_time) {
        return DateUtils.getCustomDate(when_time, HOUR_FORMAT);
    }

    public static boolean cover(long planStart, long planEnd, long scheduledStart, long scheduledEnd) {
        planStart = keepDayOnly(planStart);
        planEnd = keepDayOnly(planEnd);
        scheduledStart = keepDayOnly(scheduledStart);
        scheduledEnd = keepDayOnly(scheduledEnd);
        // Inclusive overlap test at day level: ranges that only touch on one shared day still
        // count as covering.
        return planStart <= scheduledEnd && scheduledStart <= planEnd;
    }

    public static int getDaysBetween(long startTime, long endTime) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar st = Calendar.getInstance();
        st.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        st.setTimeInMillis(startTime);
        st.set(Calendar.HOUR_OF_DAY, 0);
        st.set(Calendar.MINUTE, 0);
        st.set(Calendar.MILLISECOND, 0);
        st.set(Calendar.SECOND, 0);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar et = Calendar.getInstance();
        et.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        et.setTimeInMillis(endTime);
        et.set(Calendar.HOUR_OF_DAY, 0);
        et.set(Calendar.MINUTE, 0);
        et.set(Calendar.MILLISECOND, 0);
        et.set(Calendar.SECOND, 0);

        // Day difference as a float; a value below 1, including zero and negatives, is rounded to
        // the nearest integer, while larger values are rounded up.
        float f = (et.getTimeInMillis() - st.getTimeInMillis()) / (float) (24 * 60 * 60 * 1000);
        if (f < 1) {
            return Math.round(f);
        }

        return (int) Math.ceil(f);
    }

    /**
     * 判断时间段是否超出审批的时间段
     *
     * @param startTime
     * @param endTime
     * @param approvalStartTime
     * @param approvalEndTime
     * @return
     */
    public static boolean coverApproval(long startTime, long endTime, long approvalStartTime, long approvalEndTime) {
        startTime = keepDayOnly(startTime);
        endTime = keepDayOnly(endTime);
        approvalStartTime = keepDayOnly(approvalStartTime);
        approvalEndTime = keepDayOnly(approvalEndTime);

        // True when the range starts before or ends after the approval range at day level; a range
        // fully inside, edges included, gives false.
        if (startTime < approvalStartTime || endTime > approvalEndTime) {
            return true;
        }

        return false;
    }

}
