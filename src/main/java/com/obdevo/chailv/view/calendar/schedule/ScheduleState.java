/*
 * Two-value enum marking a schedule as open or closed.
 */
package com.obdevo.chailv.view.calendar.schedule;

public enum ScheduleState {
    //打开日程安排
    OPEN,
    //关闭日程安排
    CLOSE;
}
