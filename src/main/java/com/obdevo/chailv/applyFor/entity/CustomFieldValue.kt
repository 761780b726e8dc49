package com.obdevo.chailv.applyFor.entity

import java.io.Serializable

/**
 *  自定义字段
 */
open class CustomFieldValue(var fieldId: String, var fieldName: String, var orderNum: Int, var fieldValues: ArrayList<String>?) : Serializable
