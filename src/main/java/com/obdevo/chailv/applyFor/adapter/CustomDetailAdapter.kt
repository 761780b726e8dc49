/*
 * Shows each string in the list as a plain text row, inflating item_custom_detail for every row
 * and filling its text view when the base adapter calls onLayout.
 */
package com.obdevo.chailv.applyFor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter

class CustomDetailAdapter(context: Context, list: ArrayList<String>?) : BaseArrayAdapter<String, CustomDetailAdapter.ViewHolder>(context, list) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CustomDetailAdapter.ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view, since RecyclerView attaches rows itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_custom_detail, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定数据
     */
    override fun onLayout(holder: ViewHolder, position: Int, s: String?) {
        val tv = holder.itemView.findViewById<TextView>(R.id.tv_item_custom_detail)
        // A null item leaves the row's text empty.
        tv.text = s
    }

}
