/*
 * Stateless helpers on one object that turn numeric codes from orders, approvals, travellers and
 * trains into display strings or drawable and color resource ids, and derive a few values from
 * entities. getState resolves an approval status from a process list by deduplicating entries
 * through compare, which ranks copies by start time, end time and a small weight from getOrder.
 * The three bank lookups each read and parse the local_card_bin.json asset on every call and keep
 * nothing between calls. isTextEmpty and isListEmpty are the null-and-empty guards used by several
 * other helpers. localLogout clears preferences and the cached databases before finishing the
 * calling activity.
 */
package com.obdevo.chailv.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.applyFor.ProcessComparator
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.applyFor.entity.DictData
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.base.BaseProcess
import com.obdevo.chailv.base.CustomApplication
import com.obdevo.chailv.booking.entity.AirPort
import com.obdevo.chailv.booking.entity.Train
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.db.DBHelper
import com.obdevo.chailv.order.entity.HotelOrder
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.reimburse.entity.CheckProcess
import com.obdevo.chailv.setting.entity.BankEntity
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.toolkit.invoice.entity.Invoice
import com.obdevo.chailv.user.activity.LoginActivity

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.ParseException
import java.util.Arrays
import java.util.Collections
import java.util.Locale

/**
 * 常用字符串判断帮助类
 */
object CommonUtils {

    //复杂情况下对比，哪个更靠后
    private fun compare(process1: BaseProcess, process2: BaseProcess): Boolean {
        // The processes are round-tripped through Gson so that the endTime back-fill below changes
        // only throwaway copies, never the caller's objects.
        val gson = Gson()
        val copy1: BaseProcess = gson.fromJson(gson.toJson(process1), BaseProcess::class.java)
        val copy2: BaseProcess = gson.fromJson(gson.toJson(process2), BaseProcess::class.java)

        // A missing endTime is treated as equal to startTime, so a step that is still open still
        // gets a comparable sum.
        if (TextUtils.isEmpty(copy1.endTime)) {
            copy1.endTime = copy1.startTime
        }
        if (TextUtils.isEmpty(copy2.endTime)) {
            copy2.endTime = copy2.startTime
        }
        // The ranking sums endTime, startTime and the state weight. The weight is at most 2, so it
        // only decides between entries whose times are equal or within a couple of milliseconds.
        // Example: identical times with states 2 and 0 add 2 and 1, so the rejected entry counts
        // as later.
        val value1 = DateUtils.getLongTime(copy1.endTime) + DateUtils.getLongTime(copy1.startTime) + getOrder(copy1.state)
        val value2 = DateUtils.getLongTime(copy2.endTime) + DateUtils.getLongTime(copy2.startTime) + getOrder(copy2.state)
        return value1 > value2
    }

    /**
     * Weight used by compare: state 0 adds 1, state 2 adds 2, and every other state adds 0.
     */
    private fun getOrder(state: Int): Int {
        return when (state) {
            0 -> 1
            2 -> 2
            else -> 0
        }
    }

    /**
     * 将数组转成ArrayList类型
     */
    fun arrayToList(ss: Array<String>?): ArrayList<String>? {
        // A null or empty array gives null rather than an empty list, so callers must handle null.
        return if (ss == null || ss.isEmpty()) {
            null
        } else ArrayList(Arrays.asList(*ss))
    }

