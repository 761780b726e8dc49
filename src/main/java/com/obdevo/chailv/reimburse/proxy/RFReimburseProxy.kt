/*
 * Applies reimbursement rules on top of DefaultReimburseProxy. check blocks submission with a
 * toast and CheckProxy.ERROR, while createExplain builds a map from account id to message lists.
 * Both read their inputs from a Bundle by fixed keys, and both use onlyLocalTraffic: check has it
 * show toasts, and createExplain has it collect messages into the map. The policies field is
 * shared state: check fills it only while it is null, createExplain always overwrites it, and
 * getAccountPolicy returns null until one of them has run.
 */
package com.obdevo.chailv.reimburse.proxy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.company.entity.BusinessPurposes
import com.obdevo.chailv.company.entity.Company
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.reimburse.entity.Reimburse
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.Constant
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import java.util.ArrayList
import java.util.HashMap

class RFReimburseProxy : DefaultReimburseProxy() {
    private var authSubsidy230LastDate: Long? = null
    var policies: java.util.ArrayList<AccountPolicy>? = null

    private var belongerId = ""

    /**
     * 账目类型属于 ACCOUNT_TRAFFIC_230 且日期不早于 trafficLastDate 时，用账目日期覆盖 trafficLastDate
     */
    private fun traffic230(account: Account, trafficLastDate: StringBuilder) {
        for (type in Constant.ACCOUNT_TRAFFIC_230) {
            if (type == account.accountsType) {
                val accountDate = account.accountDate
                if (DateUtils.getLongTime(accountDate) >= java.lang.Long.valueOf(trafficLastDate.toString())) {
                    trafficLastDate.replace(0, trafficLastDate.length, DateUtils.getLongTime(accountDate).toString())
                }
            }
        }
    }

    /**
     * The Bundle must hold delivery_entity and simple_data; if either key is missing, the non-null
     * cast throws before any rule runs.
     */
    override fun check(bundle: Bundle, context: Context): Int {
        val reimburse = bundle.getSerializable("delivery_entity") as Reimburse
        val staffs = bundle.getSerializable("simple_data") as ArrayList<Staff>
        // Exemption here comes from the company saved in preferences, not from the Bundle.
        val isAuthBoss = PreferenceUtils.getInstance(context).currentCompany.staff.isAuthBoss
        // Any actionType other than the literal that onlyLocalTraffic also tests needs an applyId
        // unless the current staff isAuthBoss. For example, a non-boss expense with an empty
        // applyId and a different actionType is rejected here.
        if ("\u5e02\u5185\u4ea4\u901a" != reimburse.actionType && TextUtils.isEmpty(reimburse.applyId)) {
            if (!isAuthBoss) {
                Toast.makeText(context,
                        "\u6839\u636e\u516c\u53f8\u653f\u7b56\uff0c\u5dee\u65c5\u8d39\u62a5\u9500\u5fc5\u987b\u5173\u8054\u51fa\u5dee\u7533\u8bf7",
                        Toast.LENGTH_SHORT).show()
                return CheckProxy.ERROR
            }
        }
        // A local-traffic expense without a linked application must pass onlyLocalTraffic. That
        // call is made with showToast set, so failures also show a toast.
        if ("\u5e02\u5185\u4ea4\u901a" == reimburse.actionType && TextUtils.isEmpty(reimburse.applyId)
                && !onlyLocalTraffic(reimburse, reimburse.accounts, context, bundle, null, null, true)) {
            return CheckProxy.ERROR
        }
        // A list already loaded by an earlier call is kept, so the policies in this Bundle are
        // ignored after the first load.
        if (policies == null) {
            policies = bundle.getSerializable("policies") as ArrayList<AccountPolicy>
        }
        // Reached only when the rules above pass; the final result is whatever the parent check
        // returns.
        return super.check(bundle, context)
    }

