package com.obdevo.chailv.view.calendar;

/**
 * Interface for days picker.
 */
public interface DatePickerController {

    /**
     * The month is 1-based.
     */
    void onDayOfMonthSelected(int year, int month, int day);

    /**
     * The last year that the month list covers.
     */
    int getMaxYear();
}
