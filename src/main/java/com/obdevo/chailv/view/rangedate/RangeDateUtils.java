/*
 * Builds the default date selection from the local clock: check-in at today's midnight, check-out
 * at the next day's midnight, a count of 1 and the normal room type. The static Companion instance
 * only forwards to the same static method.
 */
package com.obdevo.chailv.view.rangedate;

import com.obdevo.chailv.view.rangedate.model.RoomType;
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;

import java.util.Calendar;

/**
 * 日期区间选择的工具方法
 */
public class RangeDateUtils {

    /**
     * Java callers reach the methods through this, as RangeDateUtils.Companion.getDefaultSelectDate().
     */
    public static final Companion Companion = new Companion();

    /**
     * 默认选择:今天入住,明天离店,1间
     */
    public static SelectDateInfo getDefaultSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // Adding one calendar day, not 24 hours of milliseconds, keeps check-out at midnight even
        // on a day with a daylight-saving shift.
        calendar.add(Calendar.DATE, 1);
        // The fifth argument gets the same start value as the first.
        return new SelectDateInfo(start, calendar.getTimeInMillis(), 1, RoomType.TYPE_ROOM_NORMAL.getType(), start);
    }

    public static final class Companion {

        private Companion() {
        }

        public SelectDateInfo getDefaultSelectDate() {
            return RangeDateUtils.getDefaultSelectDate();
        }
    }
}
