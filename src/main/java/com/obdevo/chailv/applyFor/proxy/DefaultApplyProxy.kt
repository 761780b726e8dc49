/*
 * Validates an Apply read from a Bundle, stopping at the first failed rule. A failure shows a
 * Toast or an alert dialog and returns CheckProxy.ERROR; if every rule passes it returns PASSED.
 * The rules run in order: travellers for company applies, an id list for each traveller, date
 * order, then a project check. RFApplyProxy runs its own checks first and ends by calling this.
 */
package com.obdevo.chailv.applyFor.proxy

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.base.CheckProxy
import com.obdevo.chailv.utils.CommonUtil

/**
 * 申请单数据验证代理
 */
open class DefaultApplyProxy : CheckProxy {

    /**
     * Expects the Apply under the key "delivery_entity"; the cast throws if that entry is missing
     * or holds another type.
     */
    override fun check(bundle: Bundle, context: Context): Int {
        val apply = bundle.getSerializable("delivery_entity") as Apply
        val firstRows = bundle.getBoolean("document_type")

        // Travellers are required only when companyId is non-empty; with an empty companyId, a
        // null or empty traveller list passes this step.
        if(!TextUtils.isEmpty(apply.companyId)) {
            if (apply.travellers == null || apply.travellers.size == 0) {
                Toast.makeText(context, R.string.choose_at_least_one_traveller, Toast.LENGTH_SHORT).show()
                return CheckProxy.ERROR
            }
        }

        // A null list skips this loop. One traveller with an empty idList fails the whole apply,
        // and this is reported with a dialog rather than a Toast.
        if (apply.travellers != null) for (traveller in apply.travellers) {
            if (CommonUtil.isEmpty(traveller.idList)) {
                alertDialog(R.string.choose_completion_traveller,context)
                return CheckProxy.ERROR
            }
        }

        // Only a start strictly after the end fails, so equal start and end values pass.
        if (apply.applyStartDate > apply.applyEndDate) {
            Toast.makeText(context, R.string.start_should_not_later_than_end, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        if (firstRows.equals("APPLY_PERSONAL_TRAVEL")
                && !TextUtils.isEmpty(apply.companyId) && TextUtils.isEmpty(apply.projectId)) {
            Toast.makeText(context, R.string.choose_project_first, Toast.LENGTH_SHORT).show()
            return CheckProxy.ERROR
        }

        return CheckProxy.PASSED
    }

    /**
     * Both buttons only close the dialog, which returns the user to the form to correct the data.
     */
    private fun alertDialog(messageRes:Int, context: Context){
        AlertDialog.Builder(context)
                .setTitle(R.string.tips)
                .setMessage(context.getString(messageRes))
                .setPositiveButton(R.string.sure) { dialog, _ ->
                    dialog.dismiss() }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

}
