/*
 * Shows a mixed list of Apply and Reimburse items in a RecyclerView. Each row uses the view holder
 * of ApplyCheckAdapter or ExpenseCheckAdapter, both inflated from the same layout. Staff records
 * are cached by staff id, and binding uses them to prefix a row's main text with the staff's user
 * name. Rows whose company matches the current company id, read from preferences on every bind,
 * get a ripple background; other rows get a flat color. add and addFirst leave refreshing to the
 * caller, while setData, setDataAndStaff, set, addStaffs and remove notify the view themselves.
 */
package com.obdevo.chailv.main.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.check.adapter.ApplyCheckAdapter;
import com.obdevo.chailv.check.adapter.ExpenseCheckAdapter;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * 首页待办
 */
public class TodoCheckAdapter extends RecyclerView.Adapter {

    /**
     * May be null. getItemCount then reports 0, but getItem does not check for null.
     */
    private ArrayList<Serializable> list;
    /**
     * Only ever added to. The first Staff stored for an id is kept, and later ones with the same
     * id are ignored.
     */
    private HashMap<String, Staff> staffMap = new HashMap<>();
    private Context context;

    private TodoCheckAdapter.OnItemClickListener onItemClickListener;

    public TodoCheckAdapter(ArrayList<Serializable> data, Context context) {
        this.list = data;
        this.context = context;
    }

