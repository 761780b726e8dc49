/*
 * Pairs the normal, hour and delay selection types with the integer codes 1, 2 and 3.
 */
package com.obdevo.chailv.view.rangedate.model

enum class SelectDateType(var type: Int) {
    TYPE_NORMAL(1),
    TYPE_HOUR(2),
    TYPE_DELAY(3);

    companion object {
        /**
         * A null code or an unknown code gives null.
         */
        fun findType(type: Int?): SelectDateType? {
            return when (type) {
                TYPE_NORMAL.type -> TYPE_NORMAL
                TYPE_HOUR.type -> TYPE_HOUR
                TYPE_DELAY.type -> TYPE_DELAY
                else -> null
            }
        }
    }
}