    fun copyToClipBoard(context: Context, title: String, content: String) {
        // Nothing is written when title or content is empty, and the previous clipboard contents
        // stay in place.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(title, content))
        }
    }

    /**
     * 获取证件号后四位
     */
    fun createIdLastFour(item: Traveller): String {
        // IDs of four characters or fewer are returned whole; "110101199001011234" gives "1234".
        val ss = if (item.idNumber.length > 4) item.idNumber.substring(item.idNumber.length - 4) else item.idNumber
        return ss
    }

    /**
     * Without idList the label comes from idType alone: 1 yields 护照, 2 and 3 the two permit names,
     * and any other value 身份证 followed by the last four ID characters in full-width brackets. With
     * idList, each recognised certificate appends its label plus "/", and unknown types or
     * passport subtypes add nothing.
     */
    fun createTypeString(item: Traveller): String {
        val builder = StringBuilder()
        if (item.idList == null) {
            when (item.idType) {
                1 -> {
                    if (item.idList != null) {
                        for (passportInfo in item.idList) {
                            if (passportInfo.idType.equals("PASSPORT")) {
                                when (passportInfo.passportType) {
                                    null -> {
                                        builder.append("护照")
                                        break
                                    }
                                    "PASSPORT_FOR_PUBLIC_AFFAIRS" -> {
                                        builder.append("因公护照")
                                        break
                                    }
                                    "PASSPORT" -> {
                                        builder.append("因私护照")
                                        break
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                    } else builder.append("护照")
                }
                2 -> builder.append("港澳通行证")
                3 -> builder.append("台湾通行证")
                else -> {
                    val ss = if (item.idNumber.length > 4) item.idNumber.substring(item.idNumber.length - 4) else item.idNumber
                    builder.append("身份证")
                    builder.append("（")
                    builder.append(ss)
                    builder.append("）")
                }
            }
        } else {
            val travellerCertificateArray = item.idList
            for (passportInfo in travellerCertificateArray) {
                when {
                    passportInfo.idType.equals("PASSPORT") -> {
                        when (passportInfo.passportType) {
                            null -> builder.append("护照/")
                            "PASSPORT_FOR_PUBLIC_AFFAIRS" -> builder.append("因公护照/")
                            "PASSPORT" -> builder.append("因私护照/")
                            else -> {

                            }
                        }
                    }
                    passportInfo.idType.equals("ID_CARD") -> builder.append("身份证/")
                    passportInfo.idType.equals("HK_AND_MACAO_PASSPORT") -> builder.append("港澳通行证/")
                    passportInfo.idType.equals("TW_PASSPORT") -> builder.append("台湾通行证/")
                }
            }
        }
        // Only one trailing slash is trimmed. For example, a PASSPORT entry with a null
        // passportType and an ID_CARD entry build "护照/身份证/", which is returned as "护照/身份证".
        var ss: String = builder.toString()
        if (ss.isNotEmpty() && ss.lastIndexOf("/") == ss.length - 1) {
            ss = ss.substring(0, ss.length - 1)
        }
        return ss
    }

    /**
     * 根据字典名称获取字典值
     */
    fun findStatusByDictName(name: String?, dictDatas: List<DictData>): String? {
        // Returns the dictValue of the first entry whose dictName matches exactly; a null name, an
        // empty list or no match all give null.
        return if (!isTextEmpty(name) && !isListEmpty(dictDatas)) {
            dictDatas.firstOrNull { it.dictName == name }?.dictValue
        } else null
    }

    fun formatTravellerName(name: String): String {
        // Only the first space is replaced, and the space itself is kept after the slash, so
        // "Zhang San" becomes "Zhang/ San". Empty input comes back unchanged.
        var ss = name
        if (TextUtils.isEmpty(ss)) return ss
        val t = ss.indexOf(" ")
        if (t != -1) {
            val first = ss.substring(0, t)
            val last = ss.substring(t)
            ss = "$first/$last"
        }
        return ss
    }

    fun getAccountsId(accounts: ArrayList<Account>?): JsonArray? {
        // Null or empty input gives null instead of an empty JsonArray; otherwise the ids keep the
        // list order.
        return if (accounts != null && accounts.size > 0) {
            val array = JsonArray()
            for (account in accounts) {
                array.add(account.accountsId)
            }
            array
        } else null
    }

    fun getAirportCached(airPortName: String?): AirPort? {
        // The lookup goes through the application-wide CacheDB instance, so it needs no caller
        // context.
        return CacheDB.getInstance(CustomApplication.instance).queryAirPort(airPortName)
    }

    fun getApprovalId(staffId: String, checkProcesses: ArrayList<out BaseProcess>): String? {
        // startTime is sorted in descending natural order, so the most recent matching step wins
        // when a staff member has several pending ones.
        val newList = checkProcesses.sortedByDescending { it.startTime }
        // Only a step addressed to this staff id and still in state 0 counts; with none, the
        // result is null.
        val process = newList.firstOrNull { it.target == staffId && it.state == 0 }
        return process?.approvalId
    }

    fun getApprovalStateString(context: Context, status: Int): String? {
        // Any status other than -1, 1 and 2, including 0, is shown as still under approval.
        return when (status) {
            -1 -> context.getString(R.string.state_not_submit)
            1 -> context.getString(R.string.state_approval_passed)
            2 -> context.getString(R.string.state_approval_reject)
            else -> context.getString(R.string.state_approval_checking)
        }
    }

    /**
     * Scans the bank list in asset order and returns an icon for the first entry whose bankName
     * equals the argument exactly. The icon is read from filesDir/bank_icon/BANK_<bankMark>.png,
     * so it depends on those files being there. Drawable.createFromPath gives null when the file
     * cannot be decoded, and no matching bank also yields null.
     */
    fun getBankDrawableFromName(bankName: String, context: Context): Drawable? {
        //获取银行json
        val bankStr = FileUtils.readAssetsFile(context, "local_card_bin.json")
        val bankArray = Gson().fromJson(bankStr, JsonArray::class.java)
        for (b in bankArray.iterator()) {
            val bank = b.asJsonObject
            if (bankName == bank.get("bankName").asString) {
                val path = "BANK_${bank.get("bankMark").asString}"
                return Drawable.createFromPath(context.filesDir.absolutePath + File.separator + "bank_icon" + File.separator + "$path.png")
            }
        }
        return null
    }

    /**
     * Builds one BankEntity per asset entry in file order, pairing the bank name with the same
     * icon path scheme used by getBankDrawableFromName; the path is only computed and never
     * checked for existence.
     */
    fun getBankList(context: Context): ArrayList<BankEntity> {
        val result = ArrayList<BankEntity>()
        //获取银行json
        val bankStr = FileUtils.readAssetsFile(context, "local_card_bin.json")
        val bankArray = Gson().fromJson(bankStr, JsonArray::class.java)
        for (b in bankArray.iterator()) {
            val bank = b.asJsonObject
            val newBank = BankEntity()
            newBank.name = bank.get("bankName").asString
            newBank.path = context.filesDir.absolutePath + File.separator + "bank_icon" + File.separator + "BANK_${bank.get("bankMark").asString}.png"
            result.add(newBank)
        }
        return result
    }

    fun getBankName(num: String, context: Context): String {
        val bankStr = FileUtils.readAssetsFile(context, "local_card_bin.json")
        val bankArray = Gson().fromJson(bankStr, JsonArray::class.java)
        for (b in bankArray.iterator()) {
            val bank = b.asJsonObject
            // The bin field is a semicolon-separated list of card prefixes; blank pieces from
            // doubled or trailing separators are dropped before matching.
            val bin: List<String> = bank.get("bin").asString.split(";".toRegex())
            //去掉末尾的空项以及中间的空项
            val newBin = bin.dropLastWhile { it.isEmpty() }.filter { !TextUtils.isEmpty(it) }
            for (s in newBin) {
                // The match works both ways. A number longer than a prefix must start with it,
                // while a shorter or equal-length number matches any prefix that starts with it,
                // so partially typed digits already resolve. Example: "6222" matches prefix
                // "622202", and "62220212345" matches it too. The first bank in file order wins.
                if (num.length > s.length) {
                    //开头是不是这个
                    if (num.startsWith(s)) {
                        return bank.get("bankName").asString
                    } else {
                        continue
                    }
                } else {
                    //银行卡bin是否以这个数字开头
                    if (s.startsWith(num)) {
                        return bank.get("bankName").asString
                    } else {
                        continue
                    }
                }
            }
        }
        // When no bank matches, callers get an empty string rather than null.
        return ""
    }

    fun getBillStateString(context: Context, status: Int): String? {
        // The status codes are not contiguous; unlisted values fall back to the generic
        // state_check_unscaned text, not the bill-specific one used for -1.
        return when (status) {
            -1 -> context.getString(R.string.bill_state_check_unscaned)
            0 -> context.getString(R.string.bill_state_check_accepted)
            10 -> context.getString(R.string.bill_state_check_share)
            20 -> context.getString(R.string.bill_state_check_accounted)
            30 -> context.getString(R.string.bill_state_check_audit)
            40 -> context.getString(R.string.bill_state_check_checked)
            50 -> context.getString(R.string.bill_state_check_paying)
            15 -> context.getString(R.string.bill_state_check_reject)
            16 -> context.getString(R.string.bill_state_check_wait_accounted)
            else -> context.getString(R.string.state_check_unscaned)
        }
    }

    fun getCheckState(checkProcesses: ArrayList<CheckProcess>): Int {
        // -2 marks a null or empty list, apart from the states a process carries.
        var state = -2
        if (!isListEmpty(checkProcesses)) {
            // The sort happens in place, so the caller's list order changes; the state is read
            // from the last element after ordering by ProcessComparator.
            Collections.sort(checkProcesses, ProcessComparator())
            val tailProcess = checkProcesses[checkProcesses.size - 1]
            state = tailProcess.state
        }
        return state
    }

    fun getCheckStateString(context: Context, status: Int): String? {
        // Status 2 reuses the approval-reject string; 0 and any other unlisted value read as
        // state_check_unscaned.
        return when (status) {
            1 -> context.getString(R.string.state_check_processing)
            2 -> context.getString(R.string.state_approval_reject)
            3 -> context.getString(R.string.state_check_wait_paying)
            4 -> context.getString(R.string.state_check_complete)
            5 -> context.getString(R.string.state_check_absolute)
            else -> context.getString(R.string.state_check_unscaned)
        }
    }

    /**
     * Unknown hotel states give an empty string.
     */
    fun getHotelOrderState(hotelOrderState: Int): String {
        val ret: String
        when (hotelOrderState) {
            Order.HOTEL_ORDER_STATE_APPLY_FAIL -> ret = "下单失败"
            Order.HOTEL_ORDER_STATE_APPLY_SUCCESS -> ret = "待确认"
            Order.HOTEL_ORDER_STATE_RESERVING -> ret = "预定中"
            Order.HOTEL_ORDER_STATE_BOOKING_SUCCESS -> ret = "预订成功"
            Order.HOTEL_ORDER_STATE_BOOKING_FAIL -> ret = "预订失败"
            Order.HOTEL_ORDER_STATE_CHECKOUT -> ret = "已离店"
            Order.HOTEL_ORDER_STATE_CANCELING -> ret = "订单取消处理中"
            Order.HOTEL_ORDER_STATE_CANCELED -> ret = "订单已取消"
            Order.HOTEL_ORDER_STATE_REFUNDING -> ret = "退订处理中"
            Order.HOTEL_ORDER_STATE_REFUNDED -> ret = "已退订"
            Order.HOTEL_ORDER_STATE_NOT_CHECK_IN -> ret = "未入住"
            else -> ret = ""
        }
        return ret
    }

    /**
     * 根据证件类型值获取火车票证件类型代码
     */
    fun getIdTypeByTrain(idType: Int): String {
        // Maps the app's ID type values to train ticket codes: 0→"1", 1→"2", 2→"6", and anything
        // else to "7".
        val ret: String
        when (idType) {
            0 -> ret = "1"
            1 -> ret = "2"
            2 -> ret = "6"
            else -> ret = "7"
        }
        return ret
    }

    /**
     * 根据证件类型值获取证件类型中文名称
     */
    fun getIdTypeNameByTrain(idType: Int): String {
        val name: String
        when (idType) {
            0 -> name = "身份证"
            1 -> name = "护照"
            2 -> name = "港澳通行证"
            else -> name = "其他"
        }
        return name
    }

    /**
     * 根据火车票证件类型代码获取证件类型值
     */
    fun getIdTypeNameByTrain(idType: String): Int {
        // Reverse of getIdTypeByTrain. Unknown codes, including "7", map to 0, so a round trip of
        // type 5 returns 0, not 5.
        val ret: Int
        when (idType) {
            "1" -> ret = 0
            "2" -> ret = 1
            "6" -> ret = 2
            else -> ret = 0
        }
        return ret
    }

    /**
     * 获取发票信息
     */
    fun getInvoice(invoices: ArrayList<Invoice>, invoiceCode: String): Invoice? {

        // ticket.maybe is the first filter; tickets are tried in list order, and the first
        // acceptable one is returned.
        if (!isListEmpty(invoices)) {
            for (ticket in invoices) {
                if (ticket.maybe(invoiceCode)) {
                    //十位发票代码再校验matches字段
                    if (invoiceCode.length == 10) {
                        // For ten-character codes, the character at index 7 (the eighth) must also
                        // appear in ticket.matches; "1234567890" checks "8". If it does not, the
                        // search goes on to the next ticket.
                        val xxx = invoiceCode.substring(7, 8)
                        if (ticket.matches.contains(xxx)) {
                            return ticket
                        }
                        continue
                    } else {
                        // Codes of any other length accept the first ticket that maybe approves.
                        return ticket
                    }
                }
            }
        }

        return null

    }

    /**
     * 获取金额double
     */
    fun getMoney(s: String?): Double {
        var travelCost = 0.0
        // Empty input and a lone "." give 0.0, while unparseable text gives -1.0, so callers can
        // tell a bad amount from zero.
        if (!TextUtils.isEmpty(s) && !".".equals(s)) {
            // DecimalFormat.parse reads the leading numeric part and does not apply the pattern's
            // two-decimal shape, so "12.345" yields 12.345 and "12abc" yields 12.0.
            val format = DecimalFormat("####0.00")
            try {
                travelCost = format.parse(s).toDouble()
            } catch (e: ParseException) {
                travelCost = -1.0
                e.printStackTrace()
            }

        }
        return travelCost
    }

    fun getOrderState(orderState: Int): String {
        // Unknown flight order states give an empty string.
        val ret: String
        when (orderState) {
            Order.ORDER_TICKET_OUT -> ret = "出票中"
            Order.ORDER_TICKET_OUTED -> ret = "已出票"
            Order.ORDER_TICKET_OUT_FAILED -> ret = "出票失败"
            Order.ORDER_TICKET_BACKING -> ret = "退票中"
            Order.ORDER_TICKET_BACKED -> ret = "已退票"
            Order.ORDER_TICKET_BACK_FAILED -> ret = "退票失败"
            Order.ORDER_TICKET_CHANGING -> ret = "改签中"
            Order.ORDER_TICKET_CHANGED -> ret = "已改签"
            Order.ORDER_TICKET_CHANGE_FAILED -> ret = "改签失败"
            Order.ORDER_TICKET_FINISHED -> ret = "已完成"
            else -> ret = ""
        }
        return ret
    }

    fun getOrderStateDrawble(orderState: Int): Int {
        // Failed issue, refund and change states share one icon, refunded or changed tickets
        // another, and issued or finished tickets a third. Every other state, including unknown
        // values, shows the in-progress icon.
        return if (orderState == Order.ORDER_TICKET_OUT_FAILED || orderState == Order.ORDER_TICKET_BACK_FAILED || orderState == Order.ORDER_TICKET_CHANGE_FAILED) {
            R.drawable.ic_ticket_out_failed
        } else if (orderState == Order.ORDER_TICKET_BACKED || orderState == Order.ORDER_TICKET_CHANGED) {
            R.drawable.ic_ticket_out_closed
        } else if (orderState == Order.ORDER_TICKET_OUTED || orderState == Order.ORDER_TICKET_FINISHED) {
            R.drawable.ic_ticket_out_finished
        } else {
            R.drawable.ic_ticket_outing
        }
    }

    /**
     * 获取申请单飞机相关的实时信息：预计有效天数
     */
    fun getPlaneEffectDays(apply: Apply?): Int {
        //获取日期差
        if (apply != null) {
            // The divisor treats the dates as millisecond timestamps. Long division drops any
            // partial day before ceil, so a 36-hour span gives 1 + 1 = 2 days. A negative span or
            // a null apply gives 0.
            val days = apply.applyEndDate - apply.applyStartDate
            if (days >= 0) {
                return Math.ceil((days / (24 * 60 * 60 * 1000L)).toDouble() + 1.0).toInt()
            }
        }
        return 0
    }

    fun getStaff(staffId: String?, staffs: ArrayList<Staff>?): Staff? {
        // Linear search by exact staffId; a null or empty id or list returns null.
        if (staffs != null && staffs.size > 0 && !isTextEmpty(staffId)) {
            for (staff in staffs) {
                if (staff.staffId == staffId) {
                    return staff
                }
            }
        }
        return null
    }

    /**
     * 获取现在的审批状态
     */
    fun getState(processes: ArrayList<out BaseProcess>?): Int {
        //默认是可以提交的
        var state = -1
        // Null or empty input keeps the default -1, and a single process returns its own state
        // unchanged.
        if (processes != null && processes.size > 0) {
            if (processes.size == 1) {
                return processes[0].state
            } else {
                val candidates = ArrayList<BaseProcess>()
                //最后一次有效的节点是谁，以及谁同意了
                for (baseProcess in processes) {
                    // contains and indexOf rely on BaseProcess.equals, so "same step" means
                    // whatever that equality defines; of two equal entries, only the later one by
                    // compare is kept.
                    if (candidates.contains(baseProcess)) {
                        //对比哪一个比较新
                        val last = candidates.removeAt((candidates.indexOf(baseProcess)))
                        if (compare(baseProcess, last)) {
                            candidates.add(baseProcess)
                        } else {
                            candidates.add(last)
                        }
                    } else {
                        candidates.add(baseProcess)
                    }
                }
                // Resolution order: any surviving rejection (2) wins at once; otherwise any state
                // 0 or 3 means still waiting (0); only when neither appears is the result approved
                // (1). Example: states [1, 3, 1] give 0.
                var waiting = false
                for (ff in candidates) {
                    if (ff.state == 2) {
                        return 2
                    } else if (ff.state == 0 || ff.state == 3) {
                        waiting = true
                    }
                }
                state = if (waiting) 0 else 1
            }
        }
        return state
    }

    fun getString(ss: String?): String {
        // Maps null and "" to ""; other strings, including whitespace, pass through.
        return if (TextUtils.isEmpty(ss)) "" else ss!!
    }

    fun getStringRaw(ss: String?): String? {
        // Empty becomes null, and non-empty text passes through unchanged.
        return if (TextUtils.isEmpty(ss)) null else ss
    }

    fun getSupplier(supplier: String?): String {
        val ret: String
        // Unknown or null supplier keys fall back to a default display name rather than an empty
        // string.
        when (supplier) {
            Order.PACKAGE_CTRIP -> ret = "携程"
            Order.PACKAGE_CTRIP_BIZ -> ret = "携程商旅"
            Order.PACKAGE_NIDING -> ret = "你定旅行网"
            Order.PACKAGE_SZZC -> ret = "神州专车"
            Order.PACKAGE_YGCX -> ret = "阳光出行"
            Order.PACKAGE_SGGL -> ret = "首钢国旅"
            Order.PACKAGE_XLTKJ -> ret = "兴路通"
            Order.PACKAGE_TC -> ret = "同程商旅"
            Order.PACKAGE_HZ -> ret = "华住"
            Order.PACKAGE_ZIRU -> ret = "梓如"
            else -> ret = "随身差旅"
        }
        return ret
    }

    /**
     * 获取申请单火车相关的实时信息：预计有效天数
     */
    fun getTrainEffectDays(apply: Apply?): Int {
        //获取日期差
        if (apply != null) {
            // Same day count as getPlaneEffectDays, but capped at 31, so a 40-day span returns 31.
            val days = apply.applyEndDate - apply.applyStartDate
            if (days >= 0) {
                val dd = Math.ceil((days / (24 * 60 * 60 * 1000L)).toDouble() + 1.0).toInt()
                return if (dd > 31) 31 else dd
            }
        }
        return 0
    }

    fun getTrainOrderState(orderState: Int): String {
        // Unknown train states give an empty string; the train constants are separate from the
        // flight ones used by getOrderState.
        val ret: String
        when (orderState) {
            Order.ORDER_TICKET_OUTING_TRAIN -> ret = "出票中"
            Order.ORDER_TICKET_OUTED_TRAIN -> ret = "已出票"
            Order.ORDER_TICKET_OUT_FAILED_TRAIN -> ret = "出票失败"
            Order.ORDER_TICKET_BACKING_TRAIN -> ret = "退票中"
            Order.ORDER_TICKET_BACKED_TRAIN -> ret = "已退票"
            Order.ORDER_TICKET_BACK_FAILED_TRAIN -> ret = "退票失败"
            Order.ORDER_TICKET_CHANGING_TRAIN -> ret = "改签中"
            Order.ORDER_TICKET_CHANGED_TRAIN -> ret = "已改签"
            Order.ORDER_TICKET_CHANGE_CONFIRM_TRAIN -> ret = "待确认改签"
            Order.ORDER_HOLDING_SEAT_TRAIN -> ret = "占座中"
            Order.ORDER_HOLDING_SEAT_FAILED_TRAIN -> ret = "占座失败"
            Order.ORDER_CANCELED_TRAIN -> ret = "已取消"
            Order.ORDER_NEED_PAY_TRAIN -> ret = "待支付"
            else -> ret = ""
        }
        return ret
    }

    fun getTrainOrderStateDrawble(orderState: Int): Int {
        // Seat-hold failure joins the issue and refund failures in the failed group. Only
        // ORDER_TICKET_OUTED_TRAIN counts as finished, and every other state, including pending
        // payment and cancelled, shows the in-progress icon.
        return if (orderState == Order.ORDER_HOLDING_SEAT_FAILED_TRAIN || orderState == Order.ORDER_TICKET_OUT_FAILED_TRAIN || orderState == Order.ORDER_TICKET_BACK_FAILED_TRAIN) {
            R.drawable.ic_ticket_out_failed
        } else if (orderState == Order.ORDER_TICKET_BACKED_TRAIN || orderState == Order.ORDER_TICKET_CHANGED_TRAIN) {
            R.drawable.ic_ticket_out_closed
        } else if (orderState == Order.ORDER_TICKET_OUTED_TRAIN) {
            R.drawable.ic_ticket_out_finished
        } else {
            R.drawable.ic_ticket_outing
        }
    }

    /**
     * 获取火车的日期跨度
     */
    fun getTrainOverDays(train: Train?): Int {
        var overDays = 0
        if (train != null) {
            //parse
            val start = DateUtils.getCustomTime(train.departureDate, "yyyy-MM-dd")
            val end = DateUtils.getCustomTime(train.arriveDate, "yyyy-MM-dd")
            // Both dates are parsed at day precision, so the difference is a whole number of days.
            // Arrival two days after departure gives 2, while a same-day trip gives 0, which is
            // raised to 1. A null train gives 0.
            val day = ((end - start) / 86400000L).toInt()
            overDays = if (day < 1) {
                1
            } else day
        }
        return overDays
    }

    /**
     * 获取列车是否可售的描述
     */
    fun getTrainSaleFlag(train: Train?): String? {
        // Only sale flags "1" to "4" produce text; any other flag, a null flag or a null train
        // returns null.
        var status: String? = null
        if (train != null) {
            val saleFlag: String? = train.saleFlag
            if (saleFlag != null) {
                when (saleFlag) {
                    "1" -> status = "列车运行图调整，暂停发售"
                    "2", "3" -> status = "未开售"
                    "4" -> status = "列车停运"
                }
            }
        }
        return status
    }

    fun getTrainSeatPrice(s: Train.Seat?): Double {
        // A positive price wins; zero or a negative price falls back to lowerPrice, and a null
        // seat costs 0.0.
        if (s == null) return 0.0
        if (s.price > 0) return s.price
        return s.lowerPrice
    }

    /**
     * 获取名字
     */
    fun getTravellerFormatName(travellerName: String): String {
        // Every "/" becomes a space, so "Zhang/ San" from formatTravellerName comes back as "Zhang
        // San" with two spaces.
        return travellerName.replace("/".toRegex(), " ")
    }

    /**
     * 获取出行人类型名称
     */
    fun getTravellerType(travellerType: Int): String {
        // 0 and any unlisted value are labelled 自己.
        val ret: String
        when (travellerType) {
            1 -> ret = "同事"
            2 -> ret = "外部人员"
            else -> ret = "自己"
        }
        return ret
    }

    /**
     * 获取证件类型名称
     */
    fun getTravellerIdType(idType: Int): String {
        val ret: String
        when (idType) {
            // This scheme treats 1 as passport and 0 or unknown as ID card, unlike
            // getTravellerIdType2, where unknown values read as 其他.
            1 -> ret = "护照"
            2 -> ret = "港澳通行证"
            3 -> ret = "台湾通行证"
            else -> ret = "身份证"
        }
        return ret
    }

    /**
     * 获取证件类型名称
     */
    fun getTravellerIdType2(idType: Int): String {
        val ret: String
        when (idType) {
            0 -> ret = "身份证"
            1 -> ret = "护照"
            else -> ret = "其他"
        }
        return ret
    }

    /**
     * 获取证件类型代码
     */
    fun getTravellerIdType3(idType: Int): String {
        // 0 and 1 are returned as their own digits, and every other value collapses into "2".
        var ret = ""
        when (idType) {
            0 -> ret = "0"
            1 -> ret = "1"
            else -> ret = "2"
        }
        return ret
    }

    fun getTypeColor(travellerType: Int): Int {
        val color: Int
        when (travellerType) {
            // Returns color resource ids, not ARGB values, so they must be resolved through a
            // Context. getTypeColor54 follows the same mapping with its _54 variants.
            1 -> color = R.color.traveller_staff

            2 -> color = R.color.traveller_other

            else -> color = R.color.traveller_self
        }
        return color
    }

    fun getTypeColor54(travellerType: Int): Int {
        val color: Int
        when (travellerType) {
            1 -> color = R.color.traveller_staff_54

            2 -> color = R.color.traveller_other_54

            else -> color = R.color.traveller_self_54
        }
        return color
    }

    /**
     * 获取员工类型
     */
    fun getStaffType(staffType: Int): String {
        // 4 and any unlisted value give an empty string.
        var ret = ""
        when (staffType) {
            0 -> ret = "正式员工"
            1 -> ret = "派遣员工"
            2 -> ret = "实习生"
            3 -> ret = "外包员工"
            5 -> ret = "正式员工不打补助"
        }
        return ret
    }

    /**
     * 获取差旅类型
     */
    fun getTravelTypeString(id: Int): String {
        val ret: String
        when (id) {
            // Only 10, 11, 12 and 14 have their own labels; every other id, including 13, is
            // labelled hotel.
            10 -> ret = "飞机"
            11 -> ret = "火车"
            12 -> ret = "自驾"
            14 -> ret = "长途汽车"
            else -> ret = "酒店"
        }
        return ret
    }

    /**
     * 查询支付方式名称
     */
    fun getPaymentType(id: Int): String {
        return when (id) {
            //1：公务卡，2：冲借款，其他：现金/个人卡
            1 -> "公务卡"
            2 -> "冲借款"
            else -> "现金/个人卡"
        }
    }

    fun hasCachedAirport(): Boolean {
        // Any non-empty airport table counts as cached; its contents are not checked.
        val airPorts: List<AirPort>? = CacheDB.getInstance(CustomApplication.instance).queryAirPort()
        return if (!isListEmpty(airPorts)) {
            true
        } else false
    }

    /**
     * 检查是否有卧铺线路
     */
    fun hasTrainSleeper(train: Train?): Boolean {
        if (train != null) {
            val seats: List<Train.Seat>? = train.seats
            if (seats != null) {
                // A seat counts as a sleeper when its name contains 卧; a null train or a null seat
                // list gives false.
                val filterList = seats.filter { it.seatName.contains("卧") }
                return filterList.isNotEmpty()
            }
        }
        return false
    }

    fun hotelNights(hotelOrder: HotelOrder?): String {
        // Formats the night count with the default locale and the 间夜 unit, so 3 gives "3 间夜".
        return String.format(Locale.getDefault(), "%d 间夜", hotelOrder?.night)
    }


    /**
     * 是否没有票了
     */
    fun isEmptyTrainTicket(train: Train?): Boolean {
        if (train != null) {
            val seats: List<Train.Seat>? = train.seats
            seats?.let {
                // all returns true on an empty seat list, so no seats also means sold out; a null
                // train or null seats reach the final true.
                return seats.all {
                    var ticket = true
                    // A blank seatNum counts as no ticket. Otherwise a seat is out when it says
                    // 未开放预售 or parses below 1, and any other non-numeric text makes
                    // Integer.parseInt throw NumberFormatException.
                    if (!isTextEmpty(it.seatNum)) {
                        val str = it.seatNum
                        ticket = str.contains("未开放预售") || Integer.parseInt(str) < 1
                    }
                    ticket
                }
            }
        }
        return true
    }

    fun isListEmpty(list: List<*>?): Boolean {
        // Null-safe emptiness check for any list type.
        return list == null || list.isEmpty()
    }

    /**
     * null and blank or whitespace-only strings give false.
     */
    fun isNotBlank(str: String?) = str?.isNotBlank()?:false

    fun isTextEmpty(text: CharSequence?): Boolean {
        // Unlike isNotBlank, whitespace counts as content here.
        return text == null || text.isEmpty()
    }

    fun localLogout(context: Activity) {
        // Preferences are cleared before the login screen starts. CLEAR_TASK with NEW_TASK removes
        // every existing activity from the task, so back cannot return to the signed-in screens.
        PreferenceUtils.getInstance(context).clear()
        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        try {
            // Errors while clearing DBHelper are swallowed, so the database cleanup below still
            // runs.
            DBHelper.getInstance().clear()
        } catch (e: Exception) {

        }

        //清除数据库文件
        CacheDB.getInstance(context).close()
        // The cache database is closed before it is deleted by its own name; the data_cache.db
        // check below removes the file if it is still on disk.
        context.deleteDatabase(CacheDB.getInstance(context).databaseName)
        val dbFile = context.getDatabasePath("data_cache.db")
        if (dbFile != null && dbFile.exists()) {
            dbFile.delete()
        }
        // The calling activity finishes last, after the login activity has been started.
        context.finish()
    }

    fun recreateMsg(rc: Int, msg: String, data: JsonElement): String {
        var ret = msg
        // Only rc 3003 rewrites the message, and the original msg is then dropped. In that case
        // data must be a JSON object keyed by supplier, with each value holding rc and msg.
        if (rc == 3003) {
            ret = "\n调用以下合作服务商接口失败：\n"
            val obj = data.asJsonObject
            val size = obj.size()
            if (size > 0) {
                var supplier: String
                for ((key, value) in obj.entrySet()) {
                    supplier = key
                    val vv = value.asJsonObject
                    // This rc shadows the parameter. Entries with a nested rc of 300 or more add a
                    // line "<supplier name>：<msg>", and the others are left out.
                    val rc = vv.get("rc")
                    if (rc.asInt
                                    >= 300) {
                        ret += getSupplier(supplier) + ("：" + vv.get("msg").asString + "\n")
                    }
                }
            }
        }
        return ret
    }

    fun roomType(profix: String?): String {
        if (!TextUtils.isEmpty(profix)) {
            // "普通房间" matches case-insensitively and is kept whole. Otherwise the text up to the
            // first 房 is returned, so "豪华大床房" gives "豪华大床". Empty input or text with no 房 gives
            // 无房间类型.
            if (profix.equals("普通房间", ignoreCase = true)) {
                return "普通房间"
            } else {
                val idx = profix!!.indexOf("房")
                if (idx != -1) {
                    return profix.substring(0, idx)
                }
            }
        }
        return "无房间类型"
    }

    //获取相似的字段
    fun similarStart(place1: String?, place2: String?): String {
        if (!TextUtils.isEmpty(place1) && !TextUtils.isEmpty(place2)) {
            // Compares the tails that start at the first 区, then 市, then 省, and returns the first
            // tail the two places share; "西湖区文三路" and "滨江区文三路" both give "区文三路". A marker missing
            // from either string skips that level, and no match at any level gives "".
            var pos1 = place1!!.indexOf("区")
            var pos2 = place2!!.indexOf("区")
            if (pos1 != -1 && pos2 != -1) {
                pos1 = place1.indexOf("区")
                pos2 = place2.indexOf("区")
                val suffix1 = place1.substring(pos1, place1.length)
                val suffix2 = place2.substring(pos2, place2.length)
                if (suffix1 == suffix2) {
                    return suffix1
                }
            }

            pos1 = place1.indexOf("市")
            pos2 = place2.indexOf("市")
            if (pos1 != -1 && pos2 != -1) {
                val suffix1 = place1.substring(pos1, place1.length)
                val suffix2 = place2.substring(pos2, place2.length)
                if (suffix1 == suffix2) {
                    return suffix1
                }
            }

            pos1 = place1.indexOf("省")
            pos2 = place2.indexOf("省")
            if (pos1 != -1 && pos2 != -1) {
                val suffix1 = place1.substring(pos1, place1.length)
                val suffix2 = place2.substring(pos2, place2.length)
                return if (suffix1 == suffix2) {
                    suffix1
                } else ""
            }
        }
        return ""
    }

    fun stringEquals(str1: String, str2: String): Boolean {
        // Two empty strings count as equal; otherwise both must be non-empty and identical.
        return (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)
                || !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1 == str2)
    }

    fun vCardEncode(str: String?): String? {
        var temp = str
        if (!TextUtils.isEmpty(str)) {
            try {
                // Encodes as UTF-8 URL form, then swaps % for =, so "张" becomes "=E5=BC=A0" and a
                // space becomes "+". Null or empty input is returned unchanged.
                temp = URLEncoder.encode(temp, "utf-8")
                temp = temp!!.replace("%".toRegex(), "=")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        return temp
    }
}
