/*
 * Unwraps the invoice server's reply for subclasses: a non-empty "invoiceResult" string holds
 * nested JSON that is parsed and passed to onRealSuccess, and otherwise "invoicefalseCode" is
 * reported through onLogicError. Network and logic errors both send empty message 1001 to handler
 * first and toast only while enable is true.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.net.subscriber.CommonSubscriber
import com.obdevo.chailv.utils.CommonUtils

abstract class InvoiceSubscriber(context: Context, handler: Handler) : CommonSubscriber(context, handler) {

    override fun onSuccess(result: JsonObject) {
        var invoiceResult: String? = null
        if (result.has("invoiceResult")) {
            invoiceResult = result.get("invoiceResult").asString
        }
        // If the reply has neither a non-empty "invoiceResult" nor "invoicefalseCode", neither
        // onRealSuccess nor onLogicError runs.
        if (!CommonUtils.isTextEmpty(invoiceResult)) {
            val response = Gson().fromJson(invoiceResult, JsonObject::class.java)
            onRealSuccess(response)
        } else if (result.has("invoicefalseCode")) {
            // Without "resultMsg" the message falls back to the message_server_error string.
            if (!result.has("resultMsg")) {
                onLogicError(result.get("invoicefalseCode").asInt, context.getString(R.string.message_server_error))
            } else {
                onLogicError(result.get("invoicefalseCode").asInt, result.get("resultMsg").asString)
            }
        }
    }

    override fun onNetworkError(e: Throwable?) {
        handler.sendEmptyMessage(1001)
        if (enable) {
            Toast.makeText(context, R.string.invoice_failed_response, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun onLogicError(errorCode: Int, errorMsg: String?) {
        handler.sendEmptyMessage(1001)
        if (enable) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    protected abstract fun onRealSuccess(response: JsonObject)
}
