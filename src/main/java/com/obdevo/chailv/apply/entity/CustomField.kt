package com.obdevo.chailv.apply.entity

/**
 * Passes fieldId, fieldName, orderNum and fieldValues up to CustomFieldValue, so those four become
 * mutable vars there while the remaining properties here stay read-only.
 */
class CustomField(
    /**
     * 自定义项 id
     **/
    fieldId: String,
    /**
     * 公司Id
     **/
    val companyId: String,
    /**
     * 单据类型
     **/
    val documentType: String,
    /**
     * 自定义项名称
     **/
    fieldName: String,
    /**
     * 自定义项类型：INPUT(文本框)、CHECK_BOX(复选)、RADIO_BOX(单选)
     **/
    val fieldType: FieldType,
    /**
     * 选项：fieldType 为 checkbox、radio 时返回
     */
    fieldValues: ArrayList<String>?,
    /**
     * 是否必填
     */
    val required: Boolean,
    orderNum: Int,
    /**
     * 创建时间
     */
    val createdAt: String,
    /**
     * 更新时间
     */
    val updatedAt: String
) : CustomFieldValue(fieldId, fieldName, orderNum, fieldValues)
