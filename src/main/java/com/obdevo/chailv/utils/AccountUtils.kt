/*
 * Stateless helpers for expense Account records: they turn numeric account type codes into string
 * resource ids, drawables, dictionary keys and display text, format and parse money, build
 * list-item strings, test an account against an AccountPolicy, attach a Customer and total
 * amounts. Codes 9–17 and 19–22 are single expense kinds, while 18 and 1800–1899 count as
 * allowances. Amount choice goes through getAccountMoney and owner matching through getStaffId, so
 * sums, formatting and staff filters resolve an account the same way. The only stored value is the
 * compiled REG pattern, which getConsumer uses; nothing is cached between calls.
 */
package com.obdevo.chailv.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.account.entity.Customer
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.company.policy.AccountPolicy
import com.obdevo.chailv.staff.entity.Staff

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.ParseException

object AccountUtils {
    /**
     * 例如[ArrayContainsSeat]([hmm,二等座,一等座],[二等座]，则为true
     */
    @JvmStatic
    fun arrayContainsSeat(list: ArrayList<String>?, string: String?): Boolean {
        // When the text has "舱" and is longer than three characters, only the three characters
        // ending at "舱" are compared. For example "头等舱折扣" becomes "头等舱". Shorter text is compared
        // whole.
        if (list != null && list.size > 0 && string != null && string.indexOf("舱") != -1) {
            if (string.length > 3) {
                val index = string.indexOf("舱") + 1
                return list.contains(string.substring(index - 3, index))
            }
            return list.contains(string)
        }
        // A null or empty list always gives false; without "舱" this is a plain contains, so a null
        // string matches only a null element.
        return list != null && list.size > 0 && list.contains(string)
    }

    /**
     * True only when the list is non-empty and every accountsType equals type; result marks the
     * first mismatch and stops the loop. A null or empty list gives false.
     */
    fun allSameType(type: Int, list: ArrayList<Account>?): Boolean {
        var result = false
        if (list != null && list.size > 0) {
            for (account in list) {
                if (account.accountsType != type) {
                    result = true
                    break
                }
            }
            return !result
        }
        return false
    }

    /**
     * A null or empty list gives false instead of throwing.
     */
    fun <T> arrayContains(list: ArrayList<T>?, t: T): Boolean {
        var result = false
        if (list != null && list.size > 0) {
            result = list.contains(t)
        }
        return result
    }

    /**
     * With isCorp true, only accounts whose isCorpAccounts is false are kept; with isCorp false,
     * all accounts are kept. The result is true when any kept account has the given type and
     * getStaffId equals staffId. The comparison is null-safe, so a null staffId matches accounts
     * without an owner id.
     */
    fun containsType(staffId: String?, type: Int, list: ArrayList<Account>?, isCorp: Boolean): Boolean {
        var result = false
        if (list != null && list.size > 0) {
            val accounts: MutableList<Account> = ArrayList<Account>()
            for (account in list) {
                if (if (isCorp) !account.isCorpAccounts else true) {
                    accounts.add(account)
                }
            }
            if (accounts.isNotEmpty()) {
                for (account in accounts) {
                    if (account.accountsType == type && staffId == getStaffId(account)) {
                        result = true
                        break
                    }
                }
            }
        }
        return result
    }

    /**
     * An empty or null currency3 selects accountsSumMoney; otherwise accountsSumMoney3 is used.
     * The sums and getFormatMoney(Account) all rely on this choice.
     */
    fun getAccountMoney(account: Account): Double {
        return if (TextUtils.isEmpty(account.currency3)) {
            account.accountsSumMoney
        } else {
            account.accountsSumMoney3
        }
    }

    /**
     * Codes of 1800 and above collapse by integer division, so 1802 becomes 18. Smaller codes pass
     * through unchanged.
     */
    fun getAccountType(reportType: Int): Int {
        return if (reportType >= 1800) {
            reportType / 100
        } else reportType
    }

    /**
     * Returns one label per argument, in argument order. Any code not listed, for example 20, gets
     * the type_allowance label. Code 13 uses type_local_traffic here, while getType uses
     * type_traffic.
     */
    fun getAccountTypeNames(context: Context, vararg types: Int): Array<String> {
        val list: MutableList<String> = java.util.ArrayList(types.size)
        for (type in types) {
            val name = when (type) {
                9 -> context.getString(R.string.type_ship)
                10 -> context.getString(R.string.type_plane)
                11 -> context.getString(R.string.type_train)
                12 -> context.getString(R.string.type_self_driving)
                13 -> context.getString(R.string.type_local_traffic)
                14 -> context.getString(R.string.type_coach)
                15 -> context.getString(R.string.type_food)
                16 -> context.getString(R.string.type_stay)
                17 -> context.getString(R.string.type_other)
                18 -> context.getString(R.string.allowance_name_normal)
                19 -> context.getString(R.string.type_company_car)
                1800 -> context.getString(R.string.allowance_name_food)
                1801 -> context.getString(R.string.allowance_name_stay)
                1802 -> context.getString(R.string.allowance_name_traffic)
                1803 -> context.getString(R.string.allowance_name_business)
                else -> context.getString(R.string.type_allowance)
            }
            list.add(name)
        }
        return list.toTypedArray()
    }

