/*
 * Validates an expense entry and returns CheckProxy.PASSED or CheckProxy.ERROR. check reads the
 * Account from a Bundle and calls checkWith with no toast and no policy. Subclasses override
 * checkWith to add their own rules, then delegate here.
 */
package com.obdevo.chailv.account.proxy

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils

/**
 *  管理记账对应的检查
 */

abstract class AccountProxy : CheckProxy {

    override fun check(bundle: Bundle, context: Context): Int {
        // The Bundle must hold an Account under this key, or the cast throws.
        val account = bundle.getSerializable("delivery_entity") as Account
        return checkWith(account, context, false, null)
    }

    open fun checkWith(account: Account, context: Context, showToast: Boolean, policy: AccountPolicy?): Int {
        // The rules run in order and the first failure returns at once. A corporate account with
        // no payee is reported even if the allowance is also over the limit.
        if (account.isCorpAccounts && CommonUtils.isTextEmpty(account.packageId)) {
            if (showToast) {
                Toast.makeText(context, "公司支付必须填写收款单位", Toast.LENGTH_SHORT).show()
            }
            return CheckProxy.ERROR
        }

        if (AccountUtils.isAllowance(account.accountsType) && AccountUtils.isExceed(policy, account)) {
            if (showToast) {
                Toast.makeText(context, "补助金额不能超过补助标准", Toast.LENGTH_SHORT).show()
            }
            return CheckProxy.ERROR
        }

        return CheckProxy.PASSED
    }

}
