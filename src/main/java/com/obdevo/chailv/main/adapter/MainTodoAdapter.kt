/*
 * Feeds a RecyclerView a list of Apply and Reimburse records that starts with a header row, so
 * each record's adapter position is one more than its index in the backing list. getItemCount,
 * getItem, remove, set and addFirst all account for that one-row offset. onLayout draws the header
 * at position 0 with a record count and draws the records below it. The inTodo flag picks the
 * header label, and it decides whether a record's title shows the submitter's name from the staff
 * map or the record's approval or bill state. Staff must be registered through addStaff or
 * addStaffs before binding for names to appear.
 */
package com.obdevo.chailv.main.adapter

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.reimburse.entity.Reimburse
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

/**
 * Items are plain Serializable values, so onLayout checks each item's runtime type to choose how
 * to draw it.
 */
class MainTodoAdapter(context: Context?, list: ArrayList<Serializable>?) : BaseArrayAdapter<Serializable, MainTodoAdapter.ViewHolder>(context, list, true, false) {
    /**
     * Read at bind time by onLayout for the header label and every record title, so a change only
     * shows after the rows are bound again.
     */
    var inTodo: Boolean = false
    /**
     * Staff keyed by staffId, created on the first addStaff call; until then it stays null, and
     * getStaff treats that as no match.
     */
    private var staffs: HashMap<String, Staff>? = null

    fun addStaff(staff: Staff) {
        if (staffs == null) {
            staffs = HashMap()
        }
        // A staff whose staffId is already present replaces the earlier entry.
        staffs?.put(staff.staffId, staff)
    }

    /**
     * Null entries in the list are skipped.
     */
    fun addStaffs(list: ArrayList<Staff?>) {
        for (staff in list) {
            if (staff != null) {
                addStaff(staff)
            }
        }
    }

    // Position 0 is a header row when the list is not empty
    override fun getItemCount(): Int {
        val size = super.getItemCount()
        // For example, 3 records give 4 positions: 0 for the header and 1 to 3 for the records. An
        // empty list shows no header at all.
        return if (size == 0) {
            size
        } else {
            size + 1
        }
    }

    fun getStaff(staffId: String?): Staff? {
        // Null, empty or unknown ids, and a map that was never created, all give null, which
        // onLayout turns into a placeholder title.
        val containable = staffId != null && staffId.isNotEmpty() && staffs?.containsKey(staffId) == true
        return if (staffs == null || !containable) {
            null
        } else {
            staffs!![staffId]
        }
    }

    override fun addFirst(item: Serializable?) {
        if (list == null) {
            list = ArrayList()
        }
        // The new item goes into the set first, so it lands at the front. A LinkedHashSet keeps
        // insertion order and ignores later equal entries, so an older equal copy is dropped
        // rather than duplicated: adding B to [A, B, C] gives [B, A, C].
        val set = LinkedHashSet<Serializable?>()
        set.add(item)
        list?.let {
            for (item1 in it) {
                set.add(item1)
            }
            list = ArrayList(set)
        }
        // Rows start at adapter position 1 because position 0 is the header; the whole adapter
        // is refreshed since the header, its count and the row positions may all change.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Serializable? {
        // Position 0 has no record behind it, so it yields null; any other position reads list
        // index position - 1, e.g. position 3 reads index 2.
        return if (itemCount == 0 || position == 0) {
            null
        } else super.getItem(position - 1)
    }