    /**
     * Returns a resource id, not text. Codes other than 1800–1803, including 18, map to
     * allowance_name_normal.
     */
    fun getAllowanceTypeName(type: Int): Int {
        return when (type) {
            1800 -> R.string.allowance_name_food
            1801 -> R.string.allowance_name_stay
            1802 -> R.string.allowance_name_traffic
            1803 -> R.string.allowance_name_business
            else -> R.string.allowance_name_normal
        }
    }

    /**
     * 公司支付的账目从备注括号内分隔符之后的部分取出消费人
     */
    fun getConsumer(account: Account): String {
        // Only corporate accounts with non-empty remarks are read. REG finds the first bracketed
        // run, which is split on '-', '|' or '：'. The second piece loses its ')'. For example
        // remarks "报销(abc-def)" give "def". In every other case the result is "".
        if (account.isCorpAccounts && !CommonUtils.isTextEmpty(account.accountsRemarks)) {
            val match = REG.find(account.accountsRemarks!!)
            if (match != null) {
                val temp = match.groupValues[0]
                return Regex("[-|：]").split(
                    temp, 0
                )[1].replace(")", "")
            }
        }
        return ""
    }

    /**
     * 根据类型，生成易读Tittle
     */
    fun getExpenseTitle(account: Account): String {
        // Codes 9–14 and 19–22 join the raw start and end fields with "--". Code 16 parses both
        // fields as Long for DateUtils.getSimpleDate, so non-numeric fields throw
        // NumberFormatException. All other codes show the description.
        return when (account.accountsType) {
            9,
            10,
            11,
            12,
            13,
            14,
            19,
            20,
            21,
            22 -> "${account.accountsStartData}--${account.accountsEndData}"
            16 -> String.format(
                "%s--%s", DateUtils.getSimpleDate(account.accountsStartData.toLong()),
                DateUtils.getSimpleDate(account.accountsEndData.toLong())
            )
            else -> account.accountsDescription
        }
    }

    /**
     * The pattern always prints two decimals and at least one integer digit, without grouping. It
     * uses DecimalFormat's default HALF_EVEN rounding, so 3.5 gives "3.50" and 0.125 gives "0.12".
     */
    fun getFormatMoney(money: Double): String {
        val df = DecimalFormat("##0.00")
        return df.format(money)
    }

    fun getFormatMoney(account: Account): String {
        return getFormatMoney(getAccountMoney(account))
    }

    /**
     * A day count of 0 is shown as 0.5. The spans start at index 3, just after "已入住", and end
     * before the final '天', so only the number is coloured and sized 14dp. For example "已入住2天"
     * styles [3,4), and "已入住0.5天" styles [3,6).
     */
    fun getHotelDay(account: Account): SpannableStringBuilder {
        val day = DateUtils.getDaysBetween(
            account.accountsStartData.toLong(),
            account.accountsEndData.toLong()
        )
        val builder = SpannableStringBuilder(
            "已入住" + (if (day != 0) day else 0.5) + '天'
        )
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF1E88E5")), 3,
            builder.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(14, true), 3,
            builder.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return builder
    }

    fun getHotelMoney(account: Account): String {
        // The day count comes from the same DateUtils.getDaysBetween call as getHotelDay. divide
        // keeps the dividend's scale of 2, so 100.00 over 3 days gives "33.33/每天".
        val day = DateUtils.getDaysBetween(
            account.accountsStartData.toLong(),
            account.accountsEndData.toLong()
        )
        // accountsSumMoney3 is rounded half-even to two decimals before dividing. A same-day stay
        // divides by 1; e.g. 300.00 over 2 days gives
        // "150.00/每天".
        return BigDecimal(account.accountsSumMoney3.toString()).setScale(2, RoundingMode.HALF_EVEN).divide(
            if (day != 0) java.math.BigDecimal.valueOf(
                day.toLong()
            ) else java.math.BigDecimal.valueOf(1), RoundingMode.HALF_EVEN
        ).toString() +
                "/每天"
    }

