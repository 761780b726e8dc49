/*
 * Adds a day limit for allowance entries of one company before the shared AccountProxy rules run.
 * It measures the span between the entry's start and end dates. The company's cached basic config
 * then decides whether the limit applies. Control reaches super.checkWith only when this check
 * passes.
 */
package com.obdevo.chailv.account.proxy

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.company.entity.Company
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils

/**
 * description：特定公司补贴天数的单独检查
 */

class RFAccountProxy : AccountProxy() {


    override fun checkWith(account: Account, context: Context, showToast: Boolean, policy: AccountPolicy?): Int {
        var isBefore = true
        // The day limit needs no policy, so it applies on the generic check() path too.
        if (AccountUtils.isAllowance(account.accountsType)) {
            // Allowance entries must have both dates set, because !! throws on null. The dates are
            // read as numeric timestamps.
            val startTime = account.accountsStartData!!.toLong()
            val endTime = account.accountsEndData!!.toLong()
            val day = DateUtils.getCalendarDay(startTime, endTime)

            //如果company 为null 则不处理
            val isRFCompany = !TextUtils.isEmpty(account.companyId) && "20010" == account.companyId

            if (!TextUtils.isEmpty(account.companyId) && AccountUtils.isAllowance(account.accountsType)) {
                var company: Company = PreferenceUtils.getInstance(context).getCompany(account.companyId)
                // With no basic config, isBefore stays true and the limit still applies. Any
                // subsidyMode other than BEFORE_TODAY turns the limit off.
                if (company.companyBasicConfig != null) {
                    isBefore = "BEFORE_TODAY" == company.companyBasicConfig!!.subsidyMode
                }
            }
            //今日之前
            if (isRFCompany && isBefore && day > 31) {
                if (showToast) {
                    Toast.makeText(context, "补贴不能提报31天以上", Toast.LENGTH_SHORT).show()
                }
                return CheckProxy.ERROR
            }
        }
        return super.checkWith(account, context, showToast, policy)
    }
}
