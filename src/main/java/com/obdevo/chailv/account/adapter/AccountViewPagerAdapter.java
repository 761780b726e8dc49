/*
 * Builds the pages of a date-range pager over expense accounts. In day, week and month modes there
 * are 1024 pages. The last page lists unsubmitted accounts, the one before it covers the period
 * holding the date in current, and each earlier page steps one more day, week or month back.
 * getStartTime and getEndTime work out each page's range from current and the page's distance to
 * that current page, and both getItem and getPageTitle depend on them. Custom mode has two pages,
 * the range set through the setters and the unsubmitted page, and setMode rebuilds every page.
 */
package com.obdevo.chailv.account.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.account.fragment.AccountRangeFragment;
import com.obdevo.chailv.account.fragment.UnsubmitAccountFragment;
import com.obdevo.chailv.utils.DateUtils;


import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AccountViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final int MODE_DAY = 0;
    public static final int MODE_WEEK = 1;
    public static final int MODE_MONTH = 2;

    public static final int MODE_CUSTOM = 3;

    /**
     * Picks the branch taken by getStartTime, getEndTime, getCount and getPageTitle; change it
     * only through setMode so that the pages are rebuilt.
     */
    private int mode = MODE_DAY;
    /**
     * Set once at construction and never updated, so every page range is counted from that moment.
     */
    private Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"), Locale.CHINA);

    private static final String TAG = "AccountViewPagerAdapter";

    private String customStart;
    private String customEnd;

    public AccountViewPagerAdapter(FragmentManager fm) {
        super(fm);
        current.setTimeZone(TimeZone.getTimeZone("GMT+08"));
    }

    /**
     * Returns the formatted end of a page's period, offset = getCount() - 2 - position periods
     * before current; for example, position 1020 in day mode gives offset 2, two days back. For a
     * past week, a non-Sunday date is set to Sunday within its calendar week and then moved one
     * week forward, while for a Sunday the back and forward steps cancel. The current week (offset
     * 0) ends on the current date itself. Past months end on their last day, and the current month
     * ends on the current date.
     */
    private String getEndTime(int position) {
        Calendar calendar = (Calendar) current.clone();
        switch (mode) {
            case MODE_WEEK:
                if (position != getCount() - 2) {
                    if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    } else {
                        calendar.add(Calendar.WEEK_OF_YEAR, -1); //前一周
                    }
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                calendar.add(Calendar.WEEK_OF_YEAR, -(getCount() - 2 - position));
                break;
            case MODE_MONTH:
                // Adding months clamps the day, so 31 March minus one month becomes the last day
                // of February; the next line then moves to the true month end for past months.
                calendar.add(Calendar.MONTH, -(getCount() - 2 - position));
                if (position != getCount() - 2) {
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                break;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, -(getCount() - 2 - position));
                break;
        }
        return DateUtils.getNidingFormat(calendar.getTimeInMillis());
    }

    /**
     * Returns the formatted start for the same offset. Weeks start on Monday, and a Sunday counts
     * as the end of the week before, hence the extra step back. Months start on the 1st, and in
     * day mode the start is the offset day itself.
     */
    private String getStartTime(int position) {
        Calendar calendar = (Calendar) current.clone();
        switch (mode) {
            case MODE_WEEK:
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek != Calendar.MONDAY) {
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                }
                if (dayOfWeek == Calendar.SUNDAY) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1); //前一周
                }
                calendar.add(Calendar.WEEK_OF_YEAR, -(getCount() - 2 - position));
                break;
            case MODE_MONTH:
                calendar.add(Calendar.MONTH, -(getCount() - 2 - position));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, -(getCount() - 2 - position));
                break;
        }
        return DateUtils.getNidingFormat(calendar.getTimeInMillis());
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which is how new ranges reach pages that were already built.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Two pages in custom mode (the custom range, then unsubmitted); otherwise fixed at 1024,
        // which reaches back 1022 periods before the current one.
        return mode == MODE_CUSTOM ? 2 : 1024;
    }

    @Override
    public Fragment getItem(int position) {
        // The last position always shows unsubmitted accounts, whatever the mode.
        if (position == getCount() - 1) {
            //未报销的
            UnsubmitAccountFragment fragment = new UnsubmitAccountFragment();
            Bundle args = new Bundle();
            args.putInt("simple_data", position);
            fragment.setArguments(args);
            return fragment;
        } else {
            if (mode != MODE_CUSTOM) {
                //range
                AccountRangeFragment fragment = new AccountRangeFragment();
                // Range pages receive the start and end strings, their own position, and the mode,
                // so the fragment knows which kind of period it shows.
                Bundle args = new Bundle();
                args.putString("delivery_entity", getStartTime(position));
                args.putString("delivery_entity_sub", getEndTime(position));
                args.putInt("simple_data", position);
                args.putInt("start_type", mode);
                fragment.setArguments(args);
                return fragment;
            } else {
                AccountRangeFragment fragment = new AccountRangeFragment();
                Bundle args = new Bundle();
                args.putString("delivery_entity", customStart);
                args.putString("delivery_entity_sub", customEnd);
                // A custom page passes -1 instead of a position and takes customStart and
                // customEnd as they stand when the page is built.
                args.putInt("simple_data", -1);
                args.putInt("start_type", mode);
                fragment.setArguments(args);
                return fragment;
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == getCount() - 1) {
            return "未报销";
        } else {
            // Start and end are parsed back from their formatted strings into millis, so their
            // years can be compared with the year of current; each comparison is passed to
            // DateUtils along with its date.
            int currentYear = current.get(Calendar.YEAR);
            int currentMonth = current.get(Calendar.MONTH);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
            Calendar start = Calendar.getInstance();
            start.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            start.setTimeInMillis(DateUtils.getNidingFormat(getStartTime(position)));
            int startYear = start.get(Calendar.YEAR);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
            Calendar end = Calendar.getInstance();
            end.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            end.setTimeInMillis(DateUtils.getNidingFormat(getEndTime(position)));
            int endYear = end.get(Calendar.YEAR);
            switch (mode) {
                case MODE_WEEK: {
                    // The start's flag needs only start and current to share a year, while the
                    // end's flag needs start, end and current all in one year.
                    return String.format("%s到%s", DateUtils.getAccountDayDate(start.getTimeInMillis(), false, currentYear == startYear), DateUtils.getAccountDayDate(end.getTimeInMillis(), false, endYear == startYear && currentYear == endYear));
                }
                case MODE_MONTH: {
                    // The month title uses only the end date, which always falls in the page's
                    // month.
                    return DateUtils.getAccountMonthDate(end.getTimeInMillis(), currentYear == endYear);
                }
                case MODE_CUSTOM: {
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                    Calendar start1 = Calendar.getInstance();
                    start1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    start1.setTimeInMillis(DateUtils.getNidingFormat(customStart));
                    int startYear1 = start1.get(Calendar.YEAR);
                    int startMonth = start1.get(Calendar.MONTH);
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                    Calendar end1 = Calendar.getInstance();
                    end1.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    end1.setTimeInMillis(DateUtils.getNidingFormat(customEnd));
                    // Both custom dates are formatted with flags computed from the start date's
                    // month and year alone.
                    return String.format("%s到%s", DateUtils.getAccountDayDate(start1.getTimeInMillis(), currentMonth == startMonth, currentYear == startYear1), DateUtils.getAccountDayDate(end1.getTimeInMillis(), currentMonth == startMonth, currentYear == startYear1));
                }
                default: {
                    // The current-day page gets a fixed title instead of a formatted date.
                    if (position == getCount() - 2) {
                        return "今天";
                    } else {
                        return DateUtils.getAccountDayDate(end.getTimeInMillis(), false, currentYear == endYear);
                    }
                }
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Neither custom setter notifies the pager, so new values reach pages only when they are
     * rebuilt, as setMode does.
     */
    public void setCustomEnd(String customEnd) {
        this.customEnd = customEnd;
    }

    public void setCustomStart(String customStart) {
        this.customStart = customStart;
    }

    /**
     * A new mode also changes getCount, and together with POSITION_NONE this notification rebuilds
     * all pages with the new ranges.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
