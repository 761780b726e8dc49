package com.obdevo.chailv.utils

import com.obdevo.chailv.base.BaseProcess

// Orders processes by start time, newest first
class ApprovalIdComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Arguments are swapped so larger start times sort first; a null item throws.
        return compareValues((o2 as BaseProcess?)!!.startTime, (o1 as BaseProcess?)!!.startTime)
    }
}
