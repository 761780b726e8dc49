/*
 * Receives the finished check-in and check-out selection.
 */
package com.obdevo.chailv.view.rangedate.listener;

import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;

/**
 * 入住和离店日期都选好后回调
 */
public interface OnFinishSelectListener {
    void onFinishSelect(SelectDateInfo selectDateInfo);
}
