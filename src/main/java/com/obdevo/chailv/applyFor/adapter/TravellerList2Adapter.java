/*
 * Shows a list of travellers in a RecyclerView in one of two modes. In single mode the rows are
 * plain and report clicks, long clicks and delete taps by position; otherwise they have
 * checkboxes, and the selection is kept in a map keyed by position. Selection comes in through
 * setSelected, which waits in tmpSelected until setData supplies items, and goes out through
 * getSelected and hasSelected; addFirst keeps it across an insert. Three display flags decide
 * which of the arrow, delete icon and phone each row shows. staffIds holds the ids of bound staff
 * and is reordered when a bound traveller is added.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The constructor's singleMode has no setter, so the choice between click rows and checkbox rows
 * is made once for the adapter's life.
 */
public class TravellerList2Adapter extends BaseArrayAdapter<Traveller, TravellerList2Adapter.ViewHolder> {
    /**
     * Maps adapter position to selection state; entries stay after unchecking with the value
     * false, and a traveller passed to setSelected that is not in the list is stored under key -1.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    /**
     * Selection handed to setSelected while the list was empty; the next setData applies it and
     * then drops it.
     */
    private ArrayList<Traveller> tmpSelected;
    private boolean showNext;
    private boolean showRemove = false;
    /**
     * Hides both the arrow and the delete icon, winning over showRemove and showNext.
     */
    private boolean showNextAndRemove;
    private boolean singleMode;
    private OnCheckChangeListener onCheckChangeListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnTravellerDeleteClickListener onDeleteClickListener;
    private ArrayList<String> staffIds;       //存储绑定员工的id，用于判断是否同员工绑定
    /**
     * Static, so every instance shares one value, which each ViewHolder constructor overwrites
     * with the ll_traveller height read when the row is inflated.
     */
    public static int measuredHeight;

    public TravellerList2Adapter(Context context, ArrayList<Traveller> shuttleList, boolean singleMode) {
        super(context, shuttleList, false, true);
        this.singleMode = singleMode;
    }

    /*
    判断该出行人是否同员工绑定
     */
    private boolean sameCompany(String staffId) {
        // Returns false while staffIds is null or empty, so no traveller counts as bound until
        // setStaffIds or addFirst fills it.
        return !CommonUtils.INSTANCE.isListEmpty(staffIds) && staffIds.contains(staffId);
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> selected = new ArrayList<>();
        // SparseArray walks keys in ascending order, so the result follows list order; key -1 is
        // skipped and false entries are left out. Example: {0:true, 2:false, 3:true} gives items 0
        // and 3.
        for (int i = 0; i < selectStates.size(); i++) {
            int key = selectStates.keyAt(i);
            if (key != -1 && selectStates.get(key)) {
                selected.add(getItem(key));
            }
        }
        return selected;
    }

