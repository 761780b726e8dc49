/*
 * Binds invoice line items into list rows, each headed by a 1-based label. Text fields are shown
 * only when they are not blank. Quantity, price, amount, tax rate and tax are always shown as the
 * toString of their values. Views are looked up on every bind, because the ViewHolder keeps no
 * references to them.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceDetailEntity
import com.obdevo.chailv.utils.CommonUtils

import java.util.Locale

class InvoiceDetailAdapter(context: Context, list: ArrayList<InvoiceDetailEntity>?) : BaseArrayAdapter<InvoiceDetailEntity, InvoiceDetailAdapter.ViewHolder>(context, list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invoice_detail, parent, false))
    }

    override fun onLayout(holder: ViewHolder, position: Int, item: InvoiceDetailEntity) {
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_detail_show) as TextView).text = String.format(Locale.getDefault(), "明细%d", position + 1)
        // Each optional row is set VISIBLE as well as GONE because RecyclerView reuses row views.
        // Without this, a row hidden for one blank item would stay hidden for the next item that
        // has a value.
        if (CommonUtils.isNotBlank(item.goodserviceName)) {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_name).visibility = View.VISIBLE
            (holder.itemView.findViewById(R.id.tv_item_invoice_result_name) as TextView).text = item.goodserviceName
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_name).visibility = View.GONE
        }
        if (CommonUtils.isNotBlank(item.model)) {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_format).visibility = View.VISIBLE
            (holder.itemView.findViewById(R.id.tv_item_invoice_result_format) as TextView).text = item.model
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_format).visibility = View.GONE
        }
        // The numeric fields have no blank check, so these rows appear for every item. Their
        // values are written with plain toString formatting, with no rounding or currency mark
        // added here.
        holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_num).visibility = View.VISIBLE
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_num) as TextView).text = item.number.toString()
        if (CommonUtils.isNotBlank(item.unit)) {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_unit).visibility = View.VISIBLE
            (holder.itemView.findViewById(R.id.tv_item_invoice_result_unit) as TextView).text = item.unit
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_unit).visibility = View.GONE
        }
        holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_price).visibility = View.VISIBLE
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_price) as TextView).text = item.price.toString()
        holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_money).visibility = View.VISIBLE
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_money) as TextView).text = item.sum.toString()
        holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_rate).visibility = View.VISIBLE
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_rate) as TextView).text = item.taxRate.toString()
        holder.itemView.findViewById<LinearLayout>(R.id.layout_item_invoice_result_tax).visibility = View.VISIBLE
        (holder.itemView.findViewById(R.id.tv_item_invoice_result_tax) as TextView).text = item.tax.toString()
    }

    /**
     * Holds only the row view; onLayout finds each child by id on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