    override fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>? {
        // Unlike check, this always replaces policies, so getAccountPolicy then uses this Bundle's
        // list.
        policies = bundle.getSerializable("policies") as ArrayList<AccountPolicy>
        val accounts = bundle.getSerializable("accounts") as ArrayList<Account>
        val applyProcesses = bundle.getSerializable("applyProcesses") as ArrayList<*>?
        CommonUtils.isListEmpty(applyProcesses)
        val staff = bundle.getSerializable("staff") as Staff?
        val businessPurpose = bundle.getSerializable("businessPurpose") as BusinessPurposes?
        val expense = bundle.getSerializable("expense") as Reimburse?
        if (staff != null && staff.isAuthBoss) {
            return HashMap(0)
        }
        val errorMap = super.createExplain(bundle, context)
        if (!CommonUtils.isListEmpty(accounts)) {
            // For any actionType other than the local-traffic literal, onlyLocalTraffic returns
            // false at once and adds nothing. Otherwise it merges each account's messages into
            // errorMap, and a true result means every account passed, so the allowance checks are
            // skipped.
            if (onlyLocalTraffic(expense, accounts, context, bundle, errorMap, ArrayList(), false)) {
                return errorMap
            }
            val allowances = accounts.filter { AccountUtils.isAllowance(it.accountsType) }
            for (allowance in allowances) {
                val accountPolicy = getPolicy(policies!!, allowance.accountPolicyId)
                // An existing list for this account is reused, so new messages are appended after
                // those from the parent and from the local-traffic rule.
                val errors = if (errorMap!!.containsKey(allowance.accountsId)) errorMap[allowance.accountsId] else ArrayList()
                val days = DateUtils.getCalendarDay(allowance.accountsStartData.toLong(), allowance.accountsEndData.toLong())
                if (accountPolicy != null) {
                    isRFSubsidy230(bundle, context, accounts, accountPolicy, allowance, errors, false)
                    val isRfCompany = !TextUtils.isEmpty(allowance.companyId) && "20010" == allowance.companyId
                    if (accountPolicy.displayName.startsWith("\u5305\u5e72") && days == 1
                            && allowance.accountsType == 1801 && isRfCompany) {
                        val hotels = accounts.filter {
                            it.accountsType == 16 && AccountUtils.getStaffId(allowance) == AccountUtils.getStaffId(it)
                        }
                        // 是否存在与补助日相接的酒店账目
                        hotels.any {
                            val hotelAllowanceDay = DateTime.now().withZone(DateTimeZone.forID("Etc/GMT-8"))
                                    .withMillis(allowance.accountsEndData.toLong()).toLocalDate()
                            val hotelStart = DateTime.now().withZone(DateTimeZone.forID("Etc/GMT-8"))
                                    .withMillis(it.accountsStartData.toLong()).toLocalDate()
                            var hotelEnd = DateTime.now().withZone(DateTimeZone.forID("Etc/GMT-8"))
                                    .withMillis(it.accountsEndData.toLong()).toLocalDate()
                            if (Days.daysBetween(hotelStart, hotelEnd).days == 0) {
                                hotelEnd = hotelEnd.plusDays(1)
                            }
                            hotelAllowanceDay.isEqual(hotelEnd)
                                    || (hotelAllowanceDay.isBefore(hotelStart)
                                    && Days.daysBetween(hotelAllowanceDay, hotelStart).days == 1)
                        }
                    }
                    if (!TextUtils.isEmpty(allowance.companyId) && AccountUtils.isAllowance(allowance.accountsType)) {
                        val company: Company = PreferenceUtils.getInstance(context).getCompany(allowance.companyId)
                        if (company.companyBasicConfig != null) {
                            company.companyBasicConfig.subsidyMode == "BEFORE_TODAY"
                        }
                    }
                    if (businessPurpose != null) {
                        // The message is added only when the purpose has an id, the policy lists
                        // allowed ids, and that id is not among them. For example, with allowed
                        // ids A and B, purpose C adds the message, purpose A does not, and an
                        // empty allowed list adds nothing. The contains check keeps the message
                        // from appearing twice.
                        if (!CommonUtils.isTextEmpty(businessPurpose.businessPurposesId)
                                && !CommonUtils.isListEmpty(accountPolicy.businessPurposesIds)
                                && !accountPolicy.businessPurposesIds.contains(businessPurpose.businessPurposesId)) {
                            val noAccountType = context.getString(R.string.explain_allowance_no_account_type)
                            if (!errors!!.contains(noAccountType)) {
                                errors.add(noAccountType)
                            }
                        }
                    }
                }
                // Empty lists are not stored, so accounts without problems get no key in the map.
                if (errors!!.size > 0) {
                    errorMap[allowance.accountsId] = errors
                }
            }
        }
        return errorMap
    }

