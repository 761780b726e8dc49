/*
 * Sorts change-history records and approval processes for the state view. Histories go oldest
 * first by parsed time. Processes are ranked by state and then by end time, newest first.
 */
package com.obdevo.chailv.applyFor

import com.obdevo.chailv.applyFor.entity.ApplyProcess
import com.obdevo.chailv.applyFor.entity.DocumentChangeHistory
import com.obdevo.chailv.base.BaseProcess
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import java.io.Serializable
import java.util.Comparator

/**
 * description：申请单状态排序
 */

class ApplyStateComparator : Comparator<Serializable> {


    /**
     * Only pairs of the same type are ordered; every other pair compares as equal.
     */
    override fun compare(serializable1: Serializable, serializable2: Serializable): Int {
        //时间格式例如：2016-12-05 13:46:49，按固定时区解析
        val format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(DateTimeZone.forID("Etc/GMT-8"))

        if (serializable1 is DocumentChangeHistory && serializable2 is DocumentChangeHistory) {
            val date1 = DateTime.parse(serializable1.time, format)
            val date2 = DateTime.parse(serializable2.time, format)
            return date1.compareTo(date2)
        } else if (serializable1 is ApplyProcess && serializable2 is ApplyProcess) {
            val process1: BaseProcess = serializable1
            val process2: BaseProcess = serializable2

            // Only states of 1 or less are ranked. If either process has a higher state, the pair
            // falls through to 0.
            if (process1.state <= 1 && process2.state <= 1) {
                if (process1.state != process2.state) {
                    // The higher state goes first. With process1 at 1 and process2 at 0,
                    // 0.compareTo(1) gives -1, so process1 sorts ahead.
                    return process2.state.compareTo(process1.state)
                } else if (process1.endTime != null && process2.endTime != null) {
                    // End times are compared as text. In the fixed-width yyyy-MM-dd HH:mm:ss form
                    // this matches time order, so 2016-12-06 09:00:00 sorts first.
                    return process2.endTime.compareTo(process1.endTime)
                }
            }
        }

        // Unordered pairs compare as equal, so compare(a, b) and compare(b, a) agree.
        return 0
    }
}
