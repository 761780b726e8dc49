/*
 * Binds CheckForm records into RecyclerView rows. Each row has a main line built from sender and
 * action type, and a sub line with the date range and traveller count. Its background depends on
 * whether the form's company matches the current company. In batch mode each row shows a checkbox,
 * and a click toggles that row's flag in the position-keyed mSelectedPositions, then passes the
 * full list of ticked forms to the registered listener. setData clears the selection and reports
 * the empty list before the base adapter takes the new data, while addDataAfter keeps the
 * selection. A map of staff by id is filled through addStaffs.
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
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyCheckAdapter extends BaseArrayAdapter<CheckForm,ApplyCheckAdapter.ViewHolder>{
    /**
     * Holds the title, subtitle and checkbox views of one item_apply_check row, looked up once
     * when the row is inflated so that each bind only sets text and state.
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

    private static final String TAG = "ApplyCheckAdapter";

    /**
     * Staff keyed by staff id; addStaffs keeps the first entry seen for each id and ignores later
     * ones with the same id.
     */
    private HashMap<String, Staff> staffMap = new HashMap<String, Staff>();

    public OnCheckedApplyListClickListener onCheckedListClickListener;

    /**
     * Selection flags keyed by the adapter position captured at bind time. A row toggled off stays
     * stored as false rather than being removed; setData clears every entry, addDataAfter leaves
     * them as they are.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * When true, rows show the checkbox and accept selection clicks; when false the checkbox is
     * hidden.
     */
    private boolean mCheckBatch = false;

    public ApplyCheckAdapter(Context context, ArrayList<CheckForm> applyList) {
        super(context, applyList);
    }

    /**
     * Joins sender and action type with "--", skipping empty parts: sender "A" and action "B" give
     * "A--B", an empty sender gives just "B", and sender "A" with an empty action gives "A--".
     */
    private String createMainData(CheckForm applyForm) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(applyForm.getSenderName())) {
            result.append(applyForm.getSenderName());
            result.append("--");
        }
        if (!TextUtils.isEmpty(applyForm.getActionType())) {
            result.append(applyForm.getActionType());
        }
        return result.toString();
    }

    /**
     * The period is written only when both dates are non-null, and a tab follows it; the traveller
     * text is added only for a count above zero, so a form with no dates and zero travellers
     * yields an empty line.
     */
    private String createSubData(CheckForm applyForm) {
        StringBuilder result = new StringBuilder();
        if (applyForm.getApplyStartDate() != null && applyForm.getApplyEndDate() != null) {
            String period = String.format("%s ～ %s", applyForm.getApplyStartDate(), applyForm.getApplyEndDate());
            result.append(period);
            result.append("\t");
        }
        if (applyForm.getTravellerCount() > 0) {
            String travellers = context.getString(R.string.format_traveller_num, applyForm.getTravellerCount());
            result.append(travellers);
        }
        return result.toString();
    }


    /**
     * A position that was never stored reads as false, the SparseBooleanArray default.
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
            addStaffs(staffArrayList, false);
        }

        super.addDataAfter(applyList);
    }

    public void addStaffs(ArrayList<Staff> staffs) {
        addStaffs(staffs, true);
    }

    /**
     * Walks every stored key and keeps those whose value is true. Unticked positions stay in the
     * array with false.
     */
    public ArrayList<CheckForm> getSelectedItem() {
        ArrayList<CheckForm> selectedItemList = new ArrayList<>();
        if (mSelectedPositions != null && mSelectedPositions.size() > 0) {
            for (int i = 0; i < mSelectedPositions.size(); i++) {
                int key = mSelectedPositions.keyAt(i);
                boolean b = mSelectedPositions.get(key, false);
                if (b) {
                    selectedItemList.add(list.get(key));
                }
            }
        }

        return selectedItemList;
    }

    /**
     * Rebinding all rows makes every checkbox appear or disappear at once. Turning batch mode off
     * leaves mSelectedPositions as it is, so getSelectedItem still returns the earlier picks.
     */
    public void setCheckBatch(boolean checkBatch) {
        this.mCheckBatch = checkBatch;
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<CheckForm> applyList) {
        ArrayList<Staff> staffArrayList = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(applyList)) {
            for (CheckForm form : applyList) {
                if (!TextUtils.isEmpty(form.getDocumentNum())) {
                    form.getDocumentNum();
                }
            }
        }
        // Clearing first means the listener receives an empty list, and getSelectedItem reads
        // nothing from the adapter's list before the new data is set.
        mSelectedPositions.clear();
        if (onCheckedListClickListener != null) {
            onCheckedListClickListener.onChecked(getSelectedItem());
        }
        super.setData(applyList);
    }
    public void setOnCheckedApplyListClickListener(OnCheckedApplyListClickListener onCheckedListClickListener) {
        this.onCheckedListClickListener = onCheckedListClickListener;
    }

    /**
     * A null list is ignored. The public overload passes true so the rows refresh, while
     * addDataAfter passes false so no extra refresh is triggered here.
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
        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // the parent still applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_check, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onLayout(final ViewHolder holder, final int position, CheckForm checkFormObject) {
        // The listener is attached on every bind while batch mode is on. The click handler
        // captures the position at bind time.
        if (mCheckBatch) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag of the position captured at bind time, then reports the
                    // whole current selection rather than only this row.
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

        // The checked state is set on every bind because a recycled holder still shows the state
        // of the row it displayed before.
        if (mCheckBatch) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isItemChecked(position));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.tvMain.setText(createMainData(checkFormObject));
        holder.tvSub.setText(createSubData(checkFormObject));
    }

    public interface OnCheckedApplyListClickListener {
        void onChecked(ArrayList<CheckForm> list);
    }

}
