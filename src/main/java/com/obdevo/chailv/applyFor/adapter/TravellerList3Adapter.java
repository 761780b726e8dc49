/*
 * Binds a list of Traveller items into rows with a checkbox, name, certificate text, phone and
 * optional next or remove icons, and records which rows are checked. Selection lives in
 * selectStates keyed by adapter position. setSelected maps travellers to positions with indexOf;
 * while the adapter is empty it parks them in tmpSelected until setData replaces the list and
 * applies them. In single mode rows pass clicks, long clicks and remove taps to listeners;
 * otherwise a row tap or checkbox change toggles selection and notifies onCheckChangeListener. A
 * traveller whose getIdList() is null cannot be selected and raises an alert instead.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.obdevo.chailv.traveller.activity.TravellerListActivity;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class TravellerList3Adapter extends BaseArrayAdapter<Traveller, TravellerList3Adapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean singleMode;
    /**
     * Maps adapter position to checked state. A key of -1 appears when setSelected gets a
     * traveller that indexOf cannot find, and getSelected and hasSelected skip that key.
     */
    private SparseArray<Boolean> selectStates = new SparseArray<>();
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * Static, so it is shared by every instance of this adapter; each new ViewHolder overwrites it
     * in its constructor.
     */
    public static int measuredHeight;
    private OnTravellerDeleteClickListener onDeleteClickListener;
    /**
     * Selection requested while the adapter had no items; the next setData consumes it and sets it
     * back to null.
     */
    private ArrayList<Traveller> tmpSelected;
    private boolean showNext;
    private boolean showNextAndRemove;
    /**
     * Bind ids checked by sameCompany; addFirst puts a new traveller's bind id at the front.
     */
    private ArrayList<String> staffIds;
    private boolean showRemove = false;

    public TravellerList3Adapter(Context context, ArrayList<Traveller> list, boolean singleMode) {
        super(context, list, false, true);
        this.singleMode = singleMode;
    }

    //弹框提示
    private void alertDialog(int text, Context context) {
        // Shows a tips dialog whose message is the string resource passed as text. The confirm and
        // cancel buttons both only dismiss it, so the dialog triggers no further action.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tips);
        builder.setMessage(context.getString(text));
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns false when CommonUtils reports staffIds as empty; otherwise it is a plain contains
     * check on the bind id.
     */
    private boolean sameCompany(String bindId) {
        if (CommonUtils.INSTANCE.isListEmpty(staffIds)) {
            return false;
        }
        return staffIds.contains(bindId);
    }

    public int getMeasuredHeight(){
        return measuredHeight;
    }

    /**
     * SparseArray keys iterate in ascending order, so results follow list order. Entries stored as
     * false by unchecking stay in the array but are filtered out here, as is key -1.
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
        // Returns true on the first key other than -1 whose value is true; for example {-1: true,
        // 2: false} yields false.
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
        // Positions never stored default to false.
        return selectStates.get(pos, Boolean.FALSE);
    }

    public boolean isShowNext() {
        return showNext;
    }

    @Override
    public void setData(ArrayList<Traveller> list) {
        // Old selections are dropped because they are keyed by positions in the previous list. Any
        // deferred tmpSelected is then mapped against the new list before the single refresh.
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

    public void setOnDeleteClickListener(OnTravellerDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setSelected(ArrayList<Traveller> list) {
        // Only travellers whose getIdList() is non-null are marked, and indexOf depends on
        // Traveller's equals. With no items yet, the whole argument is kept in tmpSelected,
        // replacing any earlier deferred list. Nothing here calls notifyDataSetChanged.
        if (list != null && list.size() > 0) {
            if (getItemCount() > 0) {
                for (Traveller traveller : list) {
                    if (traveller.getIdList() != null) {
                        int index = this.list.indexOf(traveller);
                        selectStates.put(index, true);
                    }
                }
            } else {
                tmpSelected = list;
            }
        }
    }

    /**
     * Each display-flag setter refreshes every row because onLayout reads these flags at bind
     * time.
     */
    public void setShowNext(boolean b) {
        showNext = b;
        notifyDataSetChanged();
    }

    public void setShowNextAndRemove(boolean showNextAndRemove) {
        this.showNextAndRemove = showNextAndRemove;
        notifyDataSetChanged();
    }

    public void setShowRemove(boolean b){
        showRemove = b;
        notifyDataSetChanged();
    }


    public void setStaffIds(ArrayList<String> staffIds) {
        this.staffIds = staffIds;
        notifyDataSetChanged();
    }

    @Override
    public void addFirst(Traveller traveller) {
        // After the base class adds the traveller, staffIds is rebuilt with the new bind id first
        // and the old ids after it, without duplicates. For example, [a, b] plus bind id b gives
        // [b, a]. An empty bind id leaves staffIds untouched.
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
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // In single mode the checkbox is hidden. The handlers read the item at the position
        // captured at bind time but report holder.getAdapterPosition() to the listener.
        if (singleMode) {
            holder.cb.setVisibility(View.GONE);
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null getIdList() blocks the callback and shows the completion alert
                        // instead.
                        if (getItem(position).getIdList() == null) {
                            alertDialog(R.string.choose_completion_traveller, context);
                        } else {
                            onItemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (getItem(position).getIdList() == null) {
                            alertDialog(R.string.choose_completion_traveller, context);
                        } else {
                            onItemLongClickListener.onLongClick(holder.getAdapterPosition());
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
            // Remove taps report the holder's current adapter position.
            if (onDeleteClickListener != null)
                holder.iv_traveller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeleteClickListener.onDeleteClick(holder.getAdapterPosition());
                    }
                });
        } else {
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItem(position).getIdList() == null) {
                            alertDialog(R.string.choose_completion_traveller, context);
                        } else {
                            onItemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            }

            // A row tap flips the stored state and then syncs the checkbox. In the null
            // getIdList() branch the context must be a TravellerListActivity, or the cast throws
            // ClassCastException.
            holder.ll_traveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItem(position).getIdList() == null) {
                        ((TravellerListActivity) context).showAlertMessage();
                    } else {
                        if (isSelected(position)) {
                            selectStates.put(holder.getAdapterPosition(), Boolean.FALSE);
                        } else {
                            selectStates.put(holder.getAdapterPosition(), Boolean.TRUE);
                        }
                        holder.cb.setChecked(isSelected(holder.getAdapterPosition()));
                        if (onCheckChangeListener != null) {
                            onCheckChangeListener.onCheckChanged();
                        }
                    }
                }
            });

            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    if (getItem(position).getIdList() == null) {
                        // Unchecking here fires this listener again with checked false, which is
                        // ignored so the alert is shown once.
                        if (checked) {
                            ((TravellerListActivity) context).showAlertMessage();
                            holder.cb.setChecked(false);
                        }
                    } else {
                        selectStates.put(holder.getAdapterPosition(), checked);
                        if (onCheckChangeListener != null) {
                            onCheckChangeListener.onCheckChanged();
                        }
                    }

                }
            });
            //                根据点击事件移除点击项

            holder.iv_traveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This handler passes the position captured at bind time, and the listener is
                    // checked when the tap happens.
                    if (onDeleteClickListener != null)
                        onDeleteClickListener.onDeleteClick(position);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the row without attaching it, because RecyclerView adds the row to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_traveller_list_adapter, viewGroup, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Traveller traveller) {

        // A traveller with a null getIdList() shows a single id type from getIdType and a name
        // ending in **; others show the certificate list. Slashes in names become spaces, so A/B
        // shows as A B.
        holder.tvSource.setText(CommonUtils.INSTANCE.getTravellerType(traveller.getSource()));
        if (traveller.getIdList() == null) {
            holder.tvIdType.setText(CommonUtils.INSTANCE.getTravellerIdType(traveller.getIdType()));
            holder.tvName.setText(traveller.getName().replaceAll("/", " ") + "**");
        } else {
            holder.tvIdType.setText(TravellerCertificates_V1.getCertificateList(traveller));
            holder.tvName.setText(traveller.getName().replaceAll("/", " "));
        }

        // The id text view is hidden on every row.
        holder.tvId.setVisibility(View.GONE);

        holder.cb.setChecked(isSelected(position));
        // The three flags are applied in order and later ones win. ivNext ends up visible only
        // when showNext is set and showNextAndRemove is not; iv_traveller only when showRemove is
        // set and showNextAndRemove is not. With showRemove and showNext both true, both icons
        // show.
        if (showRemove){
            holder.ivNext.setVisibility(View.GONE);
            holder.iv_traveller.setVisibility(View.VISIBLE);
        }else{
            holder.ivNext.setVisibility(View.VISIBLE);
            holder.iv_traveller.setVisibility(View.GONE);
        }

        if (showNext) {
            holder.tvPhone.setVisibility(View.GONE);
            holder.ivNext.setVisibility(View.VISIBLE);
        } else {
            // The phone appears only when showNext is off.
            holder.tvPhone.setText(traveller.getPhone());
            holder.tvPhone.setVisibility(View.VISIBLE);
            holder.ivNext.setVisibility(View.GONE);
        }
        if (showNextAndRemove) {
            holder.ivNext.setVisibility(View.GONE);
            holder.iv_traveller.setVisibility(View.GONE);
        }
    }

    /**
     * Carries no data, so callers read the state back through getSelected or hasSelected.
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
     * Receives the position of the row whose remove icon was tapped.
     */
    public interface OnTravellerDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_traveller;
        ImageView iv_traveller;
        TextView tvSource, tvPhone, tvName, tvIdType, tvId;
        View content;
        CheckBox cb;
        ImageView ivNext;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_traveller = itemView.findViewById(R.id.ll_traveller);
            iv_traveller = itemView.findViewById(R.id.iv_item_traveller);
            // Written into the static field shared by all instances of this adapter.
            measuredHeight = ll_traveller.getMeasuredHeight();
            tvName = itemView.findViewById(R.id.tv_item_traveller_list_name);
            tvPhone = itemView.findViewById(R.id.tv_item_traveller_list_phone);
            tvSource = itemView.findViewById(R.id.tv_item_traveller_list_source);
            tvIdType = itemView.findViewById(R.id.tv_item_traveller_list_id_type);
            tvId = itemView.findViewById(R.id.tv_item_traveller_list_id_txt);
            content = itemView.findViewById(R.id.ll_item_traveller_list_info);
            cb = itemView.findViewById(R.id.cb_item_traveller_list);
            ivNext = itemView.findViewById(R.id.iv_item_traveller_list_next);
        }
    }
}