    /**
     * Builds the sub line: the date range, then the traveller count when there are any, then the
     * international marker, each joined by two tabs. With three travellers and a domestic trip it
     * yields "<range>\t\t共有3人同行".
     */
    private static String createSubData(Apply apply) {
        StringBuilder data = new StringBuilder();
        data.append(DateUtils.getApplyRangeDate(apply.getApplyStartDate(), apply.getApplyEndDate()));
        if (apply.getTravellers() != null && apply.getTravellers().size() > 0) {
            data.append("\t\t").append(String.format(Locale.getDefault(), "共有%d人同行", apply.getTravellers().size()));
        }
        if (apply.isInternational()) {
            data.append("\t\t").append("国际出差");
        }
        return data.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Both holder types inflate item_apply_check; only the holder class differs, matching the
        // type from getItemViewType.
        return viewType == 1 ? new ApplyCheckAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_check, parent, false))
                : new ExpenseCheckAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply_check, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        Serializable type = getItem(position);
        // Any item that is not an Apply is treated as an Reimburse, and onBindViewHolder casts it to
        // one.
        return type instanceof Apply ? 1 : 2;
    }

    /**
     * Both padding caches use -1 for "not measured yet". originPadding is taken from the first
     * holder ever bound and treated as the layout's normal top padding.
     */
    private int addedPadding = -1;
    private int originPadding = -1;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, not at bind time, so clicks stay
                    // correct after inserts or removals that did not rebind the row.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }

        if (originPadding == -1) {
            originPadding = holder.itemView.getPaddingTop();
        }

        // Only the first row gets the extra top padding. The else branch restores the normal
        // padding, because a recycled holder may previously have been row 0.
        if (holder.getAdapterPosition() == 0) {
            if (addedPadding == -1) {
                // Computed once: the normal padding plus common_padding_small, then reused for
                // every later first row.
                addedPadding = originPadding + context.getResources().getDimensionPixelSize(R.dimen.common_padding_small);
            }
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), addedPadding, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), originPadding, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }

        final String currentCid = PreferenceUtils.getInstance(context).getCurrentCompanyId();

        if (getItemViewType(position) == 1) {
            Apply apply = (Apply) getItem(position);

            ((ApplyCheckAdapter.ViewHolder) holder).tvMain.setText(createMainData(apply));
            ((ApplyCheckAdapter.ViewHolder) holder).tvSub.setText(createSubData(apply));

            // A row counts as the current company's when its company id matches, or when it has no
            // company id while a current company is set. With current id A, ids "" and A get the
            // ripple; id B gets the flat color.
            if ((TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(currentCid)) || currentCid.equals(apply.getCompanyId()))
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            else
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_white_sub, null));
        } else {
            Reimburse expense = (Reimburse) getItem(position);

            if (TextUtils.isEmpty(expense.getStaffId()))
                ((ExpenseCheckAdapter.ViewHolder) holder).tvMain.setText(expense.getActionType());
            else {
                // If the staff is not cached yet, only the action type is shown; addStaffs later
                // triggers a rebind with the name.
                Staff staff = getStaff(expense.getStaffId());
                if (staff != null) {
                    ((ExpenseCheckAdapter.ViewHolder) holder).tvMain.setText(staff.getStaffUserName() + "--" + expense.getActionType());
                } else
                    ((ExpenseCheckAdapter.ViewHolder) holder).tvMain.setText(expense.getActionType());
            }

            ((ExpenseCheckAdapter.ViewHolder) holder).tvSub.setText(String.format("%s    金额:%s", DateUtils.getSimpleDate(expense.getReimburseCreateDate()), AccountUtils.INSTANCE.getFormatMoney(expense.getReimburseMoney())));

            if ((TextUtils.isEmpty(expense.getCompanyId()) && !TextUtils.isEmpty(currentCid)) || currentCid.equals(expense.getCompanyId()))
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            else
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_white_sub, null));
        }
    }

    public Serializable getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Notifies even when nothing was added, so rows rebind and can pick up names for newly cached
     * staff.
     */
    public void addStaffs(ArrayList<Staff> staffs) {
        if (staffs != null) {
            for (Staff staff : staffs) {
                if (!staffMap.containsKey(staff.getStaffId())) {
                    staffMap.put(staff.getStaffId(), staff);
                }
            }
        }

        notifyDataSetChanged();
    }

    public Staff getStaff(String id) {
        return !TextUtils.isEmpty(id) && staffMap.containsKey(id) ? staffMap.get(id) : null;
    }

    /**
     * Keeps the caller's list itself as the backing list, so later add calls change that same
     * list.
     */
    public void setData(ArrayList<Serializable> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the items but keeps the existing staff cache; only unseen staff ids are added.
     */
    public void setDataAndStaff(ArrayList<Serializable> list, ArrayList<Staff> staffs) {
        this.list = list;
        if (staffs != null) {
            for (Staff staff : staffs) {
                if (!staffMap.containsKey(staff.getStaffId())) {
                    staffMap.put(staff.getStaffId(), staff);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Inserting "--" and then the name at index 0 gives "<name>--<actionType>". Without a cached
     * staff entry, the text is the action type alone.
     */
    private String createMainData(Apply apply) {
        StringBuilder data = new StringBuilder(apply.getActionType());
        if (!TextUtils.isEmpty(apply.getStaffId())) {
            if (staffMap.containsKey(apply.getStaffId())) {
                data.insert(0, "--").insert(0, staffMap.get(apply.getStaffId()).getStaffUserName());
            }
        }
        return data.toString();
    }

    /**
     * Does not notify; the caller must refresh the view after adding.
     */
    public void add(Serializable data) {
        if (list == null) list = new ArrayList<>();
        list.add(data);
    }

    /**
     * Also silent: the caller must call notifyItemInserted(0) or a full refresh.
     */
    public void addFirst(Serializable data) {
        if (list == null) list = new ArrayList<>();
        list.add(0, data);
    }

    /**
     * Puts data first and then the old items into an insertion-ordered set, which moves an
     * existing equal item to the front and drops duplicates. For example, [b, a, c] with a gives
     * [a, b, c]. The result is a new list, so it no longer shares storage with one passed to
     * setData.
     */
    public void set(Serializable data) {
        if (list == null) list = new ArrayList<>();
        LinkedHashSet<Serializable> set = new LinkedHashSet<>();
        set.add(data);
        set.addAll(list);
        list = new ArrayList<>(set);

        notifyDataSetChanged();
    }

    public void remove(Serializable data) {
        // The index is taken before removal so notifyItemRemoved gets the right slot. An absent
        // item or a null list falls back to a full refresh.
        int position = list == null ? -1 : list.indexOf(data);

        if (list != null) list.remove(data);

        if (position != -1)
            notifyItemRemoved(position);
        else
            notifyDataSetChanged();
    }

    public void setOnItemClickListener(TodoCheckAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
