package com.obdevo.chailv.order.entity

import android.text.TextUtils
import java.io.Serializable

open class Order : Serializable {
    var oid:String? = null//订单ID
    var orderType: Int = 0//订单类型
    var userId: String? = null//用户ID
    var packageId: String? = null
    var accountsId: String? = null//账套ID
    var travelId: String? = null//关联行程单ID
    /**
     * 订单日期
     */
    var orderTime: String? = null
    /**
     * 提交人
     */
    var customId: String? = null
    /**
     * This is separate from oid. Only oid takes part in equals and hashCode.
     */
    var applyId: String? = null   //申请单ID
    var code: String? = null   //申请单号
    var companyId: String? = null//所属公司ID
    /**
     * 订单联系人ID
     */
    var customStaffId: String? = null
    /**
     * 订单联系人电话
     */
    var phone: String? = null
    /**
     * 订单联系人
     */
    var orderUserName: String? = null
    /**
     * 联系人部门
     */
    var department: String? = null
    /**
     * 乘机人
     */
    var userName: String? = null
    /**
     * 乘机人身份证号
     */
    var idCard: String? = null
    /** 订单总金额  */
    var total: Double = 0.toDouble()


    var remark: String? = null//备注
    /**
     * 是否结算给出差人员
     */
    var corpAccounts: Boolean = false
    /**
     * 结算人姓名
     */
    var corpAccountsName: String? = null
    /**
     * 结算人电话
     */
    var corpAccountsNum: String? = null
    /**
     * 订单来源
     */
    var source: Int = 0

    /**
     * 付款方式
     */
    var paymentTerms: String? = null
    /**
     * 税额
     */
    var tax: Double = 0.toDouble()
    /**
     * 税率
     */
    var taxRate = -1.0
    /**
     * 税前总计
     */
    var preTaxTotal: Double = 0.toDouble()
    /***
     * 第三方票据平台 - 订单状态
     */
    var orderState: Int = 0
    /**
     * 是否为第三方票据平台订单，0不是，1是
     */
    var orderPlatform: Boolean = false

    /**
     * 支付code
     */
    var orderTypeCode: String? = null
    /**
     * 支付code对应的名称，事由名称一致
     */
    var orderTypeCodeName: String? = null

    /**
     * Equality depends only on oid, and two orders whose oid is null are equal to each other. The
     * cast to Order? throws ClassCastException for a non-Order argument, so that case falls back
     * to identity comparison through super.equals.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        try {
            // A null argument passes this cast and makes the result false.
            val order = other as Order? ?: return false
            result = order?.oid == this.oid
        } catch (e: Exception) {
            return super.equals(other)
        }

        return result
    }

    /**
     * This pairs with equals: an oid hashes by its string value, and a null oid hashes to 0, so
     * orders that are equal under equals get the same hash code.
     */
    override fun hashCode(): Int {
        return oid?.hashCode() ?: 0
    }

    /**
     * This output includes phone, idCard and corpAccountsNum in full, so anything that logs an
     * Order writes those fields as well.
     */
    override fun toString(): String {
        return "Order(oid=$oid, orderType=$orderType, userId=$userId, packageId=$packageId, accountsId=$accountsId, travelId=$travelId, orderTime=$orderTime, customId=$customId, applyId=$applyId, code=$code, companyId=$companyId, customStaffId=$customStaffId, phone=$phone, orderUserName=$orderUserName, department=$department, userName=$userName, idCard=$idCard, total=$total, remark=$remark, corpAccounts=$corpAccounts, corpAccountsName=$corpAccountsName, corpAccountsNum=$corpAccountsNum, source=$source, paymentTerms=$paymentTerms, tax=$tax, taxRate=$taxRate, preTaxTotal=$preTaxTotal, orderState=$orderState, orderPlatform=$orderPlatform, orderTypeCode=$orderTypeCode, orderTypeCodeName=$orderTypeCodeName)"
    }

