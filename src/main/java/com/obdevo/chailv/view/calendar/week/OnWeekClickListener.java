/*
 * Single-method callback that receives the year, month and day of a clicked date.
 */
package com.obdevo.chailv.view.calendar.week;

public interface OnWeekClickListener {
    //点击日期
    public void onClickDate(int year, int month, int day);
}
