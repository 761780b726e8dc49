/*
 * Validates an Apply before submission: check reads it from the bundle, tests a fixed sequence of
 * rules, and on the first failure shows a short toast and returns CheckProxy.ERROR, otherwise
 * CheckProxy.PASSED. Subclasses such as RFApplyProxy add their own rules and then call this check.
 */
package com.obdevo.chailv.apply.proxy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.chailv.R
import com.obdevo.chailv.apply.entity.Apply
import com.obdevo.chailv.apply.entity.Travel
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.utils.CommonUtils

open class DefaultApplyProxy : CheckProxy {

    override fun check(bundle: Bundle, context: Context): Int {
        // The non-null cast throws if the key is missing or holds another type.
        val apply = bundle.getSerializable("delivery_entity") as Apply
        if (!TextUtils.isEmpty(apply.companyId) && (apply.travellers == null || apply.travellers.size == 0)) {
            //choosing a company means at least one traveller is required
            Toast.makeText(context, R.string.choose_at_least_one_traveller, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        } else if (apply.applyStartDate > apply.applyEndDate) {
            Toast.makeText(context, R.string.start_should_not_later_than_end, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        } else if (!TextUtils.isEmpty(apply.companyId) && TextUtils.isEmpty(apply.projectId)) {
            Toast.makeText(context, R.string.choose_project_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        } else if (CommonUtils.isListEmpty(apply.travels)) {
            Toast.makeText(context, R.string.apply_should_have_at_least_one_traffic_travel, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }
        // Travels whose type is 16 do not count, so a list made only of them fails.
        val hasTraffic = apply.travels.isNotEmpty() && apply.travels.any { travel: Travel -> travel.type != 16 }
        if (!hasTraffic) {
            //没有交通工具
            Toast.makeText(context, R.string.apply_should_have_at_least_one_traffic_travel, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }
        return CheckProxy.PASSED
    }
}
