/*
 * Binds expense-check CheckForm records into RecyclerView rows. Each row has a main line of sender
 * and action type and a sub line of submit time and formatted amount, and its background comes
 * from comparing the form's company with the current company. Batch mode shows a checkbox per row,
 * and each click toggles the row's flag in the position-keyed mSelectedPositions and hands the
 * full list of ticked forms to the registered listener. setData clears the selection and reports
 * the empty list before the base adapter takes the new data. Staff records are kept in a map by
 * id, filled by addStaffs and read by getStaff.
 */
package com.obdevo.chailv.check.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpenseCheckAdapter extends BaseArrayAdapter<CheckForm,ExpenseCheckAdapter.ViewHolder>{
    /**
     * Holds the title, subtitle and checkbox views of one row, looked up once at inflation so
     * binding only sets text, visibility and checked state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMain;
        public TextView tvSub;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMain = (TextView) itemView.findViewById(R.id.tv_apply_check_main);
            tvSub = (TextView) itemView.findViewById(R.id.tv_apply_check_sub);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    private static final String TAG = "ExpenseCheckAdapter";

    /**
     * Staff by id; the first Staff added for an id stays, and later ones with the same id are
     * skipped.
     */
    private HashMap<String, Staff> staffMap = new HashMap<String, Staff>();

    public OnCheckedExpenseListClickListener onCheckedListClickListener;

    /**
     * Selection is keyed by adapter position. It is cleared when data is replaced.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * Controls whether onLayout installs the click handler and shows the checkbox.
     */
    private boolean mCheckBatch = false;

    public ExpenseCheckAdapter(Context context, ArrayList<CheckForm> applyList) {
        super(context, applyList);
    }

    /**
     * A position with no stored entry reads as false.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    @Override
    public void addDataAfter(ArrayList<CheckForm> applyList) {
        ArrayList<Staff> staffArrayList = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(applyList)) {
            // The list passed here is empty, so no staff are added, but the public overload still
            // calls notifyDataSetChanged before the base call.
            addStaffs(staffArrayList);
        }

        super.addDataAfter(applyList);
    }

    public void addStaffs(ArrayList<Staff> staffs) {
        addStaffs(staffs, true);
    }

    /**
     * Collects forms whose stored flag is true, in ascending position order, as SparseBooleanArray
     * keeps keys sorted.
     */
    public ArrayList<CheckForm> getSelectedItem() {
        ArrayList<CheckForm> selectedItemList = new ArrayList<>();
        if (mSelectedPositions != null && mSelectedPositions.size() > 0) {
            for (int i = 0; i < mSelectedPositions.size(); i++) {
                int key = mSelectedPositions.keyAt(i);
                boolean b = mSelectedPositions.get(key, false);
                if (b) {
                    // list is the adapter's data held by the base class, and each stored key is
                    // used directly as an index into it.
                    selectedItemList.add(list.get(key));
                }
            }
        }

        return selectedItemList;
    }

    /**
     * Returns null for a null or empty id and for an id not in the map; otherwise returns the
     * stored Staff.
     */
    public Staff getStaff(String staffId) {
        Staff staff = null;
        if (!TextUtils.isEmpty(staffId)) {
            if (staffMap.containsKey(staffId)) {
                staff = staffMap.get(staffId);
            }
        }

        return staff;
    }

    /**
     * Rebinding every row shows or hides all checkboxes together; the stored selection is kept
     * when batch mode is switched off.
     */
    public void setCheckBatch(boolean checkBatch) {
        this.mCheckBatch = checkBatch;
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<CheckForm> applyList) {
        // Same as addDataAfter, after clearing the selection: no staff is added, only a refresh
        // plus the super call.
        mSelectedPositions.clear();
        if (onCheckedListClickListener != null) {
            onCheckedListClickListener.onChecked(getSelectedItem());
        }
        ArrayList<Staff> staffArrayList = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(applyList)) {
            addStaffs(staffArrayList);
        }

        super.setData(applyList);
    }

    public void setOnCheckedExpenseListClickListener(OnCheckedExpenseListClickListener onCheckedListClickListener) {
        this.onCheckedListClickListener = onCheckedListClickListener;
    }

    /**
     * A null list is ignored. Rows are refreshed only when isNotify is true, which the public
     * overload always passes.
     */
    private void addStaffs(ArrayList<Staff> staffs, boolean isNotify) {
        if (staffs != null) {
            for (Staff staff : staffs) {
                if (!staffMap.containsKey(staff.getStaffId())) {
                    staffMap.put(staff.getStaffId(), staff);
                }
            }
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so its layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_check, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onLayout(final ViewHolder holder, final int position, CheckForm checkFormObject) {
        // The listener is set on every bind in batch mode, so it always holds this position.
        if (mCheckBatch) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag for the bound position and then reports every currently
                    // ticked form, not just this one.
                    if (isItemChecked(position)) {
                        setItemChecked(position, false);
                    } else {
                        setItemChecked(position, true);
                    }

                    if (onCheckedListClickListener != null) {
                        onCheckedListClickListener.onChecked(getSelectedItem());
                    }
                }
            });
        }
        // Example: current company "C1" with form company "C1" gives the ripple background, as
        // does an empty form company with a non-empty current company; form company "C2" gives the
        // disabled colour.
        String currentCompanyId = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        if ((TextUtils.isEmpty(checkFormObject.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId)) || currentCompanyId.equals(checkFormObject.getCompanyId())) {
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.one_disable, null));
        }

        // Example: an empty target shows only the action type. With a target set, sender "A" and
        // action "B" give "A--B", a null sender falls back to the action type alone, and an empty
        // non-null sender gives "--B".
        if (TextUtils.isEmpty(checkFormObject.getTarget())) {
            holder.tvMain.setText(checkFormObject.getActionType());
        } else {
            if (checkFormObject.getSenderName() != null) {
                holder.tvMain.setText(checkFormObject.getSenderName() + "--" + checkFormObject.getActionType());
            } else {
                holder.tvMain.setText(checkFormObject.getActionType());
            }
        }

        if (mCheckBatch) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Set on every bind so a recycled holder does not keep the checked state of the row it
            // showed before.
            holder.checkBox.setChecked(isItemChecked(position));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The "T" separator is swapped for a space, e.g. "2020-01-02T10:00" becomes "2020-01-02
        // 10:00". With a null submit time, the sub line is cleared.
        String submitTime = checkFormObject.submitTime;
        if (submitTime != null) {
            String s = submitTime.replace("T", " ");
            if (s != null) {
                // The string resource is filled with the reformatted time and the amount passed
                // through AccountUtils money formatting.
                holder.tvSub.setText(context.getString(R.string.format_expense_check, s, AccountUtils.INSTANCE.getFormatMoney(checkFormObject.getAmount())));
            }
        } else {
            holder.tvSub.setText("");
        }
    }

    public interface OnCheckedExpenseListClickListener {
        void onChecked(ArrayList<CheckForm> list);
    }

}
