/*
 * Shows the picked date in the TextView with dashes, like the single-argument picker callback, and
 * also copies the shown text into the IdType's lifeTime.
 */
package com.obdevo.chailv.traveller.activity

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.d.g_2
import com.obdevo.chailv.traveller.bean.IdType
import com.obdevo.chailv.utils.DateUtils
import java.util.Date

internal class UseTravellerActivityReplaceSelectTimeTimePickerClosure2(private val tv: TextView, private val idType: IdType) : g_2 {
    override fun onTimeSelect(date: Date, view: View?) {
        tv.text = DateUtils.getCommonDate(date.time).replace("/", "-")
        // Reading back from tv after the assignment gives lifeTime exactly the displayed string.
        idType.lifeTime = tv.text.toString()
    }

}
