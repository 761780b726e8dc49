/*
 * Shows a grouped list in a RecyclerView, where String items become group headers and Staff or
 * Traveller items become rows beneath them. Edits made through addAll and clear notify the
 * adapter, and the data observer registered in init then recounts the group sizes into headCount
 * and contentCount. When useCount is true, header binding appends those counts to the title. The
 * counts are refreshed only by notifications, so data changed directly without a notify call keeps
 * the old counts until the next notification. Taps are passed out through the two listener
 * interfaces, along with the position the row was bound at.
 */
package com.obdevo.chailv.applyFor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.CommonUtils
import kotlinx.android.synthetic.main.item_staff_list.view.*
import kotlinx.android.synthetic.main.item_staff_parent.view.*
import java.io.Serializable

/**
 * data may hold a mix of Serializable items, and each position's view type is picked from its
 * runtime class.
 */
open class StaffListAdapterReplace(var data: ArrayList<Serializable>?, var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var parentClickListener: OnParentClickListener? = null
    var childClickListener: OnChildClickListener? = null

    /**
     * When false, headers show their text with no count appended.
     */
    var useCount = true
    /**
     * Both counts stay -1 until changeCount finds at least one header, and they return to -1 when
     * it finds none; only changeCount assigns them.
     */
    var headCount = -1
    var contentCount = -1

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            // Looks for headers only in the first seven positions. With exactly one header,
            // contentCount is every other item and headCount is -1. With two or more, headCount is
            // the second header's index minus one, and contentCount is the number of items after
            // that header. For example, [H,S,S,H,S,S,S,S] has headers at 0 and 3, giving headCount
            // 2 and contentCount 8-3-1 = 4. A header past position 6 is never seen.
            private fun changeCount() {
                val count = itemCount
                if (count > 0) {
                    val limitCount = if (count > 7) 7 else count
                    val indexes = ArrayList<Int>()
                    // Reversing the downTo range walks from 0 upward, so indexes stays ascending
                    // and indexes[1] is the second header.
                    for (i in (limitCount - 1 downTo 0).reversed()) {
                        if (getItem(i) is String) {
                            indexes.add(i)
                        }
                    }
                    if (indexes.size == 1) {
                        contentCount = count - 1
                        headCount = -1
                    } else if (indexes.isNotEmpty()) {
                        headCount = indexes[1] - 1
                        contentCount = count - indexes[1] - 1
                    } else {
                        headCount = -1
                        contentCount = -1
                    }
                } else {
                    headCount = -1
                    contentCount = -1
                }
            }

            // Every callback recounts the whole list, whatever range was reported.
            override fun onChanged() {
                super.onChanged()
                changeCount()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                changeCount()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                changeCount()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                changeCount()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                changeCount()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                changeCount()
            }

        })
    }

    /**
     * Creates the list on first use. The inserted range starts at the old size, so a list of 5
     * gaining 3 items reports positions 5 to 7, and that notification triggers the recount.
     */
    fun addAll(staffs: ArrayList<out Serializable>) {
        if (data == null) data = ArrayList()
        val positionStart = data!!.size
        val itemCount = staffs.size
        staffs.forEach { data?.add(it) }
        notifyItemRangeInserted(positionStart, itemCount)
    }

    fun clear() {
        // The size is read before clearing so the removal notice covers the old items; nothing is
        // notified when the list is null or already empty.
        val count = if (data != null) {
            val count = data!!.size
            data?.clear()
            count
        } else 0
        if (count > 0) notifyItemRangeRemoved(0, count)
    }

    /**
     * Returns null only when data is null; a position outside the list throws from the list
     * itself.
     */
    fun getItem(position: Int): Serializable? {
        return if (data == null) null else data!![position]
    }

    override fun getItemCount() = if (data == null) 0 else data!!.size

    /**
     * Anything that is neither a String nor a Staff maps to 2, and onBindViewHolder then casts it
     * to Traveller.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is String -> 0
            is Staff -> 1
            else -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Types 1 and 2 share the item_staff_list layout; only headers use item_staff_parent.
        if (viewType == 0)
            viewHolder = ParentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_parent, parent, false))
        else
            viewHolder = ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_list, parent, false))
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when (itemType) {
            0 -> {
                // 标题
                val str = getItem(position) as String
                val itemHolder = holder as ParentViewHolder
                if (useCount) {
                    // Only a header at position 0 with a non-negative headCount shows headCount; every
                    // other header shows contentCount. With two headers, the second header's count
                    // covers everything after it.
                    if (position <= 0 && headCount >= 0) {
                        val showStr = SpannableStringBuilder(str)
                        showStr.append("($headCount)")
                        // The span covers only the appended "(n)", from str.length to the end, so
                        // the title text keeps its default color.
                        showStr.setSpan(ForegroundColorSpan(0x61000000), str.length, showStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        itemHolder.itemView.tv_item_staff_parent.text = showStr
                    } else {
                        val showStr = SpannableStringBuilder(str)
                        showStr.append("($contentCount)")
                        showStr.setSpan(ForegroundColorSpan(0x61000000), str.length, showStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        itemHolder.itemView.tv_item_staff_parent.text = showStr
                    }
                } else {
                    itemHolder.itemView.tv_item_staff_parent.text = str
                }
                if (parentClickListener != null) {
                    // The lambda keeps the position from bind time, and a listener is attached
                    // only if one is set when the row is bound.
                    itemHolder.itemView.setOnClickListener { parentClickListener!!.onClick(position, str) }
                }
            }
            1 -> {
                // 内部的员工
                val staff = getItem(position) as Staff
                val itemHolder = holder as ChildViewHolder
                with(itemHolder.itemView) {
                    tv_item_staff_title.text = staff.staffUserName
                    tv_item_staff_type.text = staff.staffUserDepartment
                }
                if (childClickListener != null) {
                    itemHolder.itemView.setOnClickListener { childClickListener!!.onClick(position, staff, itemType) }
                }
                // The divider is hidden on the last row and on any staff row directly followed by
                // a header, so each group's final staff row has none.
                if (position == itemCount - 1 || getItemViewType(position + 1) == 0) itemHolder.itemView.divider_item_staff.visibility = View.GONE
                else itemHolder.itemView.divider_item_staff.visibility = View.VISIBLE
            }
            2 -> {
                // 内部的常旅客
                val staff = getItem(position) as Traveller
                val itemHolder = holder as ChildViewHolder
                with(itemHolder.itemView) {
                    tv_item_staff_title.text = staff.name
                    tv_item_staff_subtitle.text = staff.phone
                    tv_item_staff_type.text = CommonUtils.getTravellerType(staff.source)
                    // Gender 0 maps to man, 1 to woman, and any other value to other_man.
                    tv_item_staff_gender.setText(when (staff.gender) {
                        0 -> R.string.man
                        1 -> R.string.woman
                        else -> R.string.other_man
                    })
                    tv_item_staff_number_type.text = CommonUtils.createTypeString(staff)
                    tv_item_staff_number.text = staff.idNumber
                }
                if (childClickListener != null) {
                    itemHolder.itemView.setOnClickListener { childClickListener!!.onClick(position, staff, itemType) }
                }
                // Traveller rows never show a divider, whatever follows them.
                itemHolder.itemView.divider_item_staff.visibility = View.GONE
            }
        }
    }

    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnChildClickListener {
        /**
         * type is the row's view type: 1 for a Staff and 2 for a Traveller.
         */
        fun onClick(position: Int, item: Serializable, type: Int)
    }

    interface OnParentClickListener {
        fun onClick(position: Int, title: String)
    }

}
