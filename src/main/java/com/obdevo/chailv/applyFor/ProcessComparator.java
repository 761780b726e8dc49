/*
 * Sorts processes in ascending order of their latest recorded time: the end time if one is set,
 * otherwise the start time.
 */
package com.obdevo.chailv.applyFor;

import android.text.TextUtils;

import com.obdevo.chailv.base.BaseProcess;
import com.obdevo.chailv.utils.DateUtils;

import java.util.Comparator;

/**
 * 针对流程的比较器
 */
public class ProcessComparator<T extends BaseProcess> implements Comparator<T> {

    @Override
    public int compare(T t1, T t2) {

        // For example, if t1 ended at 10:00 and t2 only started at 09:00, t1 sorts after t2. The
        // result uses comparisons rather than subtraction, so large longs cannot overflow.
        long long1 = DateUtils.getLongTime(TextUtils.isEmpty(t1.getEndTime()) ? t1.getStartTime() : t1.getEndTime());
        long long2 = DateUtils.getLongTime(TextUtils.isEmpty(t2.getEndTime()) ? t2.getStartTime() : t2.getEndTime());
        return long1 > long2 ? 1 : (long1 == long2 ? 0 : -1);
    }
}
