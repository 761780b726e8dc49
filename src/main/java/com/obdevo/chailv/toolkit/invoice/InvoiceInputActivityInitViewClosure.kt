/*
 * Opens a date picker when the invoice-date field is tapped and writes the chosen date back into
 * that field. A new DatePickerDialog is built on each tap and stored on the activity.
 */
package com.obdevo.chailv.toolkit.invoice

import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.obdevo.chailv.R
import com.obdevo.chailv.utils.DateUtils

import java.util.Calendar
import java.util.TimeZone

internal class InvoiceInputActivityInitViewClosure(private val activity: InvoiceInputActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Only ACTION_UP acts, so a tap opens the picker once, on release.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Changes the default time zone for the whole process, not just this calendar, so
                // later date code in the app also works in GMT+08.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                val calendar = Calendar.getInstance()
                calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                // If the field has text, the picker starts on that parsed date; otherwise it
                // starts on today.
                if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_invoice_date).text)) {
                    calendar.timeInMillis = DateUtils.getAccountTime(activity.findViewById<EditText>(R.id.et_invoice_date).text.toString())
                }
                activity.datePickerDialog = DatePickerDialog(
                        activity,
                        R.style.DatePickerTheme,
                        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                            calendar.set(year, monthOfYear, dayOfMonth)
                            val etInvoiceDate = activity.findViewById<EditText>(R.id.et_invoice_date)
                            etInvoiceDate.setText(DateUtils.getAccountDate(calendar.timeInMillis))
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
                val alertDialog = activity.datePickerDialog

                if (!alertDialog!!.isShowing) {
                    alertDialog.show()
                } else {
                    alertDialog.dismiss()
                }
            }
        }
        // Returning true consumes every touch event, so the EditText's own touch handling does not
        // run.
        return true
    }
}
