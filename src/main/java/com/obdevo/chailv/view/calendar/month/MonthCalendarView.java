/*
 * Hosts one MonthView that fills the frame and serves as its click listener, so each tap on a day
 * cell comes back here and is passed on to an optional OnCalendarClickListener. Every path first
 * calls jumpToDate on the view and only then calls the outside listener. With no listener set,
 * taps still move the selection and the shown month.
 */
package com.obdevo.chailv.view.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdevo.chailv.view.calendar.OnCalendarClickListener;

/**
 * 月历: one MonthView. A tapped day is selected and reported through OnCalendarClickListener; a
 * day of the previous or next month also turns the calendar to that month (onPageChange first).
 * Months are 0-based as in Calendar.
 */
public class MonthCalendarView extends FrameLayout implements OnMonthClickListener {

    private final MonthView monthView;
    private OnCalendarClickListener onCalendarClickListener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthView = new MonthView(context, this);
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public MonthView getCurrentMonthView() {
        return monthView;
    }

    @Override
    public void onClickThisMonth(int year, int month, int day) {
        // The tapped day lies in the month already shown, so only the selection moves and no
        // onPageChange is sent.
        monthView.jumpToDate(year, month, day);
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onClickLastMonth(int year, int month, int day) {
        turnTo(year, month, day);
    }

    @Override
    public void onClickNextMonth(int year, int month, int day) {
        turnTo(year, month, day);
    }

    /**
     * Taps on the previous and next month share this path, and jumpToDate both redraws the grid
     * for the new month and selects the tapped day.
     */
    private void turnTo(int year, int month, int day) {
        monthView.jumpToDate(year, month, day);
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onPageChange(year, month, day);
            onCalendarClickListener.onClickDate(year, month, day);
        }
    }
}
