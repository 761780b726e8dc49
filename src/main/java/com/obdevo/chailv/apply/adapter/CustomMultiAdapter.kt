/*
 * Shows strings with a checkbox each and records which positions are checked in a
 * SparseBooleanArray keyed by position. initCheck fills that map from a list of selected strings.
 * onLayout restores each row's box from the map. When a listener is set, every change toggles the
 * entry and reports the current selection built by getCheck.
 */
package com.obdevo.chailv.apply.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter

class CustomMultiAdapter(context: Context, list:ArrayList<String>):BaseArrayAdapter<String,CustomMultiAdapter.ViewHolder>(context,list){
    /**
     * Unchecking leaves a false entry instead of removing the key, so readers must test the values
     * and not only the keys.
     */
    private val checkState=SparseBooleanArray(list.size)
    var listener:OnMultiCheckListener?=null

    override fun onLayout(holder: ViewHolder, position: Int, item: String?) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_custom_multi).apply {text=item}
        // detach the listener of a recycled view before restoring the state of this position
        holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi).apply {setOnCheckedChangeListener(null); isChecked=checkState.get(position,false) }
        // Toggling is wired only when a listener is already set at bind time, so a listener set
        // later applies only to rows bound after that.
        if (listener !=null){
            holder.itemView.setOnClickListener { holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi).performClick() }
            holder.itemView.findViewById<CheckBox>(R.id.cb_item_custom_multi).setOnCheckedChangeListener { _, _ ->
                checkState.put(position,!checkState.get(position,false))
                listener!!.onCheckChange(getCheck())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_multi,parent,false))

    fun getCheck(): ArrayList<String> {
        val list=ArrayList<String>()
        if (checkState.size()>0){
            // Entries come in ascending position order, so for items A, B, C with {0:true,
            // 2:false}, only A is returned.
            for (i in 0 until checkState.size()){
                if (checkState.valueAt(i))
                 list.add(getItem(checkState.keyAt(i)))
            }
        }
        return list
    }

    fun initCheck(checked:ArrayList<String>){
        // Matching is by string equality, so every position holding a selected value is marked,
        // and entries already set are kept.
        list.forEachIndexed { index, s -> if (checked.contains(s)) checkState.put(index,true) }
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view)

    interface OnMultiCheckListener{

        fun onCheckChange(checked: ArrayList<String>?)
    }

}
