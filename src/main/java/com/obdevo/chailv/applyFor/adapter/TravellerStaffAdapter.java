/*
 * Lists staff by name, each with a checkbox that is hidden when the adapter is built with disable
 * set. Selection lives in checkState, keyed by list position rather than by staff object.
 * setSelect leaves exactly one position true and redraws all rows, and getSelectStaff then returns
 * that staff.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.staff.entity.Staff;

import java.util.ArrayList;
import java.util.HashMap;

public class TravellerStaffAdapter extends BaseArrayAdapter<Staff, TravellerStaffAdapter.ViewHolder> {
    private boolean disable;//true：隐藏选择框
    /**
     * Positions with no entry count as unselected. Keys are not shifted when the list changes.
     */
    private HashMap<Integer, Boolean> checkState = new HashMap<>();

    public TravellerStaffAdapter(Context context, ArrayList<Staff> list, boolean disable) {
        super(context, list);
        this.disable = disable;
    }

    /**
     * 返回第一个选中的人员，没有则为 null
     */
    public Staff getSelectStaff() {
        // Scans in list order and returns the first selected entry. An empty list or no selection
        // yields null.
        for (int i = 0; i < list.size(); i++) {
            if (isSelect(i)) {
                return list.get(i);
            }
        }
        return null;
    }

    public boolean isSelect(int position) {
        // The containsKey test comes first so a missing key is never unboxed from null.
        return checkState.containsKey(position) && checkState.get(position);
    }

    /**
     * Rewrites every position, so only one stays selected. A position outside the list clears all
     * selections.
     */
    public void setSelect(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                checkState.put(i, true);
            } else {
                checkState.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_traveller_staff, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Staff obj) {
        holder.tvName.setText(obj.getStaffUserName());
        // A hidden checkbox skips setChecked, so selection state is simply not shown.
        if (disable) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(isSelect(position));
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_traveller_staff_name);
            cb = (CheckBox) itemView.findViewById(R.id.cb_item_traveller_staff);
        }
    }
}
