package com.obdevo.chailv.main.adapter

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.CheckForm
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils

class MainCheckTodoAdapter(context: Context, list: ArrayList<CheckForm>?)
    : BaseArrayAdapter<CheckForm, MainCheckTodoAdapter.ViewHolder>(context, list, true, false) {

    /**
     * 未审核
     */
    lateinit var onNotCheckClickListener: (View) -> Unit
    /**
     * Read on every bind, so it should be set before rows are shown; it switches the header label,
     * the "更多 >" link and how form titles are chosen.
     */
    var inTodo: Boolean = false;//是否在待办中
    /**
     * Keyed by staffId and created on the first addStaff call; while it is null, getStaff finds
     * nothing.
     */
    private var staffs: HashMap<String, Staff>? = null

    fun addStaffs(staffList: ArrayList<Staff>?) {
        // A null list throws NullPointerException here despite the nullable parameter, so callers
        // must pass a list.
        for (staff in staffList!!) {
            addStaff(staff)
        }
    }

    fun addStaff(staff: Staff) {
        if (staffs == null) {
            staffs = HashMap()
        }
        // A later staff with the same staffId replaces the earlier entry.
        staffs?.put(staff.staffId, staff)
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        // An empty list gives 0 rows, so no header is drawn; 3 forms give 4 rows.
        return if (itemCount == 0) 0 else itemCount + 1
    }

    fun getStaff(uuid: String?): Staff? {
        var staff: Staff? = null
        // A null or empty uuid, or an empty or missing map, returns null, which onLayout treats as
        // an unknown sender.
        if (!uuid.isNullOrEmpty()) {
            if (staffs != null && staffs!!.containsKey(uuid)) {
                staff = staffs!![uuid]
            }
        }
        return staff
    }

    override fun addFirst(entity: CheckForm?) {
        if (null == list) {
            list = ArrayList()
        }
        // mutableSetOf keeps insertion order, so the new entity comes first and a form equal to it
        // is dropped as a duplicate: [A, B] plus B becomes [B, A].
        var set = mutableSetOf<CheckForm?>()
        set.add(entity)
        for (item in list) {
            set.add(item)
        }
        list = ArrayList(set) as ArrayList<CheckForm>
        // Rows may be inserted or moved and the header count changes, so refresh all rows.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): CheckForm? {
        // Position 0 and an empty adapter return null; position 3 returns form 2.
        return if (itemCount == 0 || position == 0) null else super.getItem(position - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_todo, parent, false))
    }

    /**
     * Holders are reused between the header and form rows, so each branch resets the visibility,
     * text and listeners it depends on.
     */
    override fun onLayout(holder: ViewHolder?, position: Int, entity: CheckForm?) {
        if (position == 0) {
            holder?.itemView?.findViewById<ImageView>(R.id.iv_item_main_type)!!.visibility = View.GONE
            holder.itemView?.findViewById<TextView>(R.id.tv_item_main_title)!!.visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_money).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_item_main_rejected).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_item_type).visibility = View.GONE
            if (inTodo) {
                // itemCount - 1 is the number of forms: 5 rows show a count of 4.
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub).text = "待办审批(" + (itemCount - 1) + ")"
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_money).let {
                    it.visibility = View.VISIBLE
                    it.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
                    it.textSize = 15f
                    it.text = "更多 > "
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The isInitialized check skips the call when no listener was
                            // assigned, instead of throwing on the unset lateinit property.
                            if (this@MainCheckTodoAdapter::onNotCheckClickListener.isInitialized) onNotCheckClickListener.invoke(holder.itemView)
                        }
                    })
                }
                holder.itemView.isEnabled = true
            } else
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub).text = "我的单据(" + (itemCount - 1) + ")"
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub).let {
                it.setTextColor(ResourcesCompat.getColor(context.resources, R.color.home_text_main, null))
                it.textSize = 15f
            }
            // The header row ends disabled in both modes; the "更多 >" view keeps its own click
            // listener.
            holder.itemView.isEnabled = false

        } else {
            // Restores what the header branch hid and clears the header's click listener from the
            // money view.
            holder?.itemView?.isEnabled = true
            holder?.itemView?.findViewById<ImageView>(R.id.iv_item_main_type)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<TextView>(R.id.tv_item_main_title)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<ImageView>(R.id.iv_item_type)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<TextView>(R.id.tv_item_main_money)?.setOnClickListener(null)
            holder?.itemView?.findViewById<TextView>(R.id.tv_item_main_type)!!.visibility = View.VISIBLE
            // documentType containing REIMBURSE_TRAVEL shows the expense icon and the amount; any
            // other type shows the apply icon and hides the amount with INVISIBLE, so the row
            // layout keeps its space.
            if (entity?.documentType!!.contains("REIMBURSE_TRAVEL")) {
                holder.itemView?.findViewById<ImageView>(R.id.iv_item_type)!!.setImageResource(R.drawable.ic_fragment_main_expense_text_blue)
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_money).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_money).text = AccountUtils.getSymbolMoney(entity!!.amount)
            } else {
                holder.itemView?.findViewById<ImageView>(R.id.iv_item_type)!!.setImageResource(R.drawable.ic_fragment_main_apply_text_blue)
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_money).visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).visibility = View.GONE
            if (inTodo) {
                if (getStaff(entity?.target) == null) {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_main_title).text = "审批中"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_main_title).text = entity!!.senderName
                }
                // The T separator becomes a space before DateUtils formats the value; a null
                // submitTime leaves date null.
                val date = entity.submitTime?.replace("T", " ")
                // date?.apply yields null when date is null, so the elvis branch then hides the
                // date view.
                run {
                    date?.apply {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).text = DateUtils.getDateMonthsDay(this);
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).visibility = View.VISIBLE
                    }
                } ?:
                        run {
                            holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).visibility = View.GONE
                        }
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_item_main_title).text = CommonUtils.getApprovalStateString(context, entity!!.state)

                val date: String? = entity.submitTime?.replace("T", " ");
                run {
                    if (null != date) {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).text = DateUtils.getDateMonthsDay(date)
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).visibility = View.VISIBLE
                    }
                    else {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_date).visibility = View.GONE
                    }
                }

                // Forms with state 0 or above that are not APPLY_TRAVEL show the check state text;
                // state 2 there gets the processing color and the red expense icon. Other forms
                // with state 2 or -1 get the processing color and the red icon matching their
                // type.
                if (entity!!.state >= 0 && !entity!!.documentType.contains("APPLY_TRAVEL")) {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_main_title).text = CommonUtils.getCheckStateString(context, entity!!.state)
                    if (entity!!.state == 2) {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_processing, null))
                        holder.itemView.findViewById<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.ic_fragment_main_expense_text_red)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                    }
                } else {
                    if (entity!!.state == 2 || entity!!.state == -1) {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_processing, null))
                        if ( entity!!.documentType.contains("APPLY_TRAVEL")) {
                            holder.itemView.findViewById<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.ic_fragment_main_apply_text_red)
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.iv_item_type).setImageResource(R.drawable.ic_fragment_main_expense_text_red)
                        }
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_type).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                    }

                }
            }
            // Both modes end by showing actionType as the subtitle, replacing any header count
            // left on a reused holder.
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub).text = entity.actionType
            holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub).setTextColor(ResourcesCompat.getColor(context.resources, R.color.text_main_sub, null))
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun remove(entity: CheckForm?) {
        /**
         * The index is taken before removal because the row to notify is index + 1: removing form
         * 2 of 5 notifies row 3 as removed and row 0 as changed, which updates the header count.
         */
        val index = list.indexOf(entity)
        list?.remove(entity)
        if (index != -1 && list.isNotEmpty()) {
            notifyItemRemoved(index + 1)
            notifyItemChanged(0)
        } else {
            // Entity not found, or the header went with the last form, so refresh all rows.
            notifyDataSetChanged()
        }
    }

    override fun set(entity: CheckForm?) {
        if (null == list) {
            list = ArrayList()
        }
        // Only a form already in the list (found by indexOf) is replaced, in place, and its row is
        // redrawn at position + 1; an unknown entity is ignored, so set never adds.
        val position = list.indexOf(entity)
        if (-1 != position) {
            list[position] = entity!!
            notifyItemChanged(position + 1)
        }
    }

}
