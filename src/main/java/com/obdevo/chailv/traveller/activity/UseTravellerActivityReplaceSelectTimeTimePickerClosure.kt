/*
 * Writes the date picked in a time picker into a TextView, as DateUtils.getCommonDate formats it,
 * with slashes turned into dashes.
 */
package com.obdevo.chailv.traveller.activity

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.d.g_2
import com.obdevo.chailv.utils.DateUtils
import java.util.Date

internal class UseTravellerActivityReplaceSelectTimeTimePickerClosure(private val tv: TextView) : g_2 {
    override fun onTimeSelect(date: Date, view: View?) {
        // Each "/" becomes "-"; text without slashes is left as it is.
        tv.text = DateUtils.getCommonDate(date.time).replace("/", "-")
    }
}
