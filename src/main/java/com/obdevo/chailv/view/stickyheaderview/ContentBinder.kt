/*
 * Binds an account-policy entry of a sticky-header list to its row. The row shows a title that
 * falls back to a default allowance name, an amount line with the currency, the value to one
 * decimal and the unit, and the display name with the search key tinted in the primary color. The
 * adapter asks for the layout id, builds a ViewHolder that looks up the three text views once, and
 * then calls bindView for each position.
 */
package com.obdevo.chailv.view.stickyheaderview

import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.view.stickyheaderview.adapter.StickyHeaderViewAdapter
import com.obdevo.chailv.view.stickyheaderview.adapter.ViewBinder

import java.util.Locale

class ContentBinder(var key: String?) : ViewBinder<StickyPolicy, ContentBinder.ViewHolder>() {
    override fun bindView(
        adapter: StickyHeaderViewAdapter,
        holder: ViewHolder,
        position: Int,
        entity: StickyPolicy
    ) {
        if (!CommonUtils.isTextEmpty(entity.accountPolicy.accountsTypeName))
            holder.title.text = entity.accountPolicy.accountsTypeName
        else
            holder.title.setText(R.string.default_allowance_name)

        // For example, currency CNY with value 150 formats as "CNY 150.0" followed by the unit
        // text; %.1f rounds the value to one decimal.
        holder.subTitle.text =
            String.format(Locale.getDefault(), "%s %.1f %s", entity.accountPolicy.currency,
                entity.accountPolicy.value,
                AccountUtils.getUnit(entity.accountPolicy.unitType))
        val sub = entity.accountPolicy.displayName
        if (!CommonUtils.isTextEmpty(key)) {
            val msp = SpannableStringBuilder(sub)
            // The search is case-sensitive and starts at index 0, so only the first match of key
            // is tinted; the span runs from start to start plus the key's length.
            val start = sub!!.indexOf(key!!, 0, false)
            if (start >= 0)
                msp.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        holder.itemView.context.resources,
                        R.color.colorPrimary,
                        null
                    )
                ), start, start + key!!.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.sub.text = msp
        } else
            holder.sub.text = sub

        // Only policies whose unit type is ONCE get the once background on the amount line; every
        // other unit type, null included, gets the per-unit background.
        if ("ONCE" == entity.accountPolicy.unitType)
            holder.subTitle.setBackgroundResource(R.drawable.bg_account_policy_unit_once)
        else
            holder.subTitle.setBackgroundResource(R.drawable.bg_account_policy_unit_per)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tv_account_policy_title)
        var sub: TextView = itemView.findViewById(R.id.tv_account_policy_sub)
        var subTitle: TextView = itemView.findViewById(R.id.tv_account_policy_sub_title)
    }

    override fun provideViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(adapter: StickyHeaderViewAdapter): Int {
        return R.layout.item_account_policy
    }

}
