/*
 * Binds Traveller items into rows that show a name, id text and a coloured source label with an
 * optional checkbox, and records which rows are checked. Selection is a SparseArray keyed by
 * adapter position. setSelected maps travellers to positions with indexOf; while the adapter is
 * empty it defers them to tmpSelected until setData applies them to the new list. Single mode
 * hides the checkbox and passes taps and long presses on the content view to listeners. Multi mode
 * passes taps on, lets checkbox changes update selection, and uses staffIds, which addFirst grows,
 * to decide which source-1 travellers may be checked.
 */
package com.obdevo.chailv.applyFor.adapter;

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
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class TravellerListAdapter extends BaseArrayAdapter<Traveller, TravellerListAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean singleMode;
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    private OnCheckChangeListener onCheckChangeListener;
    private ArrayList<Traveller> tmpSelected;
    /**
     * Bind ids whose source-1 travellers keep a checkbox; setStaffIds refreshes all rows because
     * that visibility is decided at bind time.
     */
    private ArrayList<String> staffIds;

    public TravellerListAdapter(Context context, ArrayList<Traveller> list, boolean singleMode) {
        super(context, list, false, true);
        this.singleMode = singleMode;
    }

    /**
     * Returns false when CommonUtils reports staffIds as empty; otherwise it is a contains check
     * on the bind id.
     */
    private boolean sameCompany(String bindId) {
        if (CommonUtils.INSTANCE.isListEmpty(staffIds)) {
            return false;
        }
        return staffIds.contains(bindId);
    }

    /**
     * Iterates keys in ascending order and skips key -1 and entries stored as false, so the result
     * follows list order.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> list = new ArrayList<>();
        for (int i = 0; i < selectStates.size(); i++) {
            int index = selectStates.keyAt(i);
            if (index != -1 && selectStates.get(index)) {
                list.add(getItem(index));
            }
        }
        return list;
    }

    //判断是否有人被选中
    public boolean hasSelected() {
        // Returns true on the first key other than -1 whose value is true.
        if (selectStates != null && selectStates.size() > 0) {
            for (int i = 0; i < selectStates.size(); i++) {
                if (selectStates.keyAt(i) != -1 && selectStates.valueAt(i)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //判断某一位置是否被选中
    public boolean isSelected(int pos) {
        return selectStates.get(pos, Boolean.FALSE);
    }

    @Override
    public void setData(ArrayList<Traveller> list) {
        // Positions from the previous list do not apply to the new one, so selection is cleared
        // before any deferred tmpSelected is applied.
        this.list = list;
        selectStates.clear();
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        onCheckChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setSelected(ArrayList<Traveller> list) {
        // Every traveller in the argument is marked. One that indexOf cannot find is stored under
        // key -1, which the readers ignore. With no items yet, the list is held in tmpSelected and
        // nothing is refreshed here.
        if (list != null && list.size() > 0) {
            if (getItemCount() > 0) {
                for (Traveller traveller : list) {
                    int index = this.list.indexOf(traveller);
                    selectStates.put(index, true);
                }
            } else {
                tmpSelected = list;
            }
        }
    }

    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    @Override
    public void addFirst(Traveller traveller) {
        // Puts the new bind id ahead of the existing ids without duplicates; for example, [a, b]
        // plus c gives [c, a, b]. An empty bind id leaves staffIds alone, and rows are not
        // refreshed here.
        super.addFirst(traveller);
        if (!TextUtils.isEmpty(traveller.getBindId())) {
            LinkedHashSet<String> set = new LinkedHashSet<>();
            set.add(traveller.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds)) {
                for (String staffId : staffIds) {
                    set.add(staffId);
                }
            }
            staffIds = new ArrayList<>(set);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Single mode attaches its handlers to the content view rather than the whole item view.
        if (singleMode) {
            holder.cb.setVisibility(View.GONE);
            if (onItemClickListener != null) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Consumes the long press, so the click handler does not also fire.
                        onItemLongClickListener.onLongClick(holder.getAdapterPosition());
                        return true;
                    }
                });
            }
        } else {
            if (onItemClickListener != null) {
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            // Travellers with source 1 get no checkbox unless their bindId is in staffIds; a null
            // or empty staffIds hides the checkbox for all of them. This reads the bound position.
            if (getItem(position).getSource() == 1 && !sameCompany(getItem(position).getBindId())) {
                holder.cb.setVisibility(View.GONE);
            } else {
                holder.cb.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind and writes to the holder's current adapter
                // position.
                holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        selectStates.put(holder.getAdapterPosition(), checked);
                        if (onCheckChangeListener != null) {
                            onCheckChangeListener.onCheckChanged();
                        }
                    }
                });
            }
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates item_traveller_list unattached, because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_traveller_list, viewGroup, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Traveller traveller) {
        // Slashes in names become spaces. The state strip and the source label take their
        // backgrounds from the source value through CommonUtils.
        holder.tvName.setText(traveller.getName().replaceAll("/", " "));
        holder.tvId.setText(CommonUtils.INSTANCE.createTypeString(traveller));
        holder.state.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor(traveller.getSource()));
        holder.tvSource.setText(CommonUtils.INSTANCE.getTravellerType(traveller.getSource()));
        holder.tvSource.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(traveller.getSource()));
        // The checkbox shows the state stored at the holder's adapter position rather than at the
        // position argument.
        holder.cb.setChecked(isSelected(holder.getAdapterPosition()));
    }

    /**
     * Signals a change without data; callers read the state back through getSelected or
     * hasSelected.
     */
    public interface OnCheckChangeListener {
        void onCheckChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvId, tvSource;
        View content, state;
        CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_traveller_list_name);
            tvId = itemView.findViewById(R.id.tv_item_traveller_list_id);
            tvSource = itemView.findViewById(R.id.tv_item_traveller_list_source);
            content = itemView.findViewById(R.id.layout_item_traveller_list);
            cb = itemView.findViewById(R.id.cb_item_traveller_list);
            state = itemView.findViewById(R.id.view_item_setting_traveller_list);
        }
    }
}
