/*
 * BaseAdapter over a fixed list that shows each InvoiceListParam's value in the platform's
 * simple_list_item_1 row, with the position as item id. Recycled rows are reused and cast to
 * TextView, which holds because that layout's root is a TextView.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obdevo.chailv.toolkit.invoice.entity.InvoiceListParam

/**
 * The invoice kind's list choices in the input screen's popup, one line each, showing the value.
 */
class InvoiceTypeAdapter(private val context: Context, private val items: List<InvoiceListParam>) : BaseAdapter() {

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        (view as TextView).text = items[position].value
        return view
    }
}
