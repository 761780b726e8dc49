/*
 * Handles a server reply for InvoiceResultActivity: success parses the body into an InvoiceEntity
 * stored on activity.invoice and then calls intentAccount with account_calculator, while a logic
 * error runs the parent's handling and adds a long toast.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.google.gson.JsonElement
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity

class AddedInvoiceSubscriber(private val activity: InvoiceResultActivity, private val account_calculator: String?,

                             handler: Handler, context: Context) : NetHandleSubscriber(handler, context) {

    override fun onLogicError(errorId: Int, errorMsg: String?, response: JsonElement?) {
        super.onLogicError(errorId, errorMsg, response)
        // The same toast is shown for every errorId.
        Toast.makeText(activity, "此发票已经记过账了", Toast.LENGTH_LONG).show()
    }

    override fun onSuccess(response: JsonElement?) {
        activity.invoice = activity.gson.fromJson<InvoiceEntity>(response, InvoiceEntity::class.java)
        activity.intentAccount(account_calculator)
    }

}
