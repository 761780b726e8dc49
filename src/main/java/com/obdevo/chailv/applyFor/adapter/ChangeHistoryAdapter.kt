/*
 * Shows change-history lines, each with a tag derived from its text. The constructor copies the
 * list into pairs once. onLayout reads pairs by position and ignores the item it is passed.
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

import java.util.ArrayList

/**
 * The list must be non-null, because building pairs dereferences it with !!.
 */
class ChangeHistoryAdapter(context: Context?, list: ArrayList<String>?) : BaseArrayAdapter<String, ChangeHistoryAdapter.ViewHolder>(context, list) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    //之所以重新定义个list防止之后里面内容的修改和改动
    private val pairs = ArrayList(list!!.map {
        /**
         * A line containing both 删除 and 新增 is tagged 删除, since that check comes first. A line with
         * neither is tagged 修改.
         */
        val tag = when {
            it.contains("删除") -> "删除"
            it.contains("新增") -> "新增"
            else -> "修改"
        }
        Pair(tag, it)
    })

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_change_history, parent, false))
    }

    override fun onLayout(holder: ViewHolder, position: Int, item: String?) {
        val value = pairs[position]
        holder.apply {
            itemView.findViewById<TextView>(R.id.tv_item_change_history_state).text = value.first
            itemView.findViewById<TextView>(R.id.tv_item_change_history_content).text = value.second

        }
    }

}
