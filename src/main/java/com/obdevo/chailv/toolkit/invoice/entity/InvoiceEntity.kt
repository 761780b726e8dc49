/*
 * Holds a mutable invoice: identifiers and type, check and tax-control codes, billing time, tax
 * and total amounts, stamp and void flags, seller and buyer details, and a list of line items. The
 * constructors chain from the full form through the four-field form to the no-arg form, so unset
 * fields keep their defaults of empty strings, null or zero. The Parcel constructor and
 * writeToParcel must keep the same field order. Booleans travel as ints, and the line items travel
 * as one Gson JSON string rather than as nested Parcelables.
 */
package com.obdevo.chailv.toolkit.invoice.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.utils.CommonUtils

/**
 * 发票 实体
 */
class InvoiceEntity : Parcelable {
    /**
     * Leaves every property at its declared default, so the four required strings start empty.
     */
    constructor() : super()

    /**
     * Sets only the four non-null identifying strings; everything else stays null, 0.0 or false.
     */
    constructor(invoiceTypeName: String, invoiceTypeCode: String, invoiceDataCode: String, invoiceNumber: String)
            : this() {
        this.invoiceTypeName = invoiceTypeName
        this.invoiceTypeCode = invoiceTypeCode
        this.invoiceDataCode = invoiceDataCode
        this.invoiceNumber = invoiceNumber
    }

    /**
     * Delegates the four required strings to the shorter constructor, then overwrites every
     * optional field, including nulls passed in. The list reference is stored directly.
     */
    constructor(invoiceTypeName: String, invoiceTypeCode: String, invoiceDataCode: String, invoiceNumber: String,
                invoiceId: String?, userId: String?, accountId: String?, checkCode: String?, taxDiskCode: String?,
                billingTime: String?, totalTaxSum: Double, totalTaxNum: Double, totalAmount: Double,
                isBillMark: Boolean, voidMark: Boolean, goodsClerk: String?, salesName: String?,
                salesTaxpayerNum: String?, salesTaxpayerAddress: String?, salesTaxpayerBankAccount: String?,
                invoiceRemarks: String?, purchaserName: String?, taxpayerNumber: String?,
                taxpayerAddressOrId: String?, taxpayerBankAccount: String?,
                invoiceDetailDataList: ArrayList<InvoiceDetailEntity>?)
            : this(invoiceTypeName, invoiceTypeCode, invoiceDataCode, invoiceNumber) {
        this.invoiceId = invoiceId
        this.userId = userId
        this.accountId = accountId
        this.checkCode = checkCode
        this.taxDiskCode = taxDiskCode
        this.billingTime = billingTime
        this.totalTaxSum = totalTaxSum
        this.totalTaxNum = totalTaxNum
        this.totalAmount = totalAmount
        this.isBillMark = isBillMark
        this.voidMark = voidMark
        this.goodsClerk = goodsClerk
        this.salesName = salesName
        this.salesTaxpayerNum = salesTaxpayerNum
        this.salesTaxpayerAddress = salesTaxpayerAddress
        this.salesTaxpayerBankAccount = salesTaxpayerBankAccount
        this.invoiceRemarks = invoiceRemarks
        this.purchaserName = purchaserName
        this.taxpayerNumber = taxpayerNumber
        this.taxpayerAddressOrId = taxpayerAddressOrId
        this.taxpayerBankAccount = taxpayerBankAccount
        this.invoiceDetailDataList = invoiceDetailDataList
    }

    /**
     * 发票类型（简）
     */
    var invoiceTypeName: String = ""
    /**
     * 发票类型代码
     */
    var invoiceTypeCode: String = ""
    /**
     * 发票代码
     */
    var invoiceDataCode: String = ""
    /**
     * 发票号码
     */
    var invoiceNumber: String = ""
    /**
     * 发票ID
     */
    var invoiceId: String? = null
    /**
     * 用户ID
     */
    var userId: String? = null
    /**
     * 账号
     */
    var accountId: String? = null
    /**
     * 校验码
     */
    var checkCode: String? = null
    /**
     * 税控码
     */
    var taxDiskCode: String? = null
    /**
     * 开票日期
     */
    var billingTime: String? = null
    /**
     * 营业税金额
     */
    var totalTaxSum: Double = 0.toDouble()
    /**
     * 营业税税率
     */
    var totalTaxNum: Double = 0.toDouble()
    /**
     * 总金额
     */
    var totalAmount: Double = 0.toDouble()
    /**
     * 是否有盖章
     */
    var isBillMark: Boolean = false
    /**
     * 作废标记
     */
    var voidMark: Boolean = false
// ======================================↓ 销售方信息 ↓=================================================
    /**
     * 开票人
     */
    var goodsClerk: String? = null
    /**
     * 销售方名称
     */
    var salesName: String? = null
    /**
     * 销售方纳税人识别号
     */
    var salesTaxpayerNum: String? = null
    /**
     * 销售方地址、电话
     */
    var salesTaxpayerAddress: String? = null
    /**
     * 销售方开户行及账号
     */
    var salesTaxpayerBankAccount: String? = null
    /**
     * 发票备注
     */
    var invoiceRemarks: String? = null

// ======================================↓ 购货方信息 ↓=================================================
    /**
     * 购货方名称
     */
    var purchaserName: String? = null
    /**
     * 购货纳税人识别号
     */
    var taxpayerNumber: String? = null
    /**
     * 购货地址、电话
     */
    var taxpayerAddressOrId: String? = null
    /**
     * 购货开户行及账号
     */
    var taxpayerBankAccount: String? = null
    /**
     * 发票明细信息
     */
    var invoiceDetailDataList: ArrayList<InvoiceDetailEntity>? = null

