/*
 * Opens a date picker for the grant end-time field, starting at the date that field currently
 * shows. The dialog is built on the first click and kept in the activity's endDateDialog, so later
 * clicks only move its date. Its callback writes the picked end date, and also copies it into the
 * start field when it falls before the start.
 */
package com.obdevo.chailv.setting

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.utils.DateUtils

import java.util.Calendar
import java.util.TimeZone

internal class ApprovalGrantActivityOnCreateClosure3(private val activity: ApprovalGrantActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Sets the process-wide default zone, so later Calendar.getInstance calls anywhere use
        // GMT+08 unless something resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+08")
        calendar.timeInMillis = DateUtils.getCommonTime(activity.findViewById<TextView>(R.id.tv_grant_end_time).text.toString()
        )
        if (activity.endDateDialog == null) {
            activity.endDateDialog = DatePickerDialog(activity,
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                        val calendar = Calendar.getInstance()
                        calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                        // Only year, month and day change, so the hour and minute from getInstance
                        // remain and the comparison below includes the current time of day.
                        calendar.set(year, month, dayOfMonth)
                        // check start date
                        val startDate = DateUtils.getCommonTime(activity.findViewById<TextView>(R.id.tv_grant_start_time).text.toString())
                        // If the picked end falls before the shown start, both fields take the
                        // picked date, so the range never ends before it starts.
                        if (calendar.timeInMillis < startDate) {
                            activity.findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                            activity.findViewById<TextView>(R.id.tv_grant_start_time).text = activity.findViewById<TextView>(R.id.tv_grant_end_time).text
                        } else {
                            activity.findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                        }
                        activity.endDateDialog?.dismiss()
                    }, calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DATE]
            )
        } else {
            // The listener made on the first click is kept, and only the date the picker shows is
            // refreshed.
            activity.endDateDialog!!.datePicker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        }
        if (activity.endDateDialog != null) {
            activity.endDateDialog!!.show()
        }
    }

}
