/*
 * Shows a list of Traveller rows and tracks which rows are selected, keyed by adapter position in
 * a SparseArray. Each row shows the name, a type string, a source label and colours. In single
 * mode the checkbox is hidden, and taps and long presses go to listeners. Otherwise taps go to the
 * click listener, and checkbox changes write selectStates and then call the check listener. A
 * selection requested before any data arrives is kept in tmpSelected and applied by setData, which
 * first clears the old states. addFirst shifts every stored key by one and puts the new item's
 * bind id in front of staffIds.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class TravellerListAdapter extends BaseArrayAdapter<Traveller, TravellerListAdapter.ViewHolder> {

    /**
     * Selection keyed by adapter position, not by traveller; addFirst shifts the keys so they keep
     * matching the rows.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();

    private OnItemClickListener onItemClickListener;

    private OnCheckChangeListener onCheckChangeListener;

    private OnItemLongClickListener onItemLongClickListener;

    // 记录重新刷新数据时预先选择的条目
    private ArrayList<Traveller> tmpSelected;
    /**
     * Ids compared with getBindId to decide whether a traveller whose source is 1 gets a checkbox;
     * null or empty means no id matches.
     */
    private ArrayList<String> staffIds;

    /**
     * When true, the checkbox is hidden and long-press is wired; when false, rows can be checked.
     */
    private boolean singleMode;

    public TravellerListAdapter(Context context, ArrayList<Traveller> list, boolean singleMode) {
        super(context, list, false, true);
        this.singleMode = singleMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (singleMode) {
            holder.cb.setVisibility(View.GONE);
            if (onItemClickListener != null)
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // the callback gets the row's current position even after rows shift.
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            if (onItemLongClickListener != null)
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onLongClick(holder.getAdapterPosition());
                        return true;
                    }
                });
        } else {
            if (onItemClickListener != null) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            final Traveller temp = getItem(holder.getAdapterPosition());
            // Travellers with source 1 whose bind id is not in staffIds get no checkbox, so a tap
            // cannot check them.
            if (temp.getSource() == 1 && !sameCompany(temp.getBindId())) {
                holder.cb.setVisibility(View.GONE);
            } else {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking stores false rather than removing the key, so the readers
                        // below must test each value instead of relying on the array's size.
                        selectStates.put(holder.getAdapterPosition(), isChecked);
                        if (onCheckChangeListener != null) {
                            onCheckChangeListener.onCheckChanged();
                        }
                    }
                });
            }
        }
        super.onBindViewHolder(holder, position);
    }

    private boolean sameCompany(String id) {
        // Membership uses String equals; for example, staffIds ["a","b"] with id "b" gives true,
        // and a null or empty staffIds gives false.
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(id);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Traveller item) {
        // Slashes in the name become spaces, so "A/B" displays as "A B".
        holder.tvName.setText(item.getName().replaceAll("/", " "));
        holder.tvId.setText(CommonUtils.INSTANCE.createTypeString(item));
        holder.state.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor(item.getSource()));
        holder.tvSource.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        holder.tvSource.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(item.getSource()));
        // Positions never stored read as false through isSelected.
        holder.cb.setChecked(isSelected(holder.getAdapterPosition()));
    }

    /**
     * 是否有被选中的条目
     *
     * @return boolean
     */
    public boolean hasSelected() {
        // A non-empty array can still hold only false values after boxes are unchecked, hence the
        // scan for a true value.
        if (selectStates != null && selectStates.size() > 0) {
            for (int i = 0; i < selectStates.size(); i++) {
                boolean value = selectStates.get(selectStates.keyAt(i));
                if (value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取某个条目的选择状态
     *
     * @param pos position
     * @return boolean
     */
    public boolean isSelected(int pos) {
        return selectStates.get(pos, false);
    }

    /**
     * 获取所有已被选中的条目
     *
     * @return ArrayList
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> selects = new ArrayList<>();
        int key;
        // SparseArray keeps its keys in ascending order, so the result follows row order; for
        // example, {0:true, 2:false, 3:true} returns the items at rows 0 and 3.
        for (int i = 0; i < selectStates.size(); i++) {
            key = selectStates.keyAt(i);
            boolean value = selectStates.get(key);
            if (value) {
                selects.add(getItem(key));
            }
        }
        return selects;
    }

    /**
     * 设置哪些条目被选中
     *
     * @param selected ArrayList
     */
    public void setSelected(ArrayList<Traveller> selected) {
        // A null or empty argument changes nothing, and existing true states are never cleared
        // here, only added to.
        if (selected != null && selected.size() > 0) {
            if (getItemCount() > 0) {
                int index;
                for (Traveller t : selected) {
                    // Matches by Traveller equals; a traveller not in the list gives index -1,
                    // which is skipped.
                    index = list.indexOf(t);
                    // A traveller that is not in the list gives index -1 and is skipped.
                    if (index >= 0) {
                        selectStates.put(index, true);
                    }
                }
            } else {
                // With no rows yet there is nothing to index against, so the request is kept until
                // setData supplies the list.
                tmpSelected = selected;
            }
        }
    }

    @Override
    public void addFirst(Traveller item) {
        super.addFirst(item);
        // Every key moves up by one so each selection stays with its row after the prepend; for
        // example, {0:true, 2:true} becomes {1:true, 3:true}, and the new row 0 starts unselected.
        SparseArray<Boolean> shifted = new SparseArray<>();
        for (int i = 0; i < selectStates.size(); i++) {
            shifted.put(selectStates.keyAt(i) + 1, selectStates.valueAt(i));
        }
        selectStates = shifted;
        // An empty bind id leaves staffIds as it was; otherwise the LinkedHashSet puts the new id
        // first and drops any later duplicate of it.
        if (!TextUtils.isEmpty(item.getBindId())) {
            LinkedHashSet<String> set = new LinkedHashSet<>();
            set.add(item.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds)) {
                for (String id : staffIds) {
                    set.add(id);
                }
            }
            // staffIds is replaced by a new list rather than changed in place, so the list passed
            // to setStaffIds is not altered here.
            staffIds = new ArrayList<>(set);
        }
    }

    @Override
    public void setData(ArrayList<Traveller> list) {
        // Old selectStates are cleared, since positions of the previous list do not match the new
        // one.
        selectStates.clear();
        // The pending selection is applied only after the new list is assigned, so indexOf
        // searches the new rows.
        this.list = list;
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            // Cleared so the pending selection is applied at most once.
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        // Redraws because checkbox visibility depends on staffIds.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passes no data; callers read hasSelected or getSelected to learn the new state.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged();
    }

    public interface OnItemLongClickListener {
        /**
         * Only wired in single mode.
         */
        void onLongClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TextView tvSource;

        TextView tvId;

        View content;

        CheckBox cb;

        View state;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = ((TextView) itemView.findViewById(R.id.tv_item_traveller_list_name));
            tvSource = ((TextView) itemView.findViewById(R.id.tv_item_traveller_list_source));
            tvId = ((TextView) itemView.findViewById(R.id.tv_item_traveller_list_id));
            content = itemView.findViewById(R.id.layout_item_traveller_list);
            cb = ((CheckBox) itemView.findViewById(R.id.cb_item_traveller_list));
            // The background of this view is set from the traveller's source colour.
            state = itemView.findViewById(R.id.view_item_setting_traveller_list);
        }
    }
}
