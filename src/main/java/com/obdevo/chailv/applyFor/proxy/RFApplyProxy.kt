/*
 * Adds international-travel rules in front of DefaultApplyProxy's checks. When isInternational is
 * true, the end date must fall within six months of the start, and each traveller must hold a
 * passport. Any failure returns CheckProxy.ERROR at once; otherwise control falls through to
 * super.check, so the base rules still run. When isInternational is null or false, only the base
 * rules apply.
 */
package com.obdevo.chailv.applyFor.proxy

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.coder.zzq.smartshow.a.c_2
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.base.CheckProxy
import java.util.Calendar
import java.util.TimeZone

/**
 * 申请单数据验证代理
 */
class RFApplyProxy : DefaultApplyProxy() {
    override fun check(bundle: Bundle, context: Context): Int {
        val apply = bundle.getSerializable("delivery_entity") as Apply
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        //日历对象
        val sysDate = Calendar.getInstance()
        sysDate.timeZone = TimeZone.getTimeZone("GMT+08")
        // The calendar is seeded from the start millis in GMT+08, so the month arithmetic follows
        // that zone's calendar.
        sysDate.timeInMillis = apply.applyStartDate
        //开始时间加上约定的六个月
        sysDate.add(Calendar.MONTH, 3)
        sysDate.add(Calendar.MONTH, 3)
        if (apply.isInternational != null) {
            //国际出差开始结束时间间隔必须是六个月以内
            if (apply.isInternational) {
                if (apply.applyEndDate > sysDate.timeInMillis) {
                    Toast.makeText(context, R.string.international_travel_time_should_within_six_months, Toast.LENGTH_SHORT).show()
                    return CheckProxy.ERROR
                }
            }
            //国际出行护照检查
            if (apply.isInternational == true) {
                // A null traveller list skips the passport check and leaves the decision to the
                // base rules.
                val travellers = apply.travellers ?: return super.check(bundle, context)
                for (traveller in travellers) {
                    val identificationList = traveller.idList
                    // A traveller with no id list is let through only when idType equals 1; any
                    // other idType fails.
                    if (identificationList == null) {
                        if (traveller.idType == 1) {
                            continue
                        }
                        c_2.m("国际出差，" + traveller.name + "出行人证件类型应包含护照")
                        return CheckProxy.ERROR
                    }

                    if (identificationList == null) {
                        c_2.m("证件列表为空")
                        return CheckProxy.ERROR
                    }
                    var error = true
                    // The single-entry branch and the loop both search for idType "PASSPORT". An
                    // empty list leaves error true, so that traveller fails.
                    if (identificationList.size == 1) {
                        val identification = identificationList[0]
                        if (identification.idType == "PASSPORT") {
                            error = false
                        }
                    } else {
                        for (i in identificationList) {
                            if (i.idType == "PASSPORT") {
                                error = false
                                break
                            }
                        }
                    }
                    if (error) {
                        c_2.m("国际出差，" + traveller.name + "出行人证件类型应包含护照")
                        return CheckProxy.ERROR
                    }
                }
            }
        }
        // Reached when the international checks either passed or did not apply.
        return super.check(bundle, context)
    }
}