    // ==========================================↓ parcel （序列化||反序列化） ↓====================================

    constructor(source: Parcel) : this() {
        // The first four reads use !! because writeToParcel always writes these non-null
        // properties. A parcel that holds null here throws a NullPointerException.
        invoiceTypeName = source.readString()!!
        invoiceTypeCode = source.readString()!!
        invoiceDataCode = source.readString()!!
        invoiceNumber = source.readString()!!
        invoiceId = source.readString()
        userId = source.readString()
        accountId = source.readString()
        checkCode = source.readString()
        taxDiskCode = source.readString()
        billingTime = source.readString()
        totalTaxSum = source.readDouble()
        totalTaxNum = source.readDouble()
        totalAmount = source.readDouble()
        // Booleans come back from ints: 1 reads as true, while 0 or any negative value reads as
        // false.
        isBillMark = source.readInt() > 0
        voidMark = source.readInt() > 0
        goodsClerk = source.readString()
        salesName = source.readString()
        salesTaxpayerNum = source.readString()
        salesTaxpayerAddress = source.readString()
        salesTaxpayerBankAccount = source.readString()
        // purchaserName is read before invoiceRemarks, matching the write order, although the
        // properties are declared the other way round.
        purchaserName = source.readString()
        invoiceRemarks = source.readString()
        taxpayerNumber = source.readString()
        taxpayerAddressOrId = source.readString()
        taxpayerBankAccount = source.readString()
        // A null string, written for an empty or null list, yields null here. As a result, an
        // empty list comes back as null rather than as an empty list.
        invoiceDetailDataList = Gson().fromJson(source.readString(),
                object : TypeToken<ArrayList<InvoiceDetailEntity>>() {

                }.type)
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; adding a property means
     * adding it at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(invoiceTypeName)
        dest.writeString(invoiceTypeCode)
        dest.writeString(invoiceDataCode)
        dest.writeString(invoiceNumber)
        dest.writeString(invoiceId)
        dest.writeString(userId)
        dest.writeString(accountId)
        dest.writeString(checkCode)
        dest.writeString(taxDiskCode)
        dest.writeString(billingTime)
        dest.writeDouble(totalTaxSum)
        dest.writeDouble(totalTaxNum)
        dest.writeDouble(totalAmount)
        // A Parcel has no plain boolean writer used here, so true becomes 1 and false becomes 0,
        // decoded by the "> 0" test on read.
        dest.writeInt(if (isBillMark) 1 else 0)
        dest.writeInt(if (voidMark) 1 else 0)
        dest.writeString(goodsClerk)
        dest.writeString(salesName)
        dest.writeString(salesTaxpayerNum)
        dest.writeString(salesTaxpayerAddress)
        dest.writeString(salesTaxpayerBankAccount)
        // Keep this purchaserName then invoiceRemarks order aligned with the reads in the Parcel
        // constructor.
        dest.writeString(purchaserName)
        dest.writeString(invoiceRemarks)
        dest.writeString(taxpayerNumber)
        dest.writeString(taxpayerAddressOrId)
        dest.writeString(taxpayerBankAccount)
        // The line items are stored as one JSON string built by Gson from their properties, not
        // through InvoiceDetailEntity's own Parcelable code. The result depends on
        // CommonUtils.isListEmpty: when it reports the list as empty, null is written instead.
        dest.writeString(
                if (CommonUtils.isListEmpty(invoiceDetailDataList))
                    null
                else
                    Gson().toJson(invoiceDetailDataList))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Parcelable接口实现（序列化反序列化）
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InvoiceEntity> = object : Parcelable.Creator<InvoiceEntity> {
            // Delegates to the Parcel constructor, which consumes the values in write order.
            override fun createFromParcel(source: Parcel): InvoiceEntity {
                return InvoiceEntity(source)
            }

            // Returns an array whose elements are all null, sized for the caller to fill.
            override fun newArray(size: Int): Array<InvoiceEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
