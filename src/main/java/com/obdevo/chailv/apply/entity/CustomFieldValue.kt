package com.obdevo.chailv.apply.entity

import java.io.Serializable

/**
 * Serializable so instances can travel inside a Bundle or Intent; any subclass must keep all its
 * fields serializable too.
 */
open class CustomFieldValue(
    /**
     * 自定义项 id
     **/
    var fieldId: String,
    /**
     * 自定义项名称
     **/
    var fieldName: String,

    var orderNum: Int,
    /**
     * 选项：fieldType 为 checkbox、radio 时返回
     */
    var fieldValues: ArrayList<String>?
) : Serializable