    /**
     * The header and the records share the item_main_todo layout; onLayout hides or shows its
     * parts by position.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_main_todo, viewGroup, false))
    }

    override fun onLayout(holder: ViewHolder, position: Int, item: Serializable?) {
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.iv_item_main_type).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.tv_item_main_title).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.tv_item_main_date).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.tv_item_main_money).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.tv_item_main_type).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.iv_item_main_rejected).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.iv_item_type).visibility = View.GONE
            // The count is itemCount - 1, the number of records, because itemCount includes the
            // header: 3 records show (3).
            if (inTodo) {
                (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).text = "待办审批(" + (itemCount - 1) + ")"
            } else {
                (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).text = "我的单据(" + (itemCount - 1) + ")"
            }
            (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.home_text_main, null))
            // TextView.textSize returns pixels. It is saved in the tag only once, before the
            // header size overrides it, so a holder later reused for a record can get its original
            // size back.
            val headerSub = holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub)
            if (headerSub.tag == null) {
                headerSub.tag = headerSub.textSize
            }
            // The one-argument setter takes scaled pixels, unlike the pixel value kept in the tag.
            headerSub.textSize = 15f
            holder.itemView.isEnabled = false
        } else {
            // Holders move between header and record positions, so rows re-enable the view that
            // the header branch disabled.
            holder.itemView.isEnabled = true
            holder.itemView.findViewById<View>(R.id.iv_item_type).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.tv_item_main_title).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.tv_item_main_date).visibility = View.VISIBLE
            // Restores the size stored by the header branch, in COMPLEX_UNIT_PX to match how it
            // was saved. A view that was never a header has no tag and keeps its size.
            val itemSub = holder.itemView.findViewById<TextView>(R.id.tv_item_main_sub)
            (itemSub.tag as? Float)?.let { itemSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
            (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).visibility = View.VISIBLE
            // The type letter is given text and a colour but then hidden, so the icon in
            // iv_item_type is what marks the record kind.
            if (item is Apply) {
                (holder.itemView.findViewById<View>(R.id.iv_item_type) as ImageView).setImageResource(R.drawable.ic_fragment_main_apply_text_blue)
                (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).text = "申"
                (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).visibility = View.GONE
                if (inTodo) {
                    // In to-do mode the title is the submitter's name, or the fixed placeholder
                    // text when the staffId is not in the staff map; the date comes from
                    // updatedAt.
                    if (getStaff(item.staffId) == null) {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = "审批中"
                    } else {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = getStaff(item.staffId)?.staffUserName
                    }
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_date) as TextView).text = DateUtils.calculateDay(DateUtils.getLongTime(item.updatedAt))
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                } else {
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = CommonUtils.getApprovalStateString(context, item.approvalState)
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_date) as TextView).text = DateUtils.calculateDay(DateUtils.getLongTime(item.updatedAt))
                    // Approval states 2 and -1 both switch to the red icon and the processing
                    // colour; every other state keeps the blue icon set above.
                    if (item.approvalState == 2 || item.approvalState == -1) {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_processing, null))
                        (holder.itemView.findViewById<View>(R.id.iv_item_type) as ImageView).setImageResource(R.drawable.ic_fragment_main_apply_text_red)
                    } else {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                    }
                }
                (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).text = item.getActionType()
                (holder.itemView.findViewById<View>(R.id.tv_item_main_money) as TextView).visibility = View.INVISIBLE
            } else if (item is Reimburse) {
                (holder.itemView.findViewById<View>(R.id.iv_item_type) as ImageView).setImageResource(R.drawable.ic_fragment_main_expense_text_blue)
                (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).text = "报"
                (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).visibility = View.GONE
                if (inTodo) {
                    // Unlike Apply, the to-do date for a reimbursement comes from its creation
                    // time.
                    if (getStaff(item.staffId) == null) {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = "审批中"
                    } else {
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = getStaff(item.staffId)?.staffUserName
                    }
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_date) as TextView).text = DateUtils.calculateDay(DateUtils.getLongTime(item.getCreatedAt()))
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                } else {
                    // The bill state replaces the approval state as the title only when billState
                    // is set and approvalState is 1. For example, approvalState 1 with billState
                    // null still shows the approval text.
                    if (item.billState == null || item.approvalState != 1) {
                        if (item.approvalState == 2 || item.approvalState == -1) {
                            (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_processing, null))
                            (holder.itemView.findViewById<View>(R.id.iv_item_type) as ImageView).setImageResource(R.drawable.ic_fragment_main_expense_text_red)
                        } else {
                            (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                        }
                        (holder.itemView.findViewById<View>(R.id.tv_item_main_title) as TextView).text = CommonUtils.getApprovalStateString(context, item.approvalState)
                    } else {
                        // billState is non-null here because the condition above ruled null out.
                        holder.itemView.findViewById<TextView>(R.id.tv_item_main_title).text = CommonUtils.getBillStateString(context, item.billState!!.toInt())
                        // Bill state 15 is the only bill state drawn with the red icon and the
                        // processing colour.
                        if (item.getBillState()?.toInt() == 15) {
                            (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_processing, null))
                            (holder.itemView.findViewById<View>(R.id.iv_item_type) as ImageView).setImageResource(R.drawable.ic_fragment_main_expense_text_red)
                        } else {
                            (holder.itemView.findViewById<View>(R.id.tv_item_main_type) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.state_all_ready, null))
                        }
                    }
                    (holder.itemView.findViewById<View>(R.id.tv_item_main_date) as TextView).text = DateUtils.calculateDay(DateUtils.getLongTime(item.createdAt))
                }
                (holder.itemView.findViewById<View>(R.id.tv_item_main_money) as TextView).visibility = View.VISIBLE
                (holder.itemView.findViewById<View>(R.id.tv_item_main_money) as TextView).text = AccountUtils.getSymbolMoney(item.reimburseMoney)
                (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).text = item.getActionType()
            }
            (holder.itemView.findViewById<View>(R.id.tv_item_main_sub) as TextView).setTextColor(ResourcesCompat.getColor(context.resources, R.color.text_main_sub, null))
        }
    }

    override fun remove(item: Serializable?) {
        // The index is taken before removal, because the removed row's position is needed for the
        // animation after the item is gone.
        val position = list.indexOf(item)
        list?.remove(item)
        if (position != -1 && !list.isEmpty()) {
            // The +1 skips the header: removing list index 2 animates adapter row 3. Row 0 is then
            // refreshed so its count drops by one.
            notifyItemRemoved(position + 1)
            notifyItemChanged(0)
        } else {
            // An item not found in the list gives no position to animate, and an emptied list
            // also drops the header, so a full refresh is used instead.
            notifyDataSetChanged()
        }
    }

    override fun set(item: Serializable?) {
        if (list == null) {
            list = ArrayList()
        }
        // indexOf matches by equals, so the given item replaces the stored one it equals and keeps
        // its place; an item not in the list is ignored rather than added.
        val index = list?.indexOf(item)
        if (index != -1) {
            list?.set(index!!, item)
            // Adds one to turn the list index into the adapter position below the header.
            notifyItemChanged(index!! + 1)
        }
    }

    /**
     * Holds only the root view; onLayout looks up the child views by id on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
