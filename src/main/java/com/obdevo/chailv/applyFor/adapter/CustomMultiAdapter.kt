/*
 * Shows a list of strings as rows with checkboxes and keeps which rows are checked in a
 * position-keyed sparse array. initCheck seeds that state from a list of strings, and onLayout
 * restores each checkbox from it when a row is bound. Once a listener is set, a row tap or a
 * checkbox change flips the stored state and reports the full checked list through getCheck. Set
 * the listener before rows are bound, or no click handling is installed.
 */
package com.obdevo.chailv.applyFor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter

class CustomMultiAdapter(context: Context, list: ArrayList<String>) : BaseArrayAdapter<String, CustomMultiAdapter.ViewHolder>(context, list) {

    /**
     * Keys are list positions, not items, so the state stays with the index if the list is
     * changed.
     */
    private val checkState = SparseBooleanArray(list.size)
    var listener: OnMultiCheckListener? = null

    /**
     *  获取已选中的
     */
    fun getCheck(): ArrayList<String> {
        val temp: ArrayList<String> = arrayListOf()
        if (checkState.size() > 0)
            // Walks keys from highest to lowest, so with positions 1 and 3 checked the result is
            // [item 3, item 1]; entries stored as false are skipped.
            for (i in (checkState.size() - 1).downTo(0))
                if (checkState.valueAt(i))
                    temp.add(getItem(checkState.keyAt(i)))
        return temp
    }

    /**
     *  设置初始选中
     */
    fun initCheck(checked: ArrayList<String>) {
        // Only adds true entries and never clears any; if a string appears twice in the list, both
        // indices become checked.
        list.forEachIndexed { index, s ->
            checked.let {
                if (checked.contains(s))
                    checkState.put(index, true)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CustomMultiAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_custom_multi, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定数据
     */
    override fun onLayout(holder: ViewHolder, position: Int, s: String?) {
        val tv = holder.itemView.findViewById<TextView>(R.id.tv_item_custom_multi)
        tv.text = s
        val cb = holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi)
        // a recycled view still carries the listener bound to its previous position
        cb.setOnCheckedChangeListener(null)
        // Positions never stored read as unchecked.
        cb.isChecked = checkState.get(position, false)
        // Without a listener, no handlers are attached and checkState changes only through
        // initCheck.
        if (listener != null) {
            holder.itemView.setOnClickListener {
                // Forwards the row tap to the checkbox so it goes through the same change
                // listener.
                holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi).performClick()
            }
            holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    // Flips the stored value for the position captured at bind time rather than
                    // reading the checked argument.
                    checkState.put(position, !checkState.get(position, false))
                    listener!!.onCheckChange(getCheck())
                }
            })
        }
    }

    /**
     * Receives the current checked strings after every change.
     */
    interface OnMultiCheckListener {
        fun onCheckChange(item: ArrayList<String>?);
    }
}
