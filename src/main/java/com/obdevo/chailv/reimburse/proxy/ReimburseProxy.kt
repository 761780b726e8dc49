/*
 * Base for reimbursement checks: check rejects everything with CheckProxy.ERROR unless it is
 * overridden, and each subclass must build an explanation map from string keys to message lists.
 */
package com.obdevo.chailv.reimburse.proxy

import android.content.Context
import android.os.Bundle
import com.obdevo.chailv.base.CheckProxy
import java.util.ArrayList
import java.util.HashMap

abstract class ReimburseProxy : CheckProxy {
    override fun check(bundle: Bundle, context: Context): Int {
        return CheckProxy.ERROR
    }

    /**
     * create explain
     */
    abstract fun createExplain(bundle: Bundle, context: Context): HashMap<String, ArrayList<String>>?
}
