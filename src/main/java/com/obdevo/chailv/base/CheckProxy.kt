/*
 * Declares a check over a Bundle and Context that returns one of three status codes: passed,
 * warning or error.
 */
package com.obdevo.chailv.base

import android.content.Context
import android.os.Bundle

interface CheckProxy {
    fun check(bundle: Bundle, context: Context): Int

    companion object {
        val PASSED = 0
        val WARNING = 1
        val ERROR = 2
    }
}
