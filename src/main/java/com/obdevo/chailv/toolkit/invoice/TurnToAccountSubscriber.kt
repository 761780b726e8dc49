/*
 * Decides from a server reply whether InvoiceResultActivity goes on to accounting: an invoice with
 * a null accountId calls intentAccount, one with an accountId shows a toast, and a null body or
 * error 2007 calls addedInvoice with the same account_calculator.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.google.gson.JsonElement
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity

class TurnToAccountSubscriber(private val activity: InvoiceResultActivity, private val account_calculator: String?,

                              handler: Handler, context: Context) : NetHandleSubscriber(handler, context) {

    override fun onLogicError(errorId: Int, errorMsg: String?, response: JsonElement?) {
        super.onLogicError(errorId, errorMsg, response)
        // Only 2007 changes the outcome; 1001 and every other code show the same toast.
        if (errorId == 1001) {
            Toast.makeText(activity, "此发票已经记过账了", Toast.LENGTH_LONG).show()
        } else if (errorId == 2007) {
            activity.addedInvoice(account_calculator)
        } else {
            Toast.makeText(activity, "此发票已经记过账了", Toast.LENGTH_LONG).show()
        }
    }

    override fun onSuccess(response: JsonElement?) {
        // A null body is routed to addedInvoice just like error 2007.
        if (response != null) {
            activity.invoice = activity.gson.fromJson<InvoiceEntity>(response, InvoiceEntity::class.java)
            if (activity.invoice!!.accountId == null) {
                activity.intentAccount(account_calculator)
            } else {
                Toast.makeText(activity, "此发票已经记过账了", Toast.LENGTH_LONG).show()
            }
        } else {
            activity.addedInvoice(account_calculator)
        }
    }

}
