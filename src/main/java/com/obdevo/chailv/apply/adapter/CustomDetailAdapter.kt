/*
 * Shows a list of strings with one text row each: onCreateViewHolder inflates the row layout, and
 * onLayout gets the item for a position and writes it into that row's text view.
 */
package com.obdevo.chailv.apply.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter

class CustomDetailAdapter(context: Context, list: ArrayList<String>?) : BaseArrayAdapter<String, CustomDetailAdapter.ViewHolder>(context, list) {
    override fun onLayout(holder: ViewHolder, position: Int, item: String?) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_custom_detail).apply {
            text=item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The parent is passed so its layout params apply to the row, and false leaves attaching
        // the view to the RecyclerView.
        val view=LayoutInflater.from(context).inflate(R.layout.item_custom_detail,parent,false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view)
}
