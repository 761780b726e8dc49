/*
 * Validates a reimbursement form and builds per-account explanation messages from policy and
 * apply-form rules. check reads a Reimburse from the bundle and stops at the first missing field,
 * showing a toast and returning CheckProxy.ERROR. createExplain reads policies, accounts, staffs,
 * sender and apply from the bundle. It runs each account through owner, time-window, policy,
 * overlap, currency, city, company-config, allowance and destination checks, and gathers the
 * resulting strings under that account's accountsId. The two getPolicy overloads resolve an
 * account's policy, first by its stored policy id and then by the staff's reimbursePolicyId,
 * account type and city package.
 */
package com.obdevo.chailv.reimburse.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.applyFor.entity.Travel
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.city.CityDBHelper
import com.obdevo.chailv.company.entity.Company
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.reimburse.entity.Reimburse
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils

/**
 * Implements check and createExplain of ReimburseProxy. The class declares no fields, so each call
 * works only from the Bundle and Context it is given.
 */
class DefaultReimburseProxy : ReimburseProxy() {
    /**
     * Returns true when accountCity matches any apply city, either exactly or by containing that
     * city followed by a comma. The second test is a substring test, not a prefix test: applyCity
     * "A,B" matches accountCity "A,B,C" and also "X,A,B,C". An empty applyCityList returns false.
     */
    private fun checkApplyCityListIfContains(applyCityList: ArrayList<String>, accountCity: String): Boolean {
        var flag = false
        for (applyCity in applyCityList) {
            if (applyCity == accountCity) {
                flag = true
                break
            } else {
                // The trailing comma stops a partial segment from matching. "A,B," is not found in
                // "A,BC", so that pair fails this test.
                if (accountCity.contains("$applyCity,")) {
                    flag = true
                    break
                }
            }
        }
        return flag
    }

    // 账目上的出发/到达城市，只保留前三级路径
    private fun factTripList(accounts: List<Account>): List<String>? {
        // An empty list gives null rather than an empty list. Each account adds its depart and
        // arrive paths in that order, nulls are dropped, and duplicates are kept.
        return accounts.takeIf { it.isNotEmpty() }
                ?.map { listOf(it.departDepthPath, it.depthPath) }
                ?.flatten()
                ?.filterNotNull()
                ?.map { trimDepthPath(it) }
    }

    // 出行计划上的出发/到达城市，只保留前三级路径并去重
    private fun factTripPlanList(travels: List<Travel>): List<String>? {
        // Same as factTripList but over travel plans, with distinct() applied after trimming. Two
        // plans whose paths differ only past the third segment therefore collapse into one entry.
        return travels.takeIf { it.isNotEmpty() }
                ?.map { listOf(it.departDepthPath, it.arriveDepthPath) }
                ?.flatten()
                ?.filterNotNull()
                ?.map { trimDepthPath(it) }
                ?.distinct()
    }

    // 只保留深度路径的前三级
    private fun trimDepthPath(depthPath: String): String {
        // Example: "a,b,c,d,e" becomes "a,b,c". A path with three or fewer segments comes back
        // unchanged.
        return depthPath.split(",").filterIndexed { index, _ -> index < 3 }.joinToString(",")
    }

