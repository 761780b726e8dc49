/*
 * Callbacks for a tapped date and for the calendar page switching to another month.
 */
package com.obdevo.chailv.view.calendar;

public interface OnCalendarClickListener {
    /**
     * 点击日期
     */
    public void onClickDate(int year, int month, int day);

    /**
     * 日历页面的月份改变
     */
    public void onPageChange(int year, int month, int day);
}