    /**
     * The start field picks the branch. When it is empty, the description is used. When it is all
     * digits, the description is used, or auditInfo if the description is empty. Any other start
     * text yields "start--end".
     */
    fun getItemMainData(account: Account): String? {
        var type: String? = null
        if (TextUtils.isEmpty(account.accountsStartData)) {
            type = account.accountsDescription
        } else if (TextUtils.isDigitsOnly(account.accountsStartData)) {
            type =
                if (!TextUtils.isEmpty(account.accountsDescription)) {
                    account.accountsDescription
                } else {
                    account.auditInfo
                }
        } else {
            type = "${account.accountsStartData}--${account.accountsEndData}"
        }
        // Still empty after the branch, the result becomes getType's resource id written out with
        // toString().
        if (TextUtils.isEmpty(type)) {
            type = getType(account).toString()
        }
        return type
    }

    /**
     * Uses the same three-way split on the start field as getItemMainData. Any exception from
     * DateUtils is printed and turned into "".
     */
    fun getItemSubData(account: Account): String? {
        return try {
            if (TextUtils.isEmpty(account.accountsStartData)) {
                DateUtils.getAccountDATA(account.accountDate)
            } else if (TextUtils.isDigitsOnly(account.accountsStartData)) {
                // A null or empty city becomes "", so the result is "range " with a trailing space
                // rather than containing "null".
                var city: String = ""   //城市
                if (!TextUtils.isEmpty(account.city)) {
                    city = account.city
                }
                var range: String? = null   //日期范围
                range = DateUtils.getAccountRangeDate(
                    account.accountsStartData,
                    account.accountsEndData
                )
                String.format(
                    "%s %s",
                    range,
                    city
                )
            } else {
                var info: String = ""
                if (!TextUtils.isEmpty(account.auditInfo)) {
                    info = account.auditInfo
                }
                String.format(
                    "%s %s",
                    DateUtils.getAccountDATA(account.accountDate),
                    info
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * For codes 9, 10, 11 and 14 the end field itself is returned as the location. Codes 12, 15
     * and 17 have no location and return null. Everything else uses city.
     */
    fun getLocation(account: Account): String? {
        return when (account.accountsType) {
            10, 11, 14, 9 -> account.accountsEndData
            12, 15, 17 -> null
            else -> account.city
        }
    }

    /**
     * Maps a package id to a provider display name; unknown ids give "".
     */
    fun getProviderName(packageId: String): String {
        return when (packageId) {
            "net.niding" -> "你定旅行网"
            "com.szzc" -> "神州专车"
            "com.ctrip" -> "携程"
            else -> ""
        }
    }

    /**
     * Filters by exact type and resolved staff id, like containsType but without the corporate
     * filter. Each match becomes {"startDate","endDate"} via DateUtils.getNidingFormat. Start and
     * end must parse as Long, or NumberFormatException escapes. No match gives an empty array.
     */
    fun getRangeByType(staffId: String?, type: Int, list: ArrayList<Account>?): JsonArray {
        val json = JsonArray()
        if (list != null && list.size > 0) {
            val accounts: MutableList<Account> = ArrayList<Account>()
            for (account in list) {
                if (account.accountsType == type && staffId == getStaffId(account)) {
                    accounts.add(account)
                }
            }
            for (account in accounts) {
                val jsonObject = JsonObject()
                jsonObject.addProperty(
                    "startDate",
                    DateUtils.getNidingFormat(account.accountsStartData.toLong())
                )
                jsonObject.addProperty(
                    "endDate",
                    DateUtils.getNidingFormat(account.accountsEndData.toLong())
                )
                json.add(jsonObject)
            }
        }
        return json
    }

    /**
     * The first customer's staffId wins over account.staffId. The account's own id is used only
     * when customerList is empty per CommonUtils or its first entry is null.
     */
    fun getStaffId(account: Account): String? {
        val customer = if (CommonUtils.isListEmpty(account.customerList)) {
            null
        } else {
            account.customerList[0]
        }
        return if (customer != null) {
            customer.staffId
        } else {
            account.staffId
        }
    }

    /**
     * Prefixes the currency sign to the same two-decimal form, e.g. 12.3 gives "¥12.30".
     */
    fun getSymbolMoney(money: Double): String {
        val df = DecimalFormat("¥##0.00")
        return df.format(money)
    }

    /**
     * Input must start with "¥", or ParseException is caught and -1.0 is returned. That sentinel
     * cannot be told apart from a parsed value of -1.
     */
    fun getSymbolMoney(moneyStr: String): Double {
        val df = DecimalFormat("¥##0.00")
        try {
            return df.parse(moneyStr).toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return -1.0
    }

    fun getType(account: Account): Int {
        return getType(account.accountsType)
    }

    /**
     * Returns a string resource id. Codes 20–22 and any other unlisted code fall to type_other,
     * although getTypeImage gives 20–22 the company-car icon.
     */
    fun getType(type: Int): Int {
        return when (type) {
            9 -> R.string.type_ship
            10 -> R.string.type_plane
            11 -> R.string.type_train
            12 -> R.string.type_self_driving
            13 -> R.string.type_traffic
            14 -> R.string.type_coach
            15 -> R.string.type_food
            16 -> R.string.type_stay
            17 -> R.string.type_other
            19 -> R.string.type_company_car
            18 -> R.string.type_allowance
            // The 1800–1803 allowance sub-types share the allowance label.
            1800, 1801, 1802, 1803 -> R.string.type_allowance
            else -> R.string.type_other
        }
    }

    fun getTypeImage(account: Account): Int {
        return getTypeImage(account.accountsType)
    }

    /**
     * Codes 19–22 share the company-car drawable. 18, the 1800s and any other code fall to the
     * coins drawable.
     */
    fun getTypeImage(type: Int): Int {
        return when (type) {
            9 -> R.drawable.new_acct_ship
            10 -> R.drawable.new_acct_airplane
            11 -> R.drawable.new_acct_train
            12 -> R.drawable.new_acct_driver
            13 -> R.drawable.new_acct_subway
            14 -> R.drawable.new_acct_bus
            15 -> R.drawable.new_acct_eat
            16 -> R.drawable.new_acct_hotel
            17 -> R.drawable.new_acct_more
            19, 20, 21, 22 -> R.drawable.new_acct_company_car
            else -> R.drawable.new_acct_coins
        }
    }

    /**
     * Same grouping as getTypeImage, using the selected-state drawables.
     */
    fun getSelectImage(type: Int): Int {
        return when (type) {
            9 -> R.drawable.new_acct_select_ship
            10 -> R.drawable.new_acct_select_airplane
            11 -> R.drawable.new_acct_select_train
            12 -> R.drawable.new_acct_select_driver
            13 -> R.drawable.new_acct_select_subway
            14 -> R.drawable.new_acct_select_bus
            15 -> R.drawable.new_acct_select_eat
            16 -> R.drawable.new_acct_select_hotel
            17 -> R.drawable.new_acct_select_more
            19, 20, 21, 22 -> R.drawable.new_acct_select_company_car
            else -> R.drawable.new_acct_select_coins
        }
    }

    /**
     * Only codes 10, 11, 13, 14 and 16 have an invoice dictionary key; every other code gives "".
     */
    fun getAccountDictType(type: Int): String {
        return when (type) {
            10 -> "invoice_type_flight"
            11 -> "invoice_type_train"
            13 -> "invoice_type_taxi"
            14 -> "invoice_type_longdistancebus"
            16 -> "invoice_type_hotel"
            else -> ""
        }
    }

    /**
     * Only "ONCE" means one-off; any other unit string, including an unknown one, is treated as
     * per day.
     */
    fun getUnit(unitType: String): String {
        return when (unitType) {
            "ONCE" -> "一次性"
            else -> "每天"
        }
    }

    /**
     * && binds tighter than ||, so this is 18 or the range 1800–1899 inclusive.
     */
    fun isAllowance(type: Int): Boolean {
        return type == 18 || 1800 <= type && 1899 >= type
    }

    /**
     * A null policy or account never counts as exceeding. Policy type 0 checks the seat. Type 1
     * checks amount. Any other type returns false.
     */
    fun isExceed(policy: AccountPolicy?, account: Account?): Boolean {
        if (policy == null || account == null) {
            return false
        } else {
            println("account.auditInfo值是::::::" + account.auditInfo)
            return when (policy.policyType) {
                0 -> {
                    // A null seatList never exceeds. An empty seatList always exceeds, because
                    // arrayContainsSeat returns false for an empty list.
                    if (policy != null && policy.seatList != null && !arrayContainsSeat(policy.seatList,account.auditInfo)) {
                        true
                    } else {
                        false
                    }
                }
                1 -> {
                    when (policy.unitType) {
                        "ONCE" -> if (CurrencyUtils.compareTo(
                                account.accountsSumMoney2,
                                policy.value
                            ) <= 0
                        ) false else true
                        else -> {
                            // Both fields must parse as Long, or NumberFormatException propagates
                            // out of isExceed.
                            val startDate = account.accountsStartData.toLong()
                            val endDate = account.accountsEndData.toLong()
                            // Allowances count calendar days and other types count duration days.
                            // A zero count is raised to 1 so the per-day limit applies at least
                            // once. For example a limit of 200 over 3 days allows 600, so 650
                            // exceeds.
                            var days = if (isAllowance(account.accountsType)) {
                                DateUtils.getCalendarDay(startDate, endDate)
                            } else {
                                DateUtils.getDurationDay(startDate, endDate)
                            }
                            if (days == 0) {
                                days = 1
                            }
                            if (CurrencyUtils.compareTo(
                                    account.accountsSumMoney2,
                                    CurrencyUtils.multiply(policy.value, days.toDouble())
                                ) <=
                                0
                            ) false else true
                        }
                    }
                }
                else -> false
            }
        }
    }

    /**
     * True only for 1801 and 1802.
     */
    fun isSubsidyCommitted(type: Int): Boolean {
        return 1801 <= type && 1802 >= type
    }

    /**
     * Covers 9–14 and 19–22, so 15–18 and the 1800s are not traffic.
     */
    fun isTraffic(type: Int): Boolean {
        return 9 <= type && 14 >= type || 19 <= type && 22 >= type
    }

    /**
     * Parses a plain number without the currency sign. DecimalFormat.parse reads a leading number,
     * so trailing text is ignored. Unparseable input gives -1.0.
     */
    fun parseFormatMoney(moneyStr: String): Double {
        val df = DecimalFormat("##0.00")
        try {
            return df.parse(moneyStr).toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return -1.0
    }

    /**
     * The four-decimal pattern affects only formatting. Parsing does not limit fraction digits, so
     * "1.23456" parses fully.
     */
    fun parseFormatRateMoney(moneyStr: String): Double {
        val df = DecimalFormat("##0.0000")
        try {
            return df.parse(moneyStr).toDouble()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return -1.0
    }

    /**
     * Replaces any existing customerList with one customer carrying the staff's id. The same
     * account object is returned, or null when account is null.
     */
    fun setCustomer(account: Account?, staff: Staff?): Account? {
        if (account != null && staff != null) {
            val list = ArrayList<Customer?>()
            val customer = Customer()

            customer.staffId = staff.staffId
            list.add(customer)
            account.customerList = list
        }
        return account
    }

    /**
     * Source 1 uses the traveller's bindId. Other sources use defaultStaffId, and source 2 also
     * sets isException and keeps the traveller on the customer. The account is changed in place.
     */
    fun setCustomer(account: Account?, traveller: Traveller?, defaultStaffId: String): Unit {
        if (account != null && traveller != null) {
            val list = ArrayList<Customer?>()
            val customer = Customer()
            if (traveller.source == 1) {
                customer.staffId = traveller.bindId
            } else {
                customer.staffId = defaultStaffId
                if (traveller.source == 2) {
                    customer.isException = true
                    customer.traveller = traveller
                }
            }
            list.add(customer)
            account.customerList = list
        }
    }

    /**
     * Adds getAccountMoney for each account without checking currency. A null or empty list gives
     * 0.0.
     */
    fun sum(list: ArrayList<Account>?): Double {
        var sum = 0.0
        if (CommonUtils.isListEmpty(list)) {
            return sum
        }
        for (account in list!!) {
            sum += getAccountMoney(account)
        }
        return sum
    }

    /**
     * isCorp true totals corporate accounts and false totals personal ones. The explicit null
     * check lets Kotlin smart-cast list for the loop.
     */
    fun sumCorp(list: ArrayList<Account>?, isCorp: Boolean): Double {
        var sum = 0.0
        if (CommonUtils.isListEmpty(list) || list == null) {
            return sum
        }
        val accounts = ArrayList<Account>()
        for (account in list) {
            if (isCorp && account.isCorpAccounts || !isCorp && !account.isCorpAccounts) {
                accounts.add(account)
            }
        }
        for (account in accounts) {
            sum += getAccountMoney(account)
        }
        return sum
    }

    /**
     * Gives the same total as sumCorp(list, false).
     */
    fun sumPersonal(list: ArrayList<Account>?): Double {
        var sum = 0.0
        if (CommonUtils.isListEmpty(list)) {
            return sum
        }
        for (account in list!!) {
            if (!account.isCorpAccounts) {
                sum += getAccountMoney(account)
            }
        }
        return sum
    }

    /**
     * Matches a bracketed run with no whitespace that contains at least one '-', '|' or '：'
     * separator, which getConsumer then splits on.
     */
    private val REG: Regex = Regex("""\([\w]*[.\w+]*[_\S+]*[-|：][\S]*\)""")

}
