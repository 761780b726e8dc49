/*
 * Orders a mixed list of change-history records and approval processes by their latest time,
 * newest first. Each element's time text is parsed with one fixed-zone pattern. Histories and
 * processes therefore fall on a single timeline.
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
 * description：申请单综合排序，按照最近操作时间排序
 */

class ApplyComplexComparator : Comparator<Serializable> {


    override fun compare(serializable1: Serializable, serializable2: Serializable): Int {
        //时间格式例如：2016-12-05 13:46:49，按固定时区解析
        val format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(DateTimeZone.forID("Etc/GMT-8"))

        var date1: DateTime? = null
        var date2: DateTime? = null

        if (serializable1 is DocumentChangeHistory) {
            val history: DocumentChangeHistory = serializable1
            date1 = DateTime.parse(history.time, format)
        } else if (serializable1 is ApplyProcess) {
            val process: BaseProcess = serializable1
            // A process that has not ended is placed by its start time instead.
            date1 = DateTime.parse(if (process.endTime == null) process.getStartTime() else process.endTime, format)
        }

        if (serializable2 is DocumentChangeHistory) {
            val history: DocumentChangeHistory = serializable2
            date2 = DateTime.parse(history.time, format)
        } else if (serializable2 is ApplyProcess) {
            val process: BaseProcess = serializable2
            date2 = DateTime.parse(if (process.endTime == null) process.getStartTime() else process.endTime, format)
        }

        // The operands are reversed to give descending order. A history at 10:00 against a process
        // that ended at 12:00 returns a positive value, so the process comes first. If the second
        // element is of any other type, date2 stays null and the !! throws.
        return date2!!.compareTo(date1)
    }
}
