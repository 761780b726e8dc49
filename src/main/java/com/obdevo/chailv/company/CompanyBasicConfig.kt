package com.obdevo.chailv.company

import java.io.Serializable

/**
 * 公司基础配置返回实体。
 */
data class CompanyBasicConfig(
    /**
     * 是否允许提交报销单。
     */
    val reimburseSubmit: Boolean = true,

    /**
     * 补贴模式，默认 BEFORE_TODAY。
     */
    val subsidyMode: String? = "BEFORE_TODAY",

    /**
     * 补贴截止时间戳。
     */
    val subsidyBeforeTimestamp: String? = null,

    /**
     * 订单提交后的超时天数。
     */
    val orderSubmitTimeoutDays: Int = 30,

    /**
     * 允许使用的 accountType 集合，按 key 分组。
     */
    val enabledAccountTypes: HashMap<String, ArrayList<Int>>? = null
) : Serializable
