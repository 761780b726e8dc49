/*
 * Binds check-in records into list rows. Each row's staff member is looked up by staffId in a map
 * that setStaffs fills. Until setStaffs is called that map is null, so rows show the time and
 * place but leave the short-name and name fields empty.
 */
package com.obdevo.chailv.toolkit.companycheckin

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.toolkit.checkin.CheckIn
import com.obdevo.chailv.utils.DateUtils

class CheckOverviewAdapter(context: Context?, list: ArrayList<CheckIn>?) : BaseArrayAdapter<CheckIn, CheckOverviewAdapter.ViewHolder>(context, list) {
    var staffs: HashMap<String, Staff>? = null

    /**
     * Keys staff by staffId, so a later entry with the same id replaces an earlier one.
     * notifyDataSetChanged then rebinds rows already on screen so they pick up the names.
     */
    fun setStaffs(staffs: ArrayList<Staff>) {
        val map = LinkedHashMap<String, Staff>()
        for (staff in staffs) {
            map[staff.staffId] = staff
        }
        this.staffs = HashMap<String, Staff>(map)
        notifyDataSetChanged()
    }

    /**
     * Returns a two-character tag. Names containing any Latin letter keep their first two
     * characters ("Wang" gives "Wa"), other names keep their last two, and names of two characters
     * or fewer are returned whole. A null staff gives null.
     */
    private fun splitName(staff: Staff?): String? {
        if (null != staff) {
            var name = staff.staffUserName
            if (name.contains("[a-zA-Z]+".toRegex())) {
                if (name.length > 2) {
                    name = name.substring(0, 2)
                }
            } else {
                if (name.length > 2) {
                    name = name.substring(name.length - 2)
                }
            }
            return name
        } else {
            return null
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_check_overview, parent, false))
    }

    override fun onLayout(holder: ViewHolder?, positon: Int, checkIn: CheckIn?) {
        // A checkIn whose staffId is not in the map, or any checkIn before setStaffs runs, yields
        // a null staff, which leaves both name fields without text.
        val staff = staffs?.get(checkIn!!.staffId)
        (holder!!.itemView.findViewById(R.id.tv_item_check_overview_snap) as TextView).text = splitName(staff)
        (holder.itemView.findViewById(R.id.tv_item_check_overview_name) as TextView).text = staff?.staffUserName
        (holder.itemView.findViewById(R.id.tv_item_check_overview_time) as TextView).text = DateUtils.getTravelHour(checkIn!!.signTime)
        (holder.itemView.findViewById(R.id.tv_item_check_overview_addr) as TextView).text = checkIn.locationName

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