    companion object {

        /**
         * Keep this value fixed while the class is meant to stay compatible with previously
         * serialized Order instances. Changing it makes Java serialization reject those streams.
         */
        private val serialVersionUID = -2636825157607190345L

        //订单来源
        /**
         * 填写
         */
        val SOURCE_ORDER = 0
        /**
         * These package prefixes sit between SOURCE_ORDER and SOURCE_BILLING but are strings, not
         * source codes. They are not the values stored in the Int field source.
         */
        val PACKAGE_CTRIP = "com.ctrip"
        val PACKAGE_CTRIP_BIZ = "com.ctrip.ct"
        val PACKAGE_SGGL = "com.bee2c"
        val PACKAGE_XLTKJ = "com.xltkj"
        val PACKAGE_NIDING = "net.niding"
        val PACKAGE_SZZC = "com.szzc"
        val PACKAGE_YGCX = "com.40061"
        val PACKAGE_SSCL = "com.sscl"
        val PACKAGE_ANTU = "com.antu"
        val PACKAGE_ZIRU = "com.ziru"
        val PACKAGE_MU = "com.airce"
        val PACKAGE_CA = "com.airchina"
        val PACKAGE_AIRHN = "com.airhn"
        val PACKAGE_AIRZX = "com.airzx"
        val PACKAGE_TC = "com.tc"
        val PACKAGE_HZ = "com.hz"
        /**
         * 计费获得
         */
        val SOURCE_BILLING = 1

        /**
         * 列车
         */
        val TYPE_TRAIN = 1
        /**
         * TYPE_TRAIN through TYPE_CAR run from 1 to 4, so orderType's default of 0 matches none of
         * them.
         */
        val TYPE_PLANE = 2
        val TYPE_HOTEL = 3
        val TYPE_CAR = 4

        /**
         * 出票完成
         */
        val ORDER_TICKET_OUT = 3000
        /**
         * 已出票
         */
        val ORDER_TICKET_OUTED = 3010
        /**
         * 出票失败
         */
        val ORDER_TICKET_OUT_FAILED = 3020
        /**
         * 退票中
         */
        val ORDER_TICKET_BACKING = 4000
        /**
         * 已退票
         */
        val ORDER_TICKET_BACKED = 4010
        /**
         * 退票失败
         */
        val ORDER_TICKET_BACK_FAILED = 4020
        /**
         * 改签中
         */
        val ORDER_TICKET_CHANGING = 5000
        /**
         * 已改签
         */
        val ORDER_TICKET_CHANGED = 5010
        /**
         * 改签失败
         */
        val ORDER_TICKET_CHANGE_FAILED = 5020
        /**
         * 已完成
         */
        val ORDER_TICKET_FINISHED = 6000

        /**
         * 失败
         */
        val ORDER_HOLDING_SEAT_FAILED_TRAIN = 99
        /**
         * 待支付
         */
        val ORDER_NEED_PAY_TRAIN = 1
        /**
         * 取消订单/预约失败
         */
        val ORDER_CANCELED_TRAIN = 2
        /**
         * 出票中
         */
        val ORDER_TICKET_OUTING_TRAIN = 3
        /**
         * 已出票
         */
        val ORDER_TICKET_OUTED_TRAIN = 4
        /**
         * 出票失败
         */
        val ORDER_TICKET_OUT_FAILED_TRAIN = 5
        /**
         * 改签中
         */
        val ORDER_TICKET_CHANGING_TRAIN = 6
        /**
         * 已改签
         */
        val ORDER_TICKET_CHANGED_TRAIN = 7
        /**
         * 退票中
         */
        val ORDER_TICKET_BACKING_TRAIN = 8
        /**
         * 退票失败
         */
        val ORDER_TICKET_BACK_FAILED_TRAIN = 9
        /**
         * 已退票
         */
        val ORDER_TICKET_BACKED_TRAIN = 10
        /**
         * 待改签确认
         */
        val ORDER_TICKET_CHANGE_CONFIRM_TRAIN = 11


        /**
         * The train states use their own numbering, from 0 to 11 plus 99 for failure. These values
         * overlap with the hotel states 0–10, so the orderType has to be known before a state can
         * be read.
         */
        val ORDER_HOLDING_SEAT_TRAIN = 0


        /**
         * 申请失败
         */
        val HOTEL_ORDER_STATE_APPLY_FAIL = 0
        /**
         * 已申请
         */
        val HOTEL_ORDER_STATE_APPLY_SUCCESS = 1
        /**
         * 预定中
         */
        val HOTEL_ORDER_STATE_RESERVING = 2
        /**
         * 预订成功
         */
        val HOTEL_ORDER_STATE_BOOKING_SUCCESS = 3
        /**
         * 预约失败
         */
        val HOTEL_ORDER_STATE_BOOKING_FAIL = 4
        /**
         * 已离店
         */
        val HOTEL_ORDER_STATE_CHECKOUT = 5
        /**
         * 取消中
         */
        val HOTEL_ORDER_STATE_CANCELING = 6
        /**
         * 已取消
         */
        val HOTEL_ORDER_STATE_CANCELED = 7
        /**
         * 退单中
         */
        val HOTEL_ORDER_STATE_REFUNDING = 8
        /**
         * 已退单
         */
        val HOTEL_ORDER_STATE_REFUNDED = 9

        /**
         * 未入住
         */
        val HOTEL_ORDER_STATE_NOT_CHECK_IN = 10

    }

}
