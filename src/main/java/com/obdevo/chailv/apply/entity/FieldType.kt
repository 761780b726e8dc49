/*
 * Three custom field kinds: text input, single choice, multiple choice.
 */
package com.obdevo.chailv.apply.entity

enum class FieldType {
    INPUT,
    RADIO_BOX,
    CHECK_BOX
}