    /**
     * Returns the first policy whose accountsPolicyId equals the account's. It returns null when
     * the account has no policy id, or when policies has not been loaded or is empty.
     */
    override fun getAccountPolicy(account: Account): AccountPolicy? {
        if (!TextUtils.isEmpty(account.accountPolicyId) && !CommonUtils.isListEmpty(policies)) {
            return policies?.filter { it.accountsPolicyId == account.accountPolicyId }?.firstOrNull()
        }
        return null
    }

    /**
     * expense for local city traffic
     */
    protected fun onlyLocalTraffic(expense: Reimburse?, accounts: List<Account>?, context: Context, bundle: Bundle, errorMap: HashMap<String, ArrayList<String>>?, errors: ArrayList<String>?, showToast: Boolean): Boolean {
        var isOnlyLocalTraffic = false
        //市内交通：只能包含专车订单，且消费城市须与费用归属人的工作地相符
        if (!CommonUtils.isListEmpty(accounts)
                && "\u5e02\u5185\u4ea4\u901a" == expense?.actionType) {
            // Owners are looked up under the staffs key, which differs from the simple_data key
            // read by check; without it no workPlace is found.
            val staffs = bundle.getSerializable("staffs") as ArrayList<Staff>?
            isOnlyLocalTraffic = true
            for (account in accounts!!) {
                // An empty oid fails the account with the first message and skips the city check
                // for that account.
                if (CommonUtils.isTextEmpty(account.oid)) {
                    if (errors != null && !errors.contains("\u00b7\u5305\u542b\u975e\u4e13\u8f66\u8ba2\u5355\u8d26\u76ee")) {
                        errors.add("\u00b7\u5305\u542b\u975e\u4e13\u8f66\u8ba2\u5355\u8d26\u76ee")
                    }
                    if (showToast) {
                        Toast.makeText(context, "\u5305\u542b\u975e\u4e13\u8f66\u8ba2\u5355\u8d26\u76ee", Toast.LENGTH_SHORT).show()
                    }
                    isOnlyLocalTraffic = false
                } else {
                    val city = account.city
                    var belongerWorkPlace: String? = null
                    if (staffs != null) {
                        var staff: Staff? = null
                        for (candidate in staffs) {
                            // The first staff whose staffId equals the account's owner id supplies
                            // the workPlace.
                            if (candidate.staffId == AccountUtils.getStaffId(account)) {
                                staff = candidate
                                break
                            }
                        }
                        if (staff != null) {
                            belongerWorkPlace = staff.workPlace
                        }
                    }
                    // Matching is by substring: a workPlace of Shanghai passes for a city of
                    // Shanghai City but fails for Beijing.
                    if (!city.contains("$belongerWorkPlace")) {
                        if (errors != null && !errors.contains("\u00b7\u8d39\u7528\u5f52\u5c5e\u4eba\u7684\u5de5\u4f5c\u5f52\u5c5e\u5730\u4e0e\u5f53\u524d\u8d26\u76ee\u7684\u6d88\u8d39\u57ce\u5e02\u4e0d\u7b26")) {
                            errors.add("\u00b7\u8d39\u7528\u5f52\u5c5e\u4eba\u7684\u5de5\u4f5c\u5f52\u5c5e\u5730\u4e0e\u5f53\u524d\u8d26\u76ee\u7684\u6d88\u8d39\u57ce\u5e02\u4e0d\u7b26")
                        }
                        if (showToast) {
                            Toast.makeText(context,
                                    "\u8d39\u7528\u5f52\u5c5e\u4eba\u7684\u5de5\u4f5c\u5f52\u5c5e\u5730\u4e0e\u5f53\u524d\u8d26\u76ee\u7684\u6d88\u8d39\u57ce\u5e02\u4e0d\u7b26",
                                    Toast.LENGTH_SHORT).show()
                        }
                        isOnlyLocalTraffic = false
                    } else if (account.accountsType != 22) {
                        isOnlyLocalTraffic = false
                    }
                }
                // This account's errors are added to those already recorded for its id, and the
                // list is emptied for the next account.
                if (!CommonUtils.isListEmpty(errors) && errors != null && errorMap != null) {
                    errorMap.getOrPut(account.accountsId) { ArrayList() }.addAll(errors)
                    errors.clear()
                }
            }
        }
        return isOnlyLocalTraffic
    }

    fun isRFSubsidy230(bundle: Bundle, context: Context, accounts: ArrayList<Account>, accountPolicy: AccountPolicy, allowance: Account, errors: ArrayList<String>?, showToast: Boolean) {
    }

}
