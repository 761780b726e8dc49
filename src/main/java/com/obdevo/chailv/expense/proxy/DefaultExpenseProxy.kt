/*
 * Validates an expense held in a Bundle and builds per-account explanation messages for it.
 * check() reads the Expense under "delivery_entity" and tests rules in a fixed order: the first
 * failure shows a Toast and returns ERROR, otherwise it returns PASSED. createExplain() reads
 * policies, accounts, an optional sender and an optional apply from the Bundle, then gathers
 * messages for each account. These cover owner and date limits against the apply, policy rules,
 * missing currency or place, company configuration limits and duplicate allowances. getPolicy()
 * resolves an account's policy id against the supplied list.
 */
package com.obdevo.chailv.expense.proxy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.apply.entity.Apply
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.company.Company
import com.obdevo.chailv.company.Staff
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.expense.entity.Expense
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils

/**
 * Open so subclasses can override check or createExplain; getPolicy is protected for their use.
 */
open class DefaultExpenseProxy : ExpenseProxy() {

    override fun check(bundle: Bundle, context: Context): Int {
        // A missing or non-Expense value makes this non-null cast throw before any check runs.
        val expense = bundle.getSerializable("delivery_entity") as Expense
        if (TextUtils.isEmpty(expense.reimburseName)) {
            Toast.makeText(context, R.string.input_expense_name, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        // A project is only required when the expense has a companyId; an expense without one may
        // have no project.
        if (TextUtils.isEmpty(expense.projectId) && !TextUtils.isEmpty(expense.companyId)) {
            Toast.makeText(context, R.string.choose_project_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        if (CommonUtils.isListEmpty(expense.accounts)) {
            Toast.makeText(context, R.string.relate_account_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        // For company expenses every account needs both a staffId and a non-empty customerList;
        // the first account missing either stops the check.
        if (!TextUtils.isEmpty(expense.companyId)) {
            var owner: Boolean
            for (account in expense.accounts) {
                owner = !TextUtils.isEmpty(account.staffId) && !CommonUtils.isListEmpty(account.customerList)
                if (!owner) {
                    Toast.makeText(context, R.string.choose_account_owner_first, Toast.LENGTH_SHORT).show()
                    return CheckProxy.ERROR
                }
            }
        }

        return CheckProxy.PASSED
    }

    override fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>? {
        // "policies" and "accounts" must be present and non-null for these casts, while "sender"
        // and "apply" may be absent.
        val policies = bundle.getSerializable("policies") as ArrayList<AccountPolicy>
        val accounts = bundle.getSerializable("accounts") as ArrayList<Account>
        val sender = bundle.getSerializable("sender") as Staff?
        val apply = bundle.getSerializable("apply") as Apply?

        if (CommonUtils.isListEmpty(accounts)) {
            // An empty account list gives null, whereas accounts with no messages give an empty
            // map.
            return null
        }

        val explain = HashMap<String, ArrayList<String>>()
        // Allowance accounts are filtered once here and reused by the duplicate-allowance check
        // further down.
        val allowances = accounts.filter { AccountUtils.isAllowance(it.accountsType) }

        for (account in accounts) {
            val explainArray = ArrayList<String>()
            val accountsStaffId = AccountUtils.getStaffId(account)
            val accountsStartDate: Long
            val accountsEndDate: Long
            // Start and end fall back to accountsDate when the string field is empty or not all
            // digits. For example, accountsStartData "" with accountsDate 1000 gives a start of
            // 1000; "-5" or "1.5" also fall back because isDigitsOnly rejects them.
            if (!TextUtils.isEmpty(account.accountsStartData) && TextUtils.isDigitsOnly(account.accountsStartData)) {
                accountsStartDate = account.accountsStartData.toLong()
            } else {
                accountsStartDate = account.accountsDate
            }
            if (!TextUtils.isEmpty(account.accountsEndData) && TextUtils.isDigitsOnly(account.accountsEndData)) {
                accountsEndDate = account.accountsEndData.toLong()
            } else {
                accountsEndDate = account.accountsDate
            }

            // All apply-related checks run only when an apply was passed in.
            if (apply != null) {
                // 从实际发生中选择的账目 所有者不属于实际发生所列人员说明
                var accountsSelectApplyOwner = false
                // An account with no staff id is treated as an external person and counts as
                // matched. Otherwise the loop stops at the first traveller whose bindId equals the
                // account's staff id, or whose source is 0 or 2 while the sender is the account's
                // staff.
                if (!TextUtils.isEmpty(accountsStaffId)) {
                    // 报销账目绑定了所有者
                    for (accountsStaff in apply.travellers) {
                        if (accountsStaff.source == 0 && sender != null && accountsStaffId == sender.staffId) {
                            accountsSelectApplyOwner = true
                            break
                        }
                        if (TextUtils.isEmpty(accountsStaff.bindId) && TextUtils.isEmpty(accountsStaffId)) {
                            // 账目没有外键可处理 说明是外部人员
                            accountsSelectApplyOwner = true
                            break
                        } else if (!TextUtils.isEmpty(accountsStaff.bindId) && !TextUtils.isEmpty(accountsStaffId) && accountsStaff.bindId == accountsStaffId) {
                            accountsSelectApplyOwner = true
                            break
                        } else if (TextUtils.isEmpty(accountsStaffId) && sender != null && sender.staffId == accountsStaff.bindId) {
                            // 申请人的员工信息不存在 只存了外键 那么使用外键进行比对
                            accountsSelectApplyOwner = true
                            break
                        } else if (accountsStaff.source == 2 && !TextUtils.isEmpty(accountsStaffId) && sender != null && sender.staffId == accountsStaffId) {
                            accountsSelectApplyOwner = true
                            break
                        }

                    }
                } else {
                    // 员工信息不存在 判为外部
                    accountsSelectApplyOwner = true
                }
                // The owner message is also added when apply.travellers is empty, because nothing
                // can match.
                if (!accountsSelectApplyOwner) {
                    explainArray.add(context.getString(R.string.explain_account_owner_choose_from_apply_traveller))
                }

                // 从实际发生中选择的账目 机票相关说明
                if (account.accountsType == 10) {
                    // A type 10 account needs at least one travel of type 10 in the apply, or this
                    // message is added.
                    var hasPlane = false
                    if (!CommonUtils.isListEmpty(apply.travels)) {
                        for (travel in apply.travels) {
                            if (travel.type == 10) {
                                hasPlane = true
                                break
                            }
                        }
                    }
                    if (!hasPlane) {
                        explainArray.add(context.getString(R.string.explain_can_not_choose_plane_account_where_apply_no_plane_travel))
                    }
                }

                // 从实际发生中选择的账目 时间限制相关说明
                if (!DateUtils.cover(accountsEndDate, accountsEndDate
                        , DateUtils.keepDayOnly(apply.applyStartDate - 86400000L)
                        , DateUtils.keepDayOnly(apply.applyEndDate + 86400000L))
                        || !DateUtils.cover(accountsStartDate, accountsStartDate
                                , DateUtils.keepDayOnly(apply.applyStartDate - 86400000L)
                                , DateUtils.keepDayOnly(apply.applyEndDate + 86400000L))) {
                    explainArray.add(context.getString(R.string.explain_account_time_should_behind_apply_time_limit))
                }

            }

            // If the id is not found in policies, policy is null; isExceed is still called with
            // it, and the include and exclude checks then use empty rules.
            if (!TextUtils.isEmpty(account.accountPolicyId)) {
                // 不在政策范围内 说明
                val policy = getPolicy(policies, account.accountPolicyId)

                // 选择政策的账目超标没有选择超标原因说明
                if (AccountUtils.isExceed(policy, account) && TextUtils.isEmpty(account.exceedReasonId)) {
                    explainArray.add(context.getString(R.string.explain_exceed_account_should_choose_exceed_reason))
                }

                // 必输说明
                var includeAccountsType: ArrayList<Int> =
                    if (policy != null && policy.includeAccountsType != null) ArrayList(policy.includeAccountsType!!)
                    else ArrayList()

                for (accounts2 in accounts) {
                    val accounts2StartDate: Long
                    val accounts2EndDate: Long
                    // For type 16 and allowance accounts the range is parsed with toLong and no
                    // fallback, so a non-numeric start or end throws NumberFormatException here.
                    if (accounts2.accountsType == 16 || AccountUtils.isAllowance(accounts2.accountsType)) {
                        accounts2StartDate = accounts2.accountsStartData.toLong()
                        accounts2EndDate = accounts2.accountsEndData.toLong()
                    } else {
                        accounts2StartDate = accounts2.accountsDate
                        accounts2EndDate = accounts2.accountsDate
                    }

                    val accountsStaffId2 = AccountUtils.getStaffId(accounts2)

                    // 不同的两个账目 在同一个人的所有者和 时间重叠的情况下才进行说明判断
                    if (account != accounts2 && accountsStaffId2 == accountsStaffId && DateUtils.cover(accountsStartDate, accountsEndDate
                            , accounts2StartDate, accounts2EndDate)) {

                        // 有这种类型的账目 计算必输表中所剩 -1
                        if (includeAccountsType.contains(accounts2.accountsType)) {
                            val index = includeAccountsType.indexOf(accounts2.accountsType)
                            includeAccountsType.removeAt(index)
                        }

                        // 同一个日期内有已选账目 根据互斥类型判断是否有 说明
                        if (policy != null && policy.excludeAccountsType != null && AccountUtils.arrayContains(policy.excludeAccountsType, accounts2.accountsType)) {
                            explainArray.add(context.getString(R.string.explain_include_conflict_account_type, AccountUtils.getAccountTypeNames(context, accounts2.accountsType).joinToString("、")))
                        }
                    }
                }

                // Required types still left after the scan are named together, joined with "、".
                if (includeAccountsType.size > 0) {
                    // 有必输类型账目没有选择 说明
                    explainArray.add(context.getString(R.string.explain_no_include_account_type, AccountUtils.getAccountTypeNames(context, *includeAccountsType.toIntArray()).joinToString("、")))
                }

            }

            // 缺少币种字段的说明
            if (TextUtils.isEmpty(account.currency3)) {
                explainArray.add(context.getString(R.string.explain_save_account_again))
            }

            // 以下情况缺少地点说明
            if ((AccountUtils.isAllowance(account.accountsType)
                            || account.accountsType == 10
                            || account.accountsType == 11
                            || account.accountsType == 9
                            || account.accountsType == 12
                            || account.accountsType == 13
                            || account.accountsType == 14
                            || account.accountsType == 16
                    ) && TextUtils.isEmpty(account.depthPath)) {
                explainArray.add(context.getString(R.string.explain_choose_city_again))
            }

            // 根据账本的basicConfig style减去不允许报销的账目类型的说明
            if (!TextUtils.isEmpty(account.companyId)) {
                // Company rules come from the company stored by PreferenceUtils; all checks in
                // this block are skipped if that company or its basic config is missing.
                val company = PreferenceUtils.getInstance(context).getCompany(account.companyId)
                val basicConfig: Company.CompanyBasicConfig? = company?.companyBasicConfig
                if (company != null && basicConfig != null) {
                    if (AccountUtils.isAllowance(account.accountsType)) {
                        // An unrecognised subsidyMode adds no allowance message.
                        when (basicConfig.subsidyMode) {
                            "BEFORE_TIMESTAMP" -> {
                                val cutOffTimestamp = DateUtils.getLongTime(basicConfig.subsidyBeforeTimestamp)
                                // The message is added when DateUtils.before returns -1 for the
                                // allowance end date against the configured cut-off.
                                if (DateUtils.before(account.accountsEndData.toLong(), cutOffTimestamp) == -1) {
                                    val cutOffDate = cutOffTimestamp
                                    explainArray.add(context.getString(R.string.format_allowance_after_that_day_can_not_submit, DateUtils.getNidingFormat(cutOffDate)))
                                }
                            }
                            "AFTER_TIMESTAMP" -> {
                                val cutOffTimestamp = DateUtils.getLongTime(basicConfig.subsidyBeforeTimestamp)
                                // The message is added when DateUtils.inRange reports false for
                                // the window from the cut-off to now against the allowance's start
                                // and end.
                                if (!DateUtils.inRange(cutOffTimestamp, System.currentTimeMillis(), account.accountsStartData.toLong(), account.accountsEndData.toLong())) {
                                    val cutOffDate = cutOffTimestamp
                                    explainArray.add(context.getString(R.string.format_allowance_not_in_range_can_not_submit, DateUtils.getNidingFormat(cutOffDate)))
                                }
                            }
                            "BEFORE_TODAY" -> {
                                // The current time serves as the cut-off in this mode.
                                val cutOffTimestamp = System.currentTimeMillis()
                                if (DateUtils.before(account.accountsEndData.toLong(), cutOffTimestamp) == -1) {
                                    explainArray.add(context.getString(R.string.allowance_after_today_can_not_submit))
                                }

                            }
                        }

                    }
                    val auths = basicConfig.enabledAccountTypes
                    if (auths != null) {
                        // Only the "REIMBURSE_TRAVEL" entry is consulted; a missing entry or a
                        // null map puts no limit on account types.
                        if (auths["REIMBURSE_TRAVEL"] != null) {
                            val authorizedAccountType = auths["REIMBURSE_TRAVEL"]
                            val type = AccountUtils.getAccountType(account.accountsType)
                            if (!authorizedAccountType!!.contains(type)) {
                                explainArray.add("·根据公司规定，不允许报销的账目类型")
                            }
                        }
                    }

                }
            }

            // 以下情况下日期说明
            if (AccountUtils.isAllowance(account.accountsType)) {
                // Another allowance of the same type and staff id with an overlapping range counts
                // as a duplicate. The contains check keeps the message to one per account.
                for (allowance in allowances) {
                    val allowanceStartDate = allowance.accountsStartData.toLong()
                    val allowanceEndDate = allowance.accountsEndData.toLong()
                    if (account != allowance && AccountUtils.getStaffId(allowance) == accountsStaffId) {
                        val isSameDate = DateUtils.cover(accountsStartDate, accountsEndDate
                                , allowanceStartDate, allowanceEndDate)
                        if (isSameDate && account.accountsType == allowance.accountsType
                                && !explainArray.contains(context.getString(R.string.explain_allowance_duplicate))) {
                            explainArray.add(context.getString(R.string.explain_allowance_duplicate))
                        }
                    }
                }
            }

            if (explainArray.size > 0) {
                // Only accounts with at least one message get an entry, keyed by accountsId.
                explain[account.accountsId] = explainArray
            }
        }

        return explain
    }

    /**
     * Returns the first policy with a matching accountsPolicyId, or null for an empty id, an empty
     * list, or no match.
     */
    protected fun getPolicy(policies: ArrayList<AccountPolicy>, accountPolicyId: String?): AccountPolicy? {
        if (!TextUtils.isEmpty(accountPolicyId) && !CommonUtils.isListEmpty(policies)) {
            return policies.firstOrNull { it.accountsPolicyId == accountPolicyId }
        }
        return null
    }

}
