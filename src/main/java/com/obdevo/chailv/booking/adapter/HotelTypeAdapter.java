/*
 * Shows an array of hotel-type labels as toggle CheckBoxes and reports each toggle to a listener.
 * Checked state is kept in a SparseBooleanArray keyed by position rather than on the views, so
 * onBindViewHolder can restore it on a recycled holder before it installs a click handler. That
 * handler reads the CheckBox's new state, stores it, restyles the item, then calls
 * TypeCheckedOnItemClick or TypeUpOnItemClick with the position and the label.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdevo.chailv.R;

/**
 * 按酒店类型
 */


public class HotelTypeAdapter extends RecyclerView.Adapter<HotelTypeAdapter.TypeViewHolder> {

    private String[] typeArray;

    private Context context;
    private boolean isClickRooms;
    private int currentPos;
    private HotelTypeOnItemClickListener onItemClickListener;
    /**
     * Maps position to checked flag; a position never stored reads as false, so every label starts
     * unchecked.
     */
    private SparseBooleanArray checkedArray = new SparseBooleanArray();

    public HotelTypeAdapter(Context context,String[] typeArray) {
        this.context = context;
        this.typeArray = typeArray;
    }


    @Override
    public int getItemCount() {
        return typeArray == null ? 0 : typeArray.length;
    }


    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;

    }

    public void setOnItemClickListener(HotelTypeOnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, final int position) {

        // Checked state and colors are restored from the stored state of this position, so a
        // recycled holder shows this item's look.
        holder.detailType_tv.setText(typeArray[position]);
        final boolean wasChecked = checkedArray.get(position);
        holder.detailType_tv.setChecked(wasChecked);
        if (wasChecked) {
            holder.detailType_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_about_pressed));
            holder.detailType_tv.setTextColor(Color.WHITE);
        } else {
            holder.detailType_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
            holder.detailType_tv.setTextColor(context.getResources().getColor(R.color.hotel_brief_tv));
        }

        // A transparent button drawable hides the check mark, leaving the background drawable and
        // text color as the only sign of state.
        holder.detailType_tv.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The position is the one captured at bind time; it indexes both checkedArray and
        // typeArray.
        holder.detailType_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // CheckBox toggles itself before onClick runs, so this is the state after the tap:
                // tapping an unchecked item yields true, stores it and calls
                // TypeCheckedOnItemClick.
                final boolean checked = holder.detailType_tv.isChecked();
                // Stored before restyling so that a later rebind of this position shows the same
                // state.
                checkedArray.put(position, checked);
                if (!checked) {
                    holder.detailType_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
                    holder.detailType_tv.setTextColor(context.getResources().getColor(R.color.hotel_brief_tv));
                    if (!checked && onItemClickListener != null) {
                        onItemClickListener.TypeUpOnItemClick(position, typeArray[position]);
                    }
                } else{
                    holder.detailType_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_about_pressed));
                    holder.detailType_tv.setTextColor(Color.WHITE);
                    if (checked && onItemClickListener != null) {
                        onItemClickListener.TypeCheckedOnItemClick(position, typeArray[position]);
                    }
                }
            }
        });
    }


    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.detail_type_item, parent, false);
        return new TypeViewHolder(view);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        CheckBox detailType_tv;

        public TypeViewHolder(View itemView) {
            super(itemView);
            detailType_tv = (CheckBox) itemView.findViewById(R.id.detail_type_tv);
        }
    }

    /**
     * Receives the toggled label: TypeUpOnItemClick when it becomes unchecked,
     * TypeCheckedOnItemClick when it becomes checked.
     */
    public interface HotelTypeOnItemClickListener {
        void TypeUpOnItemClick(int position, String data);

        void TypeCheckedOnItemClick(int position, String data);
    }
}
