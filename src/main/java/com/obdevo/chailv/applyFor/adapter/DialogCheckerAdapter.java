/*
 * Shows staff in a dialog list with two selection modes. In normal mode the checkbox records each
 * position's checked state in selectState, and getSelected returns the checked staff in list
 * order. In approver mode the checkbox button is hidden and a badge shows each chosen approver's
 * order number, taken from the FliterBean entries set through setSelectApprover. getSelected then
 * returns the staff ordered by that number. Clicks on either the badge or the checkbox are passed
 * to OnCheckBoxListener as the row's adapter position.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;
import com.obdevo.chailv.staff.entity.Staff;

import java.util.ArrayList;

public class DialogCheckerAdapter extends BaseArrayAdapter<Staff, DialogCheckerAdapter.ViewHolder> {

    /**
     * This maps a list position to its checked state. In approver mode it is also filled during
     * binding from selectApprover.
     */
    private SparseArray<Boolean> selectState = new SparseArray<>();
    private boolean selectApproverModel;
    /**
     * Entries are read with get(i) for i from 0 to size-1 and with get(position), so the keys are
     * expected to be consecutive list positions starting at 0.
     */
    private SparseArray<FliterBean> selectApprover = new SparseArray<>();
    private OnCheckBoxListener onCheckBoxListener;

    public DialogCheckerAdapter(Context context, ArrayList<Staff> list) {
        super(context, list);
    }

    /**
     * The live array is returned, so changes made through it show up on the next bind.
     */
    public SparseArray<FliterBean> getSelectApprover() {
        return selectApprover;
    }

    public ArrayList<Staff> getSelected() {
        SparseArray<Integer> tmpSelectApprover = new SparseArray<>();
        ArrayList<Staff> selected = new ArrayList<>();

        // 选择审批人模式下
        if (selectApproverModel) {
            if (selectApprover != null && selectApprover.size() > 0) {
                for (int i = 0; i < selectApprover.size(); i++) {
                    if (selectApprover.get(i).isChecked()) {
                        // The stored type is a 1-based order, so key is that order minus one; the
                        // list position is stored under that key. For example, staff at
                        // position 4 with order 2 goes under key 1 with value 4.
                        int key = selectApprover.get(i).getType() - 1;
                        tmpSelectApprover.put(key, i);
                    }
                }
            }

            // 已经排过序了
            if (tmpSelectApprover.size() > 0) {
                // Keys are read as 0 to size-1, so the checked order numbers must run from 1
                // without gaps. For example, order 1 at position 7 and order 2 at position 4 give
                // staff 7 then staff 4.
                for (int i = 0; i < tmpSelectApprover.size(); i++) {
                    int pos = tmpSelectApprover.get(i);
                    selected.add(list.get(pos));
                }
            }
            // 正常选取
        } else {
            if (selectState != null && selectState.size() > 0) {
                // SparseArray keys are kept in ascending order, so the result follows list order.
                // Entries that were unchecked stay in the array but are skipped.
                for (int i = 0; i < selectState.size(); i++) {
                    int pos = selectState.keyAt(i);
                    boolean isChecked = selectState.get(pos, false);
                    if (isChecked) {
                        selected.add(list.get(pos));
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Switching mode rebinds every row; selectState is not cleared.
     */
    public void selectApproverModel(boolean isApprover) {
        this.selectApproverModel = isApprover;
        notifyDataSetChanged();
    }

    public void setOnCheckBoxListener(OnCheckBoxListener onCheckBoxListener) {
        this.onCheckBoxListener = onCheckBoxListener;
    }

    /**
     * Only the reference is replaced, with no refresh. The caller must notify the adapter for the
     * badges to change.
     */
    public void setSelectApprover(SparseArray<FliterBean> selectApprover) {
        this.selectApprover = selectApprover;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // 数据补全
        holder.cb.setText(list.get(position).getStaffUserName());

        // 选择审批人模式下
        if (selectApproverModel) {
            // Setting a null button drawable hides the checkbox square. The normal branch restores
            // the drawable the holder saved, since holders are reused across modes.
            holder.cb.setButtonDrawable(null);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setBackgroundResource(R.drawable.checkbox_approver);
            // 已选择的审批人
            if (selectApprover.size() > 0) {
                // A checked approver gets the selected background and its order number. An
                // unchecked one gets an empty badge.
                if (selectApprover.get(position).isChecked()) {
                    holder.tv.setBackgroundResource(R.drawable.selector_click_time_down);
                    holder.tv.setText("" + selectApprover.get(position).getType());
                } else {
                    holder.tv.setBackgroundResource(R.drawable.checkbox_approver);
                    holder.tv.setText("");
                }
                // The approver's checked state is copied into selectState, so the checkbox set
                // below matches the badge.
                selectState.put(holder.getAdapterPosition(), selectApprover.get(holder.getAdapterPosition()).isChecked());
            }
            // 普通选择
        } else {
            holder.cb.setButtonDrawable(holder.button);
            holder.tv.setVisibility(View.GONE);
        }
        // Both the badge and the checkbox send the same adapter position, so the listener handles
        // clicks the same way in either mode.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckBoxListener != null) {
                    onCheckBoxListener.onCheckBoxChanged(holder.getAdapterPosition());
                }
            }
        });

        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckBoxListener != null) {
                    onCheckBoxListener.onCheckBoxChanged(holder.getAdapterPosition());
                }
            }
        });

        // The old listener is detached first, so restoring the checked state on a recycled holder
        // does not write that state under the holder's previous position.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(selectState.get(position, false));
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In approver mode a check does not change selectState; that state comes only from
                // selectApprover during binding.
                if (!selectApproverModel) {
                    selectState.put(holder.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_checker, parent, false));
    }

    /**
     * This is left empty because this class does its binding in its own onBindViewHolder.
     */
    @Override
    protected void onLayout(ViewHolder holder, int position, Staff staff) {

    }

    /**
     * The holder keeps the checkbox's original button drawable from creation time, so normal mode
     * can put it back.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox cb;
        public TextView tv;
        private Drawable button;

        public ViewHolder(View view) {
            super(view);

            cb = (CheckBox) view.findViewById(R.id.cb_item_checker);
            button = CompoundButtonCompat.getButtonDrawable(cb);
            tv = (TextView) view.findViewById(R.id.tv_select);
        }
    }

    public interface OnCheckBoxListener {
        void onCheckBoxChanged(int position);
    }
}
