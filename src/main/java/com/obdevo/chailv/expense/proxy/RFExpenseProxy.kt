/*
 * Expense proxy that adds rules on top of DefaultExpenseProxy. check blocks submission with a
 * toast and CheckProxy.ERROR when no apply is linked, unless every account is local traffic in the
 * staff member's own work city; otherwise the parent check decides. createExplain takes the
 * parent's per-account explanation map and, for allowance accounts, appends a message against
 * single-day allowances under a policy whose name contains "包干". Both methods read their inputs
 * from Bundle keys set by the caller.
 */
package com.obdevo.chailv.expense.proxy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.company.Company
import com.obdevo.chailv.company.Staff
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.expense.entity.Expense
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils

import java.util.ArrayList
import java.util.HashMap

class RFExpenseProxy : DefaultExpenseProxy() {

    override fun check(bundle: Bundle, context: Context): Int {
        // Both extras are cast without null checks, so the caller must put an Expense under
        // "delivery_entity" and a Staff list under "simple_data".
        val expense = bundle.getSerializable("delivery_entity") as Expense
        val staffs = bundle.getSerializable("simple_data") as ArrayList<Staff>
        // Example: an empty applyId with two type-13 accounts whose cities match their staff work
        // places goes on to super.check, while one mismatched city returns ERROR.
        return if (TextUtils.isEmpty(expense.applyId) && !onlyLocalTraffic(expense, staffs)) {
            // 未选择相关申请单
            Toast.makeText(context, R.string.relate_apply_please, Toast.LENGTH_SHORT).show()
            CheckProxy.ERROR
        } else {
            super.check(bundle, context)
        }
    }

    /**
     * 是否仅有市内交通
     */
    private fun onlyLocalTraffic(expense: Expense, staffs: ArrayList<Staff>?): Boolean {
        val accounts = expense.accounts
        // Null or empty accounts, or any other actionType, count as not local-only.
        if (accounts != null && accounts.isNotEmpty() && "市内交通" == expense.actionType) {
            for (account in accounts) {
                // 每条明细须为类型13，且城市与对应员工的工作地一致
                if (account.accountsType == 13 && !CommonUtils.isTextEmpty(account.getOid())) {
                    var staffPlace: String? = null
                    // With staffs null or no staff matching AccountUtils.getStaffId, staffPlace
                    // stays null and the check passes only when the account city is also null.
                    staffPlace = staffs?.firstOrNull { staff -> staff.staffId == AccountUtils.getStaffId(account) }?.workPlace
                    if (staffPlace != account.city) {
                        return false
                    }
                } else {
                    return false
                }
            }
            return true
        }

        return false
    }

    /**
     * 解释说明
     */
    override fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>? {
        val policies = bundle.getSerializable("policies") as ArrayList<AccountPolicy>
        val accounts = bundle.getSerializable("accounts") as ArrayList<Account>
        val applyProcesses = bundle.getSerializable("applyProcesses") as ArrayList<*>?
        if (!CommonUtils.isListEmpty(applyProcesses)) {

        }

        // Parent explanations are keyed by accountsId, and this method adds to the existing lists
        // rather than replacing them.
        val explains = super.createExplain(bundle, context)

        if (!CommonUtils.isListEmpty(accounts)) {
            val list = accounts.filter { AccountUtils.isAllowance(it.accountsType) }
            for (account in list) {
                val policy = getPolicy(policies, account.accountPolicyId)
                // Reuses the account's existing list, or starts an empty one that is kept only if
                // something is added to it.
                val lt = if (explains!!.containsKey(account.accountsId)) {
                    explains[account.accountsId]
                } else {
                    ArrayList<String>()
                }
                // Day count from the start and end values as computed by DateUtils.getCalendarDay;
                // the rule below needs exactly 1.
                val days = DateUtils.getCalendarDay(
                    account.getAccountsStartData().toLong(),
                    account.getAccountsEndData().toLong()
                )
                if (policy != null) {
                    val isCustomer =
                        !TextUtils.isEmpty(account.companyId) && "20010" == account.companyId
                    val isRemote = policy.displayName.contains("包干")
                    if (isRemote && days == 1 && account.accountsType == 1801 && isCustomer) {
                        // 包干制度下不允许单日补助
                        lt?.add(context.getString(R.string.explain_single_day_stay_allowance_not_allowed))
                    }
                    if (!TextUtils.isEmpty(account.companyId)) {

                        if (AccountUtils.isAllowance(account.accountsType)) {
                            val company: Company = PreferenceUtils.getInstance(context)
                                .getCompany(account.companyId)
                            if (company.companyBasicConfig != null) {
                                company.companyBasicConfig.subsidyMode == "BEFORE_TODAY"
                            }
                        }
                    }

                }

                // Skipping empty lists keeps accounts with no explanation out of the map.
                if (lt!!.size > 0) {
                    explains.put(account.accountsId, lt)
                }
            }
        }

        return explains
    }
}
