/*
 * Adds travel-window and travel-document rules ahead of DefaultApplyProxy's checks, reading the
 * same bundle entry. Each failure shows a toast and returns CheckProxy.ERROR at once; only when
 * all pass does it call super.check, so these rules run before the default ones.
 */
package com.obdevo.chailv.apply.proxy

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.obdevo.chailv.R
import com.obdevo.chailv.apply.entity.Apply
import com.obdevo.chailv.base.CheckProxy
import java.util.Calendar

class RFApplyProxy : DefaultApplyProxy() {

    override fun check(bundle: Bundle, context: Context): Int {
        val apply = bundle.getSerializable("delivery_entity") as Apply

        //出差时间不在3个月以内则不能进行出差
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = apply.applyStartDate
        // Calendar.add clamps the day: a 30 November start allows an end up to 28 or 29 February.
        calendar.add(Calendar.MONTH, 3)
        if (!apply.isInternational && apply.applyEndDate > calendar.timeInMillis) {
            Toast.makeText(context, R.string.travel_time_should_within_three_months, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        //国际出差时间不在6个月以内则不能进行出差
        calendar.add(Calendar.MONTH, 3)
        if (apply.isInternational && apply.applyEndDate > calendar.timeInMillis) {
            Toast.makeText(context, R.string.international_travel_time_should_within_six_months, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        if (apply.isInternational) {
            //国际出差必须使用护照
            val list = apply.travellers
            // Null travellers are skipped here and left to the default traveller check, which runs
            // afterwards.
            for (traveller in list.orEmpty()) {
                // One traveller with any other idType rejects the whole apply.
                if (traveller.idType != 1) {
                    Toast.makeText(
                        context,
                        "国际出差证件应选择护照",
                        Toast.LENGTH_SHORT
                    ).show()
                    return CheckProxy.ERROR
                }
            }
        }
        return super.check(bundle, context)
    }
}
