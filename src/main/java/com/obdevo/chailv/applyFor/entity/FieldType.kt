package com.obdevo.chailv.applyFor.entity

/**
 * 自定义字段类型
 */
enum class FieldType { INPUT, RADIO_BOX, CHECK_BOX }
