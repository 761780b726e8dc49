/*
 * Lists staff under section titles in one flat list of Serializable items. Each String is a title
 * row (view type 0), and any other item is cast to Staff for a member row (view type 1).
 * onBindViewHolder picks the branch from getItemViewType, fills the row and attaches the click
 * listener that is set at bind time. clear and addAll change the backing list and send matching
 * range notifications.
 */
package com.obdevo.chailv.apply.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.company.Staff
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.PreferenceUtils

import java.io.Serializable
import java.util.ArrayList

class StaffListAdapterReplace(var data: ArrayList<Serializable>?,var context: Context?):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    var parentClickListener:OnParentClickListener?=null
    var childClickListener:OnChildClickListener?=null

    /**
     * The view type comes from getItemViewType, so anything other than 0 gets the staff row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? =
        when(viewType){
            0->{ParentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_parent,parent,false))}
            else->{ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_list,parent,false))}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            0->{
                val title = getItem(position) as String
                (holder as ParentViewHolder).itemView.findViewById<TextView>(R.id.tv_item_staff_parent).text=title
                // The listener captures the bound position and title, and it is attached only if
                // parentClickListener was set before binding.
                if (parentClickListener!=null)holder.itemView.setOnClickListener { parentClickListener!!.onClick(position,title) }
            }
            1->{
                val data = getItem(position) as Staff
                val holder = holder as ChildViewHolder
                holder.itemView.findViewById<TextView>(R.id.tv_item_staff_title).text=data.staffUserName
                // Shows the phone when it is present and otherwise falls back to the email, with
                // both read through CommonUtils.getString.
                holder.itemView.findViewById<TextView>(R.id.tv_item_staff_subtitle).text=if (CommonUtils.isTextEmpty(CommonUtils.getString(data.staffUserPhone))) CommonUtils.getString(data.staffUserEmail) else data.staffUserPhone
                // Labels the row as self when its staffId equals the staff of the current company
                // in preferences, and as colleague otherwise; the !! throws if no current company
                // is stored.
                holder.itemView.findViewById<TextView>(R.id.tv_item_staff_type).setText(if (PreferenceUtils.getInstance(context).currentCompany!!.staff.staffId==data.staffId) R.string.self else R.string.colleague)
                // Gender codes map 1 to woman, 0 to man and any other value to other_man.
                holder.itemView.findViewById<TextView>(R.id.tv_item_staff_gender).setText(when(data.gender){
                    1 -> R.string.woman
                    0 -> R.string.man
                    else -> R.string.other_man
                })
                if (childClickListener!=null)holder.itemView.setOnClickListener { childClickListener!!.onClick(position,data) }
                // The checkbox in this row layout is hidden for every staff row in this list.
                holder.itemView.findViewById<CheckBox>(R.id.cb_item_staff).visibility=View.GONE
            }
        }
    }

    /**
     * A title and a staff entry are told apart only by whether the item is a String.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is String) 0 else 1

    override fun getItemCount(): Int = data?.size?:0

    /**
     * With data null this returns null, but getItemCount is then 0, so no position is requested.
     */
    fun getItem(position: Int): Serializable? = data?.get(position)

    fun clear(){
        // oldSize is read before clearing because the removal notice needs the number of rows that
        // existed; when nothing is removed, no notice is sent.
        var oldSize=0
        if (data!=null) {
            oldSize=data!!.size
            data!!.clear()
        }
        if (oldSize>0)notifyItemRangeRemoved(0,oldSize)
    }

    fun addAll(staffs: ArrayList<Staff>){
        if (data==null)data= ArrayList()
        data?.apply {
            // Appending 3 staff to 5 items notifies an insertion with start 5 and count 3, which
            // covers positions 5 to 7; an empty list notifies a count of zero.
            val originSize=size
            val dataSize=staffs.size
            staffs.forEach { this.add(it) }
            notifyItemRangeInserted(originSize,dataSize)
        }

    }

    class ParentViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    class ChildViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    interface OnParentClickListener{

        fun onClick(position: Int, title: String)
    }

    interface OnChildClickListener{

        fun onClick(position: Int, staff: Staff)
    }
}
