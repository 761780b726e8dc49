/*
 * Approval flow modes, which Flow parcels by ordinal and defaults to FREE.
 */
package com.obdevo.chailv.approval

enum class FlowMode {
    FREE,
    LINE,
    FREE_LINE
}
