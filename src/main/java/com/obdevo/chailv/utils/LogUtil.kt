/*
 * Wraps android.util.Log behind a threshold: each method logs only when lever is at or below that
 * method's level.
 */
package com.obdevo.chailv.utils

import android.util.Log

object LogUtil {

    private val VERBOSE = 1
    private val DEBUG = 2
    private val INFO = 3
    private val WARN = 4
    private val ERROR = 5
    /**
     * Nothing here changes lever, so it stays at VERBOSE and every level is logged. Setting it to
     * WARN, for example, would drop v, d and i.
     */
    private var lever = VERBOSE

    fun v(tag: String, msg: String) {
        if (lever <= VERBOSE) {
            Log.v(tag, msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (lever <= DEBUG) {
            Log.d(tag, msg)
        }
    }

    fun i(tag: String, msg: String) {
        if (lever <= INFO) {
            Log.i(tag, msg)
        }
    }
    fun w(tag: String, msg: String) {
        if (lever <= WARN) {
            Log.w(tag, msg)
        }
    }
    fun e(tag: String, msg: String) {
        if (lever <= ERROR) {
            Log.e(tag, msg)
        }
    }


}