    public boolean hasSelected() {
        if (selectStates != null && selectStates.size() > 0) {
            for (int i = 0; i < selectStates.size(); i++) {
                if (selectStates.get(selectStates.keyAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelected(int position) {
        // Positions that were never stored read as not selected.
        return selectStates.get(position, false);
    }

    public boolean isShowNext() {
        return showNext;
    }

    @Override
    public void setData(ArrayList<Traveller> list) {
        this.list = list;
        // The pending selection is applied only after the list is replaced, so indexOf looks the
        // travellers up in the new items.
        if (tmpSelected != null) {
            setSelected(tmpSelected);
            tmpSelected = null;
        }
        notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public void setOnDeleteClickListener(OnTravellerDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setSelected(ArrayList<Traveller> selected) {
        if (selected != null && selected.size() > 0) {
            // With no items indexOf could match nothing, so the list is parked in tmpSelected,
            // replacing any earlier pending list; existing entries in selectStates are not
            // cleared, so repeated calls add to the earlier selection.
            if (getItemCount() > 0) {
                for (Traveller traveller : selected) {
                    // Selection is stored by position, not by traveller, so it follows list order;
                    // addFirst keys it again, while removing items shifts which traveller a stored
                    // key refers to.
                    int position = list.indexOf(traveller);
                    selectStates.put(position, true);
                }
            } else {
                this.tmpSelected = selected;
            }
        }

    }

    public void setShowNext(boolean showNext) {
        this.showNext = showNext;
        notifyDataSetChanged();
    }

    public void setShowNextAndRemove(boolean showNextAndRemove) {
        this.showNextAndRemove = showNextAndRemove;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }

    /*
    设置绑定员工的id
     */
    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    @Override
    public void addFirst(Traveller traveller) {
        // Selections are keyed by position, so they are taken as travellers and keyed again by
        // the positions these travellers have once the new one is at the front.
        ArrayList<Traveller> selected = getSelected();
        super.addFirst(traveller);
        selectStates.clear();
        setSelected(selected);
        //新出行人绑定了员工时，把其员工id放在最前面，并保留已有的员工id
        if (!TextUtils.isEmpty(traveller.getBindId())) {
            // A LinkedHashSet keeps insertion order and drops repeats, so staffIds [a, b] with a
            // new bind id b becomes [b, a].
            LinkedHashSet<String> tmpStaffIds = new LinkedHashSet<>();
            tmpStaffIds.add(traveller.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(staffIds)) {
                for (String staffId : staffIds) {
                    tmpStaffIds.add(staffId);
                }
            }
            staffIds = new ArrayList<>(tmpStaffIds);
        }
    }

    /**
     * Listeners are attached only if they are set at bind time, so a listener registered later
     * reaches a row only once that row is bound again. The handlers read getAdapterPosition at
     * click time to report the row's current place, which is -1 (NO_POSITION) while the row is
     * pending removal.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //如果是单个状态，则隐藏checkbox
        if (singleMode) {
            holder.cb.setVisibility(View.GONE);
            //单击事件
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            //长按事件
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the item click handler does
                        // not also fire on release.
                        onItemLongClickListener.onLongClick(holder.getAdapterPosition());
                        return true;
                    }
                });
            }
            //删除点击事件
            if (onDeleteClickListener != null) {
                holder.iv_traveller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClickListener.onDeleteClick(holder.getAdapterPosition());

                    }
                });
            }
        } else {
            //单击事件
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            //点击选中
            holder.ll_traveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state at the position captured at bind time but writes at the
                    // click-time adapter position; the two agree while the row has not moved since
                    // it was bound.
                    if (isSelected(position)) {
                        selectStates.put(holder.getAdapterPosition(), false);
                    } else {
                        selectStates.put(holder.getAdapterPosition(), true);
                    }
                    // When the value flips, setChecked also fires the checkbox listener below,
                    // which stores the same value and calls onCheckChanged, so the callback runs
                    // there and again just after.
                    holder.cb.setChecked(isSelected(holder.getAdapterPosition()));
                    if (onCheckChangeListener != null) {
                        onCheckChangeListener.onCheckChanged();
                    }
                }
            });
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Runs both for taps on the box itself and for any programmatic setChecked
                    // that changes its value.
                    selectStates.put(holder.getAdapterPosition(), isChecked);
                    if (onCheckChangeListener != null) {
                        onCheckChangeListener.onCheckChanged();
                    }
                }
            });
            holder.iv_traveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        // Unlike single mode, the listener is looked up at click time and receives
                        // the position captured at bind time.
                        onDeleteClickListener.onDeleteClick(position);
                    }
                }
            });
        }

        // The base class binding runs only after all listeners above are attached.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_list2, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Traveller traveller) {
        // Slashes in names become spaces, e.g. A/B shows as A B.
        holder.tvName.setText(traveller.getName().replaceAll("/", " "));
        holder.tvSource.setText(CommonUtils.INSTANCE.getTravellerType(traveller.getSource()));
        // Without an id list the row shows the single id type; otherwise it shows the certificate
        // text built from the traveller.
        if (traveller.getIdList()==null){
            holder.tvIdType.setText(CommonUtils.INSTANCE.getTravellerIdType(traveller.getIdType()));
        }else {
            holder.tvIdType.setText(TravellerCertificates_V1.getCertificateList(traveller));
        }
        holder.tvId.setVisibility(View.GONE);
        // The checkbox mirrors the stored state; in single mode it is still set, but it stays
        // hidden.
        holder.cb.setChecked(isSelected(holder.getAdapterPosition()));

        //显示删除按钮时隐藏右侧箭头，二者互斥
        if (showRemove){
            holder.ivNext.setVisibility(View.GONE);
            holder.iv_traveller.setVisibility(View.VISIBLE);
        }else {
            holder.ivNext.setVisibility(View.VISIBLE);
            holder.iv_traveller.setVisibility(View.GONE);
        }

        if (showNext) {
            //显示最右侧箭头，隐藏电话
            holder.tvPhone.setVisibility(View.GONE);
            holder.ivNext.setVisibility(View.VISIBLE);
        } else {
            holder.tvPhone.setText(traveller.getPhone());
            holder.ivNext.setVisibility(View.GONE);
        }

        if (showNextAndRemove){
            //既不需要删除按钮，也不需要跳转箭头
            holder.ivNext.setVisibility(View.GONE);
            holder.iv_traveller.setVisibility(View.GONE);
        }


    }

    //复用ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPhone, tvSource, tvIdType, tvId;
        View content;
        LinearLayout ll_traveller;
        CheckBox cb;
        ImageView ivNext;
        ImageView iv_traveller;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_traveller = (LinearLayout) itemView.findViewById(R.id.ll_traveller);
            iv_traveller = (ImageView) itemView.findViewById(R.id.iv_item_traveller);
            measuredHeight = ll_traveller.getMeasuredHeight();   //item高度
            tvName = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_phone);
            tvSource = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_source);
            tvIdType = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_id_type);
            tvId = (TextView) itemView.findViewById(R.id.tv_item_traveller_list_id_txt);
            content = itemView.findViewById(R.id.ll_item_traveller_list_info);
            cb = (CheckBox) itemView.findViewById(R.id.cb_item_traveller_list);
            ivNext = (ImageView) itemView.findViewById(R.id.iv_item_traveller_list_next);
        }
    }

    /**
     * Called with no arguments after a selection change; callers read the new state through
     * getSelected or hasSelected.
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
     * The position is the click-time adapter position in single mode and the bind-time position
     * otherwise.
     */
    public interface OnTravellerDeleteClickListener {
        void onDeleteClick(int position);
    }
}
