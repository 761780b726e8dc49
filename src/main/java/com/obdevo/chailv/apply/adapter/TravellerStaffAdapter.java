/*
 * Lists staff names with a checkbox and keeps at most one selection in a position-to-boolean map.
 * setSelect writes true for one position and false for every other, then redraws; getSelectStaff
 * returns the staff at the selected position. When disable is set, the checkboxes are hidden, but
 * setSelect still records state.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;

import java.util.ArrayList;
import java.util.HashMap;

public class TravellerStaffAdapter extends BaseArrayAdapter<Staff, TravellerStaffAdapter.ViewHolder> {

    /**
     * Keys are list positions; a missing key reads as unselected.
     */
    private HashMap<Integer, Boolean> checkState = new HashMap<>();

    private boolean disable;

    public TravellerStaffAdapter(Context context, ArrayList<Staff> list, boolean disable) {
        super(context, list);
        this.disable = disable;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_staff, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Staff item) {
        holder.tvName.setText(item.getStaffUserName());
        if (disable) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(isSelect(position));
        }
    }

    public void setSelect(int pos) {
        for (int i = 0; i < list.size(); i++) {
            if (i == pos) {
                // For example, with three rows, setSelect(1) leaves {0:false, 1:true, 2:false}; a
                // position outside the list leaves every row false, clearing the selection.
                checkState.put(i, true);
            } else {
                checkState.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelect(int pos) {
        // containsKey is checked first so get never unboxes a null for a missing position.
        return checkState.containsKey(pos) && checkState.get(pos);
    }

    public Staff getSelectStaff() {
        for (int i = 0; i < list.size(); i++) {
            if (isSelect(i)) {
                return list.get(i);
            }
        }
        // Null means no row is selected, such as before any setSelect call.
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = ((TextView) itemView.findViewById(R.id.tv_item_traveller_staff_name));
            cb = ((CheckBox) itemView.findViewById(R.id.cb_item_traveller_staff));
        }
    }
}
