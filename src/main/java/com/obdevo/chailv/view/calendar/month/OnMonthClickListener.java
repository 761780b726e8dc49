/*
 * Callback interface whose three methods each receive the year, month and day of a clicked month.
 */
package com.obdevo.chailv.view.calendar.month;

public interface OnMonthClickListener {

    public void onClickLastMonth(int year, int month, int day);

    public void onClickNextMonth(int year, int month, int day);

    public void onClickThisMonth(int year, int month, int day);
}
