/*
 * Orders process steps from oldest to newest by end time, and uses the start time for any step
 * with an empty end time.
 */
package com.obdevo.chailv.apply;

import android.text.TextUtils;

import com.obdevo.chailv.base.BaseProcess;
import com.obdevo.chailv.utils.DateUtils;

import java.util.Comparator;

public class ProcessComparator<T extends BaseProcess> implements Comparator<T> {
    @Override
    public int compare(T lhs, T rhs) {
        long lValue = TextUtils.isEmpty(lhs.getEndTime()) ?
                DateUtils.getLongTime(lhs.getStartTime()) : DateUtils.getLongTime(lhs.getEndTime());
        long rValue = TextUtils.isEmpty(rhs.getEndTime()) ?
                DateUtils.getLongTime(rhs.getStartTime()) : DateUtils.getLongTime(rhs.getEndTime());
        // Compares the long values directly instead of subtracting them, so the result cannot
        // overflow an int.
        return (lValue > rValue) ? 1 : (lValue == rValue) ? 0 : -1;
    }
}
