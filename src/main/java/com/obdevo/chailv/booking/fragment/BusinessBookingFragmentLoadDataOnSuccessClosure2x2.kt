/*
 * Orders Contract values by ascending type, returning -1, 0 or 1, so items with equal type compare
 * as equal.
 */
package com.obdevo.chailv.booking.fragment

import com.obdevo.chailv.booking.Contract

import java.util.Comparator

internal object BusinessBookingFragmentLoadDataOnSuccessClosure2x2 : Comparator<Contract> {
    override fun compare(o1: Contract, o2: Contract): Int {
        return if (o1.type < o2.type) {
            -1
        } else if (o1.type == o2.type) {
            0
        } else {
            1
        }
    }
}
