package com.obdevo.chailv.applyFor.entity

/**
 *  自定义字段
 */
class CustomField(fieldId: String, val companyId: String, val documentType: String, fieldName: String, val fieldType: FieldType, fieldValue: ArrayList<String>?, val required: Boolean, orderNum: Int, val createdAt: String, val updatedAt: String) : CustomFieldValue(fieldId, fieldName, orderNum, fieldValue)
