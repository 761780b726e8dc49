/*
 * Base for expense check proxies: check fails with ERROR unless overridden, and every subclass
 * must build the explanation map.
 */
package com.obdevo.chailv.expense.proxy

import android.content.Context
import android.os.Bundle

import com.obdevo.chailv.base.CheckProxy

abstract class ExpenseProxy : CheckProxy {

    override fun check(bundle: Bundle, context: Context): Int {
        return CheckProxy.ERROR
    }

    abstract fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>?

}