    /**
     * The checks run in a fixed order and the first failure returns. The user therefore sees one
     * toast at a time, and the later checks only run once the earlier ones pass.
     */
    override fun check(bundle: Bundle, context: Context): Int {
        // The cast throws if "delivery_entity" is missing or is not a Reimburse, so callers must
        // put that key into the bundle.
        val entity = bundle.getSerializable("delivery_entity") as Reimburse
        //判断报销单名称是否为空
        if (TextUtils.isEmpty(entity.reimburseName)) {
            Toast.makeText(context, R.string.input_expense_name, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }
        //判断当前选择的公司是否有项目，并判断项目是否已经选择
        if (TextUtils.isEmpty(entity.projectId) && !TextUtils.isEmpty(entity.companyId)) {
            Toast.makeText(context, R.string.choose_project_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }
        //判断是否已经关联了账目
        if (CommonUtils.isListEmpty(entity.accounts)) {
            Toast.makeText(context, R.string.relate_account_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }
        //判断是否选择了每个关联账目的所属人
        if (!TextUtils.isEmpty(entity.companyId)) {
            // Applies only to company forms. Every account needs both a non-empty staffId and a
            // non-empty customerList, and the first account failing either test stops the check.
            for (account in entity.accounts) {
                if (TextUtils.isEmpty(account.staffId) || (CommonUtils.isListEmpty(account.customerList)))
                    //判断是否员工和客户
                {
                    Toast.makeText(context, R.string.choose_account_owner_first, Toast.LENGTH_SHORT).show()
                    return CheckProxy.ERROR
                }
            }
        }
        // Reached only after every check above has passed.
        return CheckProxy.PASSED
    }

    /**
     * ***********************************************************************************************
     * 创建账目上的报销政策说明
     * ***********************************************************************************************
     */
    @SuppressLint("StringFormatMatches")
    override fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>? {

        // policies and accounts are cast as non-null, so those keys must be present. staffs,
        // sender and apply may be absent.
        val policies = bundle.getSerializable("policies") as ArrayList<AccountPolicy>
        val accounts = bundle.getSerializable("accounts") as ArrayList<Account>
        val staffs = bundle.getSerializable("staffs") as ArrayList<Staff>?

        val sender = bundle.getSerializable("sender") as Staff? // 发送人
        val apply = bundle.getSerializable("apply") as Apply?
        val company: Company? = PreferenceUtils.getInstance(context).getCompany(apply?.companyId)

        // An authorized-boss sender gets an empty map, which skips every check. This differs from
        // the null returned further down when there are no accounts.
        if (sender != null && sender.isAuthBoss) {
            return HashMap(0)// 不需要任何说明了。
        }
        // 判断账目上的说明,
        if (!CommonUtils.isListEmpty(accounts)) {
            // Maps accountsId to that account's messages. Each message is added only if it is not
            // already in the list, so a list holds no duplicate strings.
            val explains: HashMap<String, ArrayList<String>> = HashMap()
            var explain: ArrayList<String>
            // 获取出所有的补助账目
            val subsidyList = ArrayList<Account>()

            // All allowance accounts are collected before the main loop. This lets the
            // allowance-duplicate check compare each allowance account against every other one,
            // whatever their order.
            for (account in accounts) {
                if (AccountUtils.isAllowance(account.accountsType)) {
                    subsidyList.add(account)
                }
            }

            // 开始判断是否需要添加说明文字.
            for (account in accounts) {
                explain = ArrayList()// 每次进行判定的时候都需要重置，否则只能判定一个账目了。
                var staffId = AccountUtils.getStaffId(account)
                // Start time comes from accountsStartData when it is a digit-only string, read as
                // epoch milliseconds. Otherwise it comes from accountDate through
                // DateUtils.getLongTime.
                var accountsStartData: Long = if (!TextUtils.isEmpty(account.accountsStartData) && TextUtils.isDigitsOnly(account.accountsStartData)) {
                    account.accountsStartData.toLong()
                } else {
                    DateUtils.getLongTime(account.accountDate) // 开始时间
                }
                var accountsEndData: Long = if (!TextUtils.isEmpty(account.accountsEndData) && TextUtils.isDigitsOnly(account.accountsEndData)) {
                    // For type 16 with start and end on different days, one day (86400000 ms) is
                    // taken off the end. Example: start on day 1 and end on day 3 gives an
                    // effective end on day 2, so the end day does not count in the overlap checks
                    // below. A same-day type-16 account keeps its end unchanged.
                    if (account.accountsType == 16 && !DateUtils.sameDay(accountsStartData, account.accountsEndData.toLong())) {
                        account.accountsEndData.toLong() - 86400000L// 酒店的结束时间比实际时间少了 1天,但是当天订房是允许的。
                    } else {
                        account.accountsEndData.toLong()
                    }
                } else {
                    DateUtils.getLongTime(account.accountDate)// 结束时间
                }

                // 人员
                // 申请单的出发时间和返回时间是否在账目内
                if (apply != null && apply.travellers != null) {

                    // Holds the apply's travellers with source 2, without duplicates (tested with
                    // contains, so equals decides). It is filled only when the account has an
                    // owner, and it is used by the multi-traveller customer branch below.
                    val apply_travellers = ArrayList<Traveller>(7)


                    if (!TextUtils.isEmpty(staffId)) {
                        for (traveller in apply.travellers) {
                            if (traveller.source == 2) {
                                if (!apply_travellers.contains(traveller)) {
                                    apply_travellers.add(traveller)
                                }
                            }
                        }
                    }
                    // 账目没有所属员工时不做此项校验
                    var owner_in_apply = TextUtils.isEmpty(staffId)
                    for (traveller in apply.travellers) {
                        // The owner counts as on the apply if any clause group holds. Because &&
                        // binds tighter than ||, the first group reads as either (source 0 and
                        // sender is the owner) or (traveller bindId and owner both empty). The
                        // other groups are: bindId equals the owner; no owner and the sender is
                        // bound to the traveller; or a source-2 traveller while the sender is the
                        // owner.
                        if ((traveller.source == 0 && sender != null && staffId == sender.staffId || (TextUtils.isEmpty(traveller.bindId) && TextUtils.isEmpty(staffId))) || (!TextUtils.isEmpty(traveller.bindId) && !TextUtils.isEmpty(staffId) && traveller.bindId == staffId) || (TextUtils.isEmpty(staffId) && sender != null && sender.staffId == traveller.bindId) || (traveller.source == 2 && !TextUtils.isEmpty(staffId) && sender != null && sender.staffId == staffId)) {
                            // 1.如果来源是发件人本人，才可以通过发件人的id看出来是否是所属人id是这些东西的话就可以关联了
                            // 2.如果发件人是帮他人申请，则所属人的id可以和新建人员的id、以及被申请人的id一样
                            // 3.account的staffId和traveller的id为空的时候，表示通过自定义人员或者自己来的，不需要做更多的权限管理
                            // 4.新建人员的所属人与发件人相同时，也是可以进行关联的。
                            owner_in_apply = true
                            break
                        }
                    }
                    if (!owner_in_apply) {
                        val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                        if (!explain.contains(string)) {
                            explain.add(string) // 账目所属人非出差申请单上的人员
                        }
                    }
                    //判断是否选择了每个关联账目的所属人
                    if (!CommonUtils.isListEmpty(account.customerList)) {
                        for (customer in account.customerList) {
                            //判断是否员工和客户
                            if (apply.travellers.size == 1) {
                                val it = apply.travellers[0]
                                // For a lone source-2 traveller, a customer is flagged when it has
                                // no traveller and is not marked as an exception. For any other
                                // source, it is flagged when it has a traveller and is marked as
                                // an exception.
                                if (it.source == 2) {
                                    if (customer.traveller == null && !customer.isException) {
                                        val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                                        if (!explain.contains(string)) {
                                            explain.add(string) // 账目所属人非出差申请单上的人员
                                        }
                                        break
                                    }
                                }
                                if (it.source != 2) {
                                    if (customer.traveller != null && customer.isException) {
                                        val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                                        if (!explain.contains(string)) {
                                            explain.add(string) // 账目所属人非出差申请单上的人员
                                        }
                                    }
                                }
                                break
                            } else if (apply.travellers.size > 1 && !CommonUtils.isListEmpty(apply_travellers)) {
                                // The first test applies only when every traveller on the apply is
                                // of source 2. In that case a customer with neither a traveller
                                // nor the exception flag is flagged.
                                if (apply.travellers.size == apply_travellers.size) {
                                    if (customer.traveller == null && !customer.isException) {
                                        val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                                        if (!explain.contains(string)) {
                                            explain.add(string) // 账目所属人非出差申请单上的人员
                                        }
                                        break

                                    }
                                }
                                // A customer whose traveller's travellerId matches no source-2
                                // traveller on the apply is flagged, and the customer loop stops
                                // there.
                                var containstraveller = false
                                for (traveller in apply_travellers) {
                                    if (traveller.source == 2 && customer.traveller != null && traveller.travellerId == customer.traveller.travellerId) {
                                        containstraveller = true
                                        break
                                    }
                                }
                                if (customer.traveller != null && !containstraveller) {
                                    val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                                    if (!explain.contains(string)) {
                                        explain.add(string) // 账目所属人非出差申请单上的人员
                                    }

                                    break
                                }


                            } else {//为空，只要客户不为空，比为有所属人
                                if (customer.traveller != null) {
                                    val string = context.getString(R.string.explain_account_owner_choose_from_apply_traveller)
                                    if (!explain.contains(string)) {
                                        explain.add(string) // 账目所属人非出差申请单上的人员
                                    }
                                    break
                                }


                            }
                        }
                    }
                    println("开始政策判定出行是出行模式..")
                    // A type-10 account needs a travel plan of type 10 on the apply. Having any
                    // destinations on the apply also counts as meeting the rule.
                    if (account.accountsType == 10) {
                        var containsFlightPlan: Boolean = false
                        if (!CommonUtils.isListEmpty(apply.travels)) {
                            println("出行是出行模式..")
                            for (travel in apply.travels) {
                                if (travel.type == 10) {
                                    containsFlightPlan = true
                                    println("出行是出行模式..里面包含飞机计划...")
                                    break
                                }

                            }
                        }
                        if (!CommonUtils.isListEmpty(apply.destinations)) {
                            if (apply.destinations.size > 0) {
                                containsFlightPlan = true
                            }
                        }
                        if (!containsFlightPlan) {
                            println("出行是出行模式..里面不包含飞机计划...")
                            val string = context.getString(R.string.explain_can_not_choose_plane_account_where_apply_no_plane_travel)
                            if (!explain.contains(string)) {
                                explain.add(string) // 申请单没有机票计划时不能选择此类型账目。
                            }
                        }
                    }
                    // With approval-first enabled, applyStartDate is raised to the approval time
                    // when that time is later. The new value is written back into apply, so every
                    // later account in this loop uses the raised start date.
                    if (company != null && company.companyBasicConfig.enableApprovalFirst && apply.approvalDateTime != null) {
                        apply.applyStartDate = if (DateUtils.getLongTime(apply.approvalDateTime) > apply.applyStartDate) {
                            DateUtils.getLongTime(apply.approvalDateTime)
                        } else {
                            apply.applyStartDate
                        }
                    }
                    // The window runs from the day of applyStartDate to applyEndDate plus one day
                    // (86400000 ms), each passed through DateUtils.keepDayOnly. The account's end
                    // instant and its start instant are each tested as a zero-length range, and
                    // either test returning true adds the time-limit message.
                    if (DateUtils.coverApproval(accountsEndData, accountsEndData, DateUtils.keepDayOnly(apply.applyStartDate), DateUtils.keepDayOnly(apply.applyEndDate + 86400000L))
                            || DateUtils.coverApproval(accountsStartData, accountsStartData, DateUtils.keepDayOnly(apply.applyStartDate), DateUtils.keepDayOnly(apply.applyEndDate + 86400000L))) {
                        var string: String
                        // The approval variant puts apply.approvalDateTime into the message. The
                        // other variant has no argument.
                        if ((apply.approvalDateTime != null) && company != null && company.companyBasicConfig.enableApprovalFirst) {
                            string =
                                    context.getString(R.string.explain_account_time_should_behind_approval_apply_time_limit, apply.approvalDateTime)// 账目时间应在申请时间之后
                        } else {
                            string = context.getString(R.string.explain_account_time_should_behind_apply_time_limit)// 账目时间应在申请时间之后

                        }
                        if (!explain.contains(string)) {
                            explain.add(string)
                        }
                    }
                    println("新增过滤条件...")
                    // Type 1810 accounts are flagged on any apply whose isLongApplyFor is false.
                    if (!apply.isLongApplyFor && account.accountsType == 1810) {

                        val string = context.getString(R.string.apply_short_no_add_long_be_related_apply_time_limit)// 非长期出差申请单不能关联长期出差申请单的费用
                        if (!explain.contains(string)) {
                            explain.add(string)
                        }
                    }

                }

                // 获取出当前账目所匹配的政策.
                var accountPolicy = getPolicy(policies, account.accountPolicyId)
                // 如果关联政策为空，可尝试去获取一下
                if (accountPolicy == null) {
                    // Staff entries are tried in turn until one gives a policy. staffs!! throws
                    // when no policy matched by id and the bundle has no staffs.
                    for (staff in staffs!!) {
                        // The city package id is looked up first by company, type and depart path
                        // in CacheDB, then by depthPath through CityDBHelper. The nested getPolicy
                        // call repeats the same lookup.
                        var city = CacheDB.getInstance(context).queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(account.companyId, account.accountsType, account.departDepthPath)
                        if (TextUtils.isEmpty(city)) {
                            city = CityDBHelper.getInstance(context).getCategoryCityPackageIdByDepthPath(account.depthPath)
                        }
                        // This local policies hides the bundle list. The staff-based getPolicy
                        // therefore searches only the policies CacheDB returns for this type,
                        // staff policy id and city. A null staff is queried with an empty policy
                        // id, and getPolicy then returns null for it.
                        val policies = CacheDB.getInstance(context).queryAccountPolicies(account.accountsType, if (staff == null) "" else staff.reimbursePolicyId, city)
                        accountPolicy = getPolicy(policies, account, context, staff)
                        if (accountPolicy != null) break
                    }
                }
                // 如果还是为空暂时不做任何处理.
                if (accountPolicy != null) {
                    // 对关联政策进行处理
                    // 判定是否为超额账目
                    if (AccountUtils.isExceed(accountPolicy, account)) {
                        // 判定用户是否选择了超额理由
                        // 我们就需要作为文字进行说明。不能自己进行选择了
                        if (TextUtils.isEmpty(account.exceedReasonId)) {
                            val string = context.getString(R.string.explain_exceed_account_should_choose_exceed_reason)
                            if (!explain.contains(string)) {
                                explain.add(string)
                            }
                        }
                    }
                }
                // A copy of the policy's list, so the removals below leave includeAccountsType on
                // the policy itself unchanged for later accounts that share the policy.
                val accountsTypes: ArrayList<Int> = if (accountPolicy != null && accountPolicy.includeAccountsType != null) {
                    ArrayList(accountPolicy.includeAccountsType)
                } else {
                    ArrayList()
                }
                // Each other account owned by the same staff whose time range overlaps this
                // account removes its own type from accountsTypes. If its type is in the policy's
                // excludeAccountsType, a conflict message names that type. Example: a policy that
                // includes type X, with an overlapping type-X account of the same owner, ends with
                // X removed and no missing-type message for X.
                for (ac in accounts) {
                    var otherAccountsStartData = 0L // 其它账目的开始时间
                    var otherAccountsEndTime = 0L // 其它账目的结束时间

                    if (AccountUtils.isAllowance(ac.accountsType)) {// 补助类型的账目右
                        // Allowance and type-16 accounts are expected to hold epoch-millisecond
                        // strings in both start and end fields here. toLong throws a
                        // NumberFormatException on any other text.
                        otherAccountsStartData = ac.accountsStartData.toLong()
                        otherAccountsEndTime = ac.accountsEndData.toLong()
                    } else if (ac.accountsType == 16) {
                        otherAccountsStartData = ac.accountsStartData.toLong()
                        // Same one-day reduction as for the current account, so two type-16 stays
                        // that meet on a check-out day do not overlap.
                        otherAccountsEndTime = if (DateUtils.sameDay(otherAccountsStartData, ac.accountsEndData.toLong())) {
                            ac.accountsEndData.toLong()
                        } else {
                            ac.accountsEndData.toLong() - 86400000L
                        }
                    } else {
                        otherAccountsStartData = DateUtils.getLongTime(ac.accountDate) // 开始时间
                        otherAccountsEndTime = DateUtils.getLongTime(ac.accountDate) // 结束时间
                    }

                    // 如果时间重叠 且 当前政策包含这些账目类型，则将其进行移除。
                    val notSelf = account != ac
                    // notSelf uses != (equals). staff_equal compares owner ids through the same
                    // AccountUtils.getStaffId used for the current account.
                    val staff_equal = AccountUtils.getStaffId(ac) == staffId
                    val isConverlap = DateUtils.cover(accountsStartData, accountsEndData, otherAccountsStartData, otherAccountsEndTime)
                    if (notSelf && staff_equal && isConverlap) {
                        if (accountsTypes.contains(ac.accountsType)) {
                            accountsTypes.remove(Integer.valueOf(ac.accountsType)) // 去除多余的账目。
                        }
                        if (accountPolicy != null && accountPolicy.excludeAccountsType != null) {
                            if (AccountUtils.arrayContains(accountPolicy.excludeAccountsType, ac.accountsType)) {
                                val string = context.getString(R.string.explain_include_conflict_account_type, AccountUtils.getAccountTypeNames(context, ac.accountsType).joinToString("、"))
                                if (!explain.contains(string)) {
                                    explain.add(string)
                                }
                            }
                        }
                    }
                }
                // 如果仍有多余的，则我们在说明中提示用户。
                if (accountsTypes.size > 0) {
                    if (apply?.destinations == null || apply.destinations.size <= 0) {
                        val include_account_names = AccountUtils.getAccountTypeNames(context, *accountsTypes.toIntArray()).joinToString(separator = "、")
                        val string = context.getString(R.string.explain_no_include_account_type, include_account_names)
                        if (!explain.contains(string)) {
                            explain.add(string)
                        }
                    }
                }
                // 判断币种类型
                if (TextUtils.isEmpty(account.currency3)) {
                    val string = context.getString(R.string.explain_save_account_again)
                    if (!explain.contains(string)) {
                        explain.add(string)
                    }
                }

                // 判断是否选择了城市
                if (TextUtils.isEmpty(account.depthPath)) {
                    val string = context.getString(R.string.explain_choose_city_again)
                    if (!explain.contains(string)) {
                        explain.add(string)
                    }
                }
                if (!TextUtils.isEmpty(account.companyId)) {
                    // This company is the account's own company and exists only inside this block.
                    // The allowance work-place check and the destination check further down use
                    // the outer company resolved from apply.companyId.
                    val company: Company? = PreferenceUtils.getInstance(context).getCompany(account.companyId)
                    if (company != null && company.companyBasicConfig != null) {
                        // 判断是否需要检查补助政策
                        if (AccountUtils.isAllowance(account!!.accountsType)) {
                            val benefitMode: String? = company.companyBasicConfig.subsidyMode
                            if (benefitMode != null) {
                                // Only the three subsidyMode values listed here run a check; any
                                // other value adds nothing. BEFORE_TIMESTAMP compares the account
                                // end with subsidyBeforeTimestamp. AFTER_TIMESTAMP compares the
                                // account end with the current time and subsidyBeforeTimestamp
                                // with the account start. BEFORE_TODAY compares the account end
                                // with the current time. A message is added when DateUtils.before
                                // returns -1.
                                when {
                                    TextUtils.equals(benefitMode, "BEFORE_TIMESTAMP") -> {
                                        val limit_subsidy_date = DateUtils.getLongTime(company.companyBasicConfig.subsidyBeforeTimestamp)
                                        if (DateUtils.before(account.accountsEndData.toLong(), limit_subsidy_date) == -1) {
                                            val string = context.getString(R.string.format_allowance_after_that_day_can_not_submit, DateUtils.getNidingFormat(limit_subsidy_date))// 在${endDay}之后的补助不可提交
                                            if (!explain.contains(string)) {
                                                explain.add(string)
                                            }
                                        }
                                    }
                                    TextUtils.equals(benefitMode, "AFTER_TIMESTAMP") -> {
                                        // The AFTER_TIMESTAMP branch also reads
                                        // subsidyBeforeTimestamp for its limit date. Both messages
                                        // format that date or the current day through
                                        // DateUtils.getNidingFormat.
                                        val limit_subsidy_date = DateUtils.getLongTime(company.companyBasicConfig.subsidyBeforeTimestamp)
                                        if (DateUtils.before(account.accountsEndData.toLong(), System.currentTimeMillis()) == -1) {
                                            val string = context.getString(R.string.allowance_after_today_can_not_submit)// 在今日之后的补助不可提交
                                            if (!explain.contains(string)) {
                                                explain.add(string)
                                            }
                                        }
                                        if (DateUtils.before(limit_subsidy_date, account.accountsStartData.toLong()) == -1) {
                                            val string = context.getString(R.string.format_allowance_not_in_range_can_not_submit, DateUtils.getNidingFormat(limit_subsidy_date))// 不在${endDay}的补助不可提交
                                            if (!explain.contains(string)) {
                                                explain.add(string)
                                            }
                                        }
                                    }
                                    TextUtils.equals(benefitMode, "BEFORE_TODAY") -> {
                                        if (DateUtils.before(account.accountsEndData.toLong(), System.currentTimeMillis()) == -1) {
                                            val string = context.getString(R.string.allowance_after_today_can_not_submit)// 在今日之后的补助不可提交
                                            if (!explain.contains(string)) {
                                                explain.add(string)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // When the company lists enabled types under "REIMBURSE_TRAVEL", the
                        // account type, mapped through AccountUtils.getAccountType, must be in
                        // that list. If the key is missing, any type passes.
                        if (company.companyBasicConfig.enabledAccountTypes != null) {
                            if (company.companyBasicConfig.enabledAccountTypes!!["REIMBURSE_TRAVEL"] != null) {
                                val arrayList = company.companyBasicConfig.enabledAccountTypes!!["REIMBURSE_TRAVEL"]!!
                                if (!arrayList.contains(AccountUtils.getAccountType(account.accountsType))) {
                                    val string = "·根据公司规定，不允许报销的账目类型"
                                    if (!explain.contains(string)) {
                                        explain.add(string)
                                    }
                                }
                            }
                        }
                    }

                }
                // 补助算是一个特殊情况。
                if (AccountUtils.isAllowance(account.accountsType)) {
                    // An allowance account is flagged when another allowance of the same type,
                    // with the same owner, overlaps its time range. Both accounts of such a pair
                    // get the message, since each one is checked against the whole list.
                    for (subsidy in subsidyList) {

                        val otherAccountsStartData: Long = subsidy.accountsStartData.toLong()
                        val otherAccountsEndTime: Long = subsidy.accountsEndData.toLong()
                        val notSelf = account != subsidy
                        val staff_equal = AccountUtils.getStaffId(subsidy) == staffId
                        val isConverlap = DateUtils.cover(accountsStartData, accountsEndData, otherAccountsStartData, otherAccountsEndTime)
                        if (notSelf && staff_equal && isConverlap) {
                            if (account!!.accountsType == subsidy.accountsType) {
                                val string = context.getString(R.string.explain_allowance_duplicate)// 同一个人在相同的时间内不能填写相同的补助
                                if (!explain.contains(string)) {
                                    explain.add(string)
                                }
                            }
                        }
                    }

                    // 如果严格要求填写人员的工作城市,则需要再去判定当前的城市是否与工作城市需要匹配
                    if (company != null && company!!.companyBasicConfig.strictEmployeeDependencySubsidy) {
                        for (staff in staffs!!) {
                            if (staffId == staff.staffId) {
                                //发现当前补助账目的所属人来自该申请单上。
                                //再去判定所填写的城市是否与工作城市相等。
                                if (staff.staffId == AccountUtils.getStaffId(account) && account.city.equals(staff.workPlace)) {
                                    val string = "·不能提交费用归属人的工作属地补助账目"
                                    if (!explain.contains(string)) {
                                        explain.add(string)
                                    }
                                }
                            }
                        }
                    }

                }
                // Runs only when the apply-level company enables applyTripCityInclusive and the
                // apply has destinations. Both the arrival and the departure paths must match some
                // destination path through checkApplyCityListIfContains.
                if (company != null && !CommonUtils.isListEmpty(apply?.destinations) && company!!.companyBasicConfig.applyTripCityInclusive) {
                    println("出差城市模式....")
                    println("账目信息" + account.accountsStartData)
                    println("账目信息" + account.accountsEndData)
                    println("测试类型：：：")

                    //判断账目城市与申请单城市是否匹配
                    var applyCityList = ArrayList<String>()
                    for (destination in apply!!.destinations) {
                        applyCityList.add(destination.path)
                    }
                    if (account.depthPath != null) {
                        if (!checkApplyCityListIfContains(applyCityList, account.depthPath)) {
                            val string = context.getString(R.string.explain_account_not_apply_travel_city)
                            if (!explain.contains(string)) {
                                explain.add(string) // 费用发生城市未在申请单上
                            }
                        }
                    }
                    if (account.departDepthPath != null) {
                        if (!checkApplyCityListIfContains(applyCityList, account.departDepthPath)) {
                            val string = context.getString(R.string.explain_account_not_apply_travel_city)
                            if (!explain.contains(string)) {
                                explain.add(string) // 费用发生城市未在申请单上
                            }
                        }
                    }
                }
                // Only accounts with at least one message and a non-null accountsId are put into
                // the result. A later account with the same id would replace the earlier entry.
                if (explain.size > 0 && account.accountsId != null) {
                    explains[account.accountsId!!] = explain
                }
            }
            return explains
        }
        // Returned when the accounts list is empty, which is distinct from the empty map given to
        // an authorized boss.
        return null
    }

    /**
     * 根据所选择的政策id，进行匹配。
     * 暂定所有数据都是唯一的，因为我们的id是唯一的。
     *
     * @param policies 所有政策列表
     * @param policyId 所选择的政策id
     * @return 匹配的政策
     */
    protected fun getPolicy(policies: ArrayList<AccountPolicy>, policyId: String?): AccountPolicy? {

        // An empty id or an empty list gives null without scanning.
        if (TextUtils.isEmpty(policyId) || CommonUtils.isListEmpty(policies))
            return null

        val results = ArrayList<AccountPolicy?>()
        for (policy in policies)
            if (policy!!.accountsPolicyId == policyId)
                results.add(policy)
        // All matches are gathered, but only the first one in list order is returned. An id with
        // no match gives null.
        return results.getOrNull(0)
    }

    /**
     * 根据账目的城市和人员的报销政策，进行匹配。
     *
     * @param policies      所有政策列表
     * @param selectAccount 所选择的账目
     * @return 匹配的政策
     */
    @SuppressLint("CheckResult")
    protected fun getPolicy(policies: ArrayList<AccountPolicy>, selectAccount: Account?, context: Context, staff: Staff?): AccountPolicy? {


        // Missing account, missing staff or an empty policy list gives null, so the caller moves
        // on to the next staff.
        if (selectAccount == null || staff == null || CommonUtils.isListEmpty(policies))
            return null

        // The city package comes from CacheDB by company, type and depart path, with
        // CityDBHelper's depthPath lookup as the fallback. This is the same lookup createExplain
        // makes before calling here.
        var cityPackageId = CacheDB.getInstance(context).queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(selectAccount.companyId, selectAccount.accountsType, selectAccount.departDepthPath)
        if (TextUtils.isEmpty(cityPackageId)) {
            cityPackageId = CityDBHelper.getInstance(context).getCategoryCityPackageIdByDepthPath(selectAccount.depthPath)
        }
        // First pass: keep policies with the staff's reimbursePolicyId, then the account's type,
        // then the found cityPackageId, and return the first of these. Example: staff policy P,
        // type T and city package C return the first P/T/C policy.
        if (!TextUtils.isEmpty(cityPackageId)) {
            val results = ArrayList<AccountPolicy?>()
            for (policy in policies)
                if (policy!!.reimbursePolicyId == staff.reimbursePolicyId)
                    results.add(policy)

            val resultsNew = ArrayList<AccountPolicy?>()
            for (policy in results)
                if (policy!!.accountsType == selectAccount.accountsType)
                    resultsNew.add(policy)


            val resultsNew2 = ArrayList<AccountPolicy?>()
            for (item in resultsNew) {
                if (item!!.cityPackageId == cityPackageId) {
                    resultsNew2.add(item)
                }
            }
            if (resultsNew2.isNotEmpty()) {
                return resultsNew2[0]
            }


        }
        // Reached when no city package was found or no policy matched it. The same policy-id and
        // type filters are applied, and then only policies without any cityPackageId are kept. A
        // P/T policy tied to another city is never returned.
        val results = ArrayList<AccountPolicy?>()

        for (policy in policies) {
            if (policy!!.reimbursePolicyId == staff.reimbursePolicyId) {
                results.add(policy)
            }
        }
        val resultsNew = ArrayList<AccountPolicy?>()
        for (policy in results)
            if (policy!!.accountsType == selectAccount.accountsType)
                resultsNew.add(policy)

        val resultsNew2 = ArrayList<AccountPolicy?>()

        for (policy in resultsNew) {
            if (policy!!.cityPackageId.isNullOrEmpty()) {

                resultsNew2.add(policy)
            }
        }

        // Returns the first city-free match, or null when none exists.
        return resultsNew2.getOrNull(0)
    }

}
