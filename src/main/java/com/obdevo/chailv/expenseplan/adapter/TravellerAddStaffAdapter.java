/*
 * Lists staff members that can be added as travellers, with a name search. The base list field
 * holds every staff member, while filterList holds the rows on screen. getCount and getItem read
 * only filterList. StaffFilter builds a new filterList from the full list and swaps it in on
 * publish. refresh replaces both fields, which resets any filter that was applied.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行人添加其他人adapter
 */
public class TravellerAddStaffAdapter extends CLBaseAdapter<Staff> implements Filterable {

    private static class ViewHolder {
        public TextView tvName;

        public TextView tvPosition;

        public TextView tvPhone;

        public TextView tvEmail;

        public TextView tvId;

        public RoundImageView ivAvatar;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_item_traveller_add_staff_name);
            tvPosition = (TextView) convertView.findViewById(R.id.tv_item_traveller_add_staff_position);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_item_traveller_add_staff_phone);
            tvEmail = (TextView) convertView.findViewById(R.id.tv_item_traveller_add_staff_email);
            tvId = (TextView) convertView.findViewById(R.id.tv_item_traveller_add_staff_id_number);
            ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_item_traveller_add_staff);
        }
    }

    private BitmapUtils bitmapUtils;

    /**
     * Rows currently displayed. It starts as the same list object as the full list, so nothing is
     * filtered until the filter runs.
     */
    private List<Staff> filterList;

    public TravellerAddStaffAdapter(List<Staff> list, Context context, BitmapUtils bitmapUtils) {
        super(list, context);
        filterList = list;
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public int getCount() {
        // A null filtered list counts as empty, not as an error.
        return filterList == null ? 0 : filterList.size();
    }

    @Override
    public Staff getItem(int position) {
        // Positions index the filtered rows, so position 0 is the first match, not the first staff
        // member overall.
        return filterList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_traveller_add_staff, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Staff staff = getItem(position);
        holder.tvName.setText(staff.getStaffUserName());
        // Department and post are joined by two spaces in one line.
        holder.tvPosition.setText(String.format("%1$s  %2$s", staff.getStaffUserDepartment(),
                staff.getStaffUserPost()));

        // Loading the avatar is left to DisplayUtils, given the image reference, the user id and
        // the shared BitmapUtils.
        DisplayUtils.displayImage(staff.getStaffImage(), staff.getUserId(), bitmapUtils,
                holder.ivAvatar, context);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new StaffFilter();
    }

    @Override
    public void refresh(List<Staff> list) {
        // Both fields now point at the new list, so any earlier search result is dropped until the
        // filter runs again.
        this.list = list;
        this.filterList = list;
        notifyDataSetChanged();
    }

    private class StaffFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Always filters from the full list, so narrowing a search again never works on an
            // already-filtered result.
            List<Staff> source = list;
            List<Staff> filtered;
            if (TextUtils.isEmpty(constraint)) {
                filtered = source;
            } else {
                filtered = new ArrayList<>();
                for (Staff staff : source) {
                    // Uses String.contains, a case-sensitive substring match anywhere in the name.
                    // A one-character query keeps every staff member whose name contains that
                    // character.
                    if (staff.getStaffUserName().contains(constraint)) {
                        filtered.add(staff);
                    }
                }
            }
            // The result is passed in FilterResults, and publishResults stores it in filterList
            // on the UI thread before a redraw.
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new rows on the UI thread, then redraws.
            filterList = (List<Staff>) results.values;
            notifyDataSetChanged();
        }
    }
}
