/*
 * Holds one company's basic settings as an immutable, serializable record: switches and limits for
 * reimbursement, subsidy calculation, trip applications, approvals and invoice handling. Most
 * properties have defaults, so callers may omit them. invoiceApiConfig, localReportMode,
 * maxApplyDays and maxInternationalApplyDays have no default and must always be passed. As a data
 * class, it gets value equality, hashCode, copy and component functions from the constructor
 * parameters.
 */
package com.obdevo.chailv.company.entity

import java.io.Serializable

/**
 * Java serialization writes every property value, so the LocalReportMode value must itself be
 * serializable. The properties are val, but the HashMap and ArrayList values they hold can still
 * be changed after construction.
 */
data class CompanyBasicConfig(
    /**
     * 报销申请提交保护
     */
    val reimburseSubmit: Boolean = true,

    /**
     * 补贴计算模式，默认 BEFORE_TODAY
     */
    val subsidyMode: String? = "BEFORE_TODAY",

    /**
     * 补贴计算截至时间点
     */
    val subsidyBeforeTimestamp: String? = null,

    /**
     * 订单提交处理超时时间（单位：天）
     */
    val orderSubmitTimeoutDays: Int = 30,

    val enabledAccountTypes: HashMap<String, ArrayList<Int>>? = null,

    /**
     * 发票查询配置
     */
    val invoiceApiConfig: HashMap<String, String>?,

    /**
     * 新补贴标准生效日期
     */
    val subsidy230EffectiveDate: String? = null,

    /**
     * 自拟预算开关
     */
    val usePersonalApply: Boolean = false,

    val localReportMode: LocalReportMode,

    /**
     * 出差申请是否允许减免补贴
     */
    val enableReduceSubsidy: Boolean = false,

    /**
     * 申请单中单段的最大申请天数
     */
    val maxApplyDays: Int,

    /**
     * 国际行程申请单单段的最大申请天数
     */
    val maxInternationalApplyDays: Int,

    /**
     * 工作地住宿审批单
     */
    val workplaceHotelApproval: Boolean = false,

    /**
     * 开启审批先行开关，默认不开启
     */
    val enableApprovalFirst: Boolean = false,

    val applyTripCityInclusive: Boolean = false,

    /**
     * 判断员工是否为当前公司员工以决定是否发放补贴
     */
    val strictEmployeeDependencySubsidy: Boolean = false,

    /**
     * 批量审批
     */
    val allowBatchApproval: Boolean = false,

    val bookingStrictMode: String? = null,

    /**
     * 发票OCR识别
     */
    val useOCRInvoiceService: Boolean = false,

    /**
     * 报销交通闭环开关
     */
    val reimburseTransportationClosedLoop: Boolean = false,

    /**
     * 审批通过后是否允许编辑预算信息
     */
    val submitEditBudgetAfterApproved: Boolean = false,

    /**
     * 长期出差申请，开关默认不开
     */
    val lifecycleApplyOneTime: Boolean = false,

    /**
     * 长期出差最小天数，默认 0
     * unit 天
     */
    val longTermTravelMinimumDays: Long = 0,

    /**
     * 出差申请创建报销申请时，附件必须上传，使用补贴的情况下也必须上传附件
     */
    val setAccessoryMustExceptSubsidy: Boolean = false
) : Serializable
