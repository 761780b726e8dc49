/*
 * Shows staff as check boxes for picking countersigners, and records each box's checked state by
 * adapter position in a SparseArray. getSelected reads that map back against the current list and
 * returns the ticked staff.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;

import java.util.ArrayList;

/**
 * 会签部分 的 选择员工 逻辑
 */
public class DialogCheckerAdapter extends BaseArrayAdapter<Staff, DialogCheckerAdapter.ViewHolder> {

    private SparseArray<Boolean> selectState;

    public DialogCheckerAdapter(Context context, ArrayList<Staff> list) {
        super(context, list);
        selectState = new SparseArray<Boolean>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_checker, parent, false));
    }

    /**
     * Left empty because onBindViewHolder below is overridden and does all the binding itself.
     */
    @Override
    protected void onLayout(ViewHolder holder, int position, Staff item) {

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.cb.setText(list.get(position).getStaffUserName());
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(selectState.get(position, false));
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is keyed by adapter position, so it refers to list indexes; unchecking
                // stores false and does not remove the key.
                selectState.put(holder.getAdapterPosition(), isChecked);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb_item_checker);
        }
    }

    /**
     * Walks every recorded position and keeps those stored as true, in ascending key order. For
     * example, {0:true, 2:false, 3:true} returns the staff at indexes 0 and 3; if nothing was ever
     * ticked, the result is an empty list.
     */
    public ArrayList<Staff> getSelected() {
        ArrayList<Staff> selected = new ArrayList<Staff>();
        if (selectState != null && selectState.size() > 0) {
            for (int i = 0; i < selectState.size(); i++) {
                int key = selectState.keyAt(i);
                if (selectState.get(key, false)) {
                    selected.add(list.get(key));
                }
            }
        }
        return selected;
    }
}
