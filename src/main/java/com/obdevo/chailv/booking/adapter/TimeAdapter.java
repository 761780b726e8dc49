/*
 * Shows time choices as tappable rows and highlights one selected entry. The times come from the
 * constructor's list or, when that is null or empty, from the hotel_check_time string array. Taps
 * go to an OnTimeClickListener with the time text and a position; the adapter never changes the
 * selection itself, so the owner calls setSelectedPosition and refreshes.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.ArrayList;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder> {

    private OnTimeClickListener onTimeClickListener;

    private Context context;

    private String[] timeArray;

    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int selectedPosition = -1;

    public TimeAdapter(Context context, ArrayList<String> defaultKeys) {
        this.context = context;
        // A null or empty list falls back to the resource array, e.g. passing an empty list gives
        // the same rows as passing null.
        if (defaultKeys != null && defaultKeys.size() > 0) {
            this.timeArray = defaultKeys.toArray(new String[defaultKeys.size()]);
        } else {
            this.timeArray = context.getResources().getStringArray(R.array.hotel_check_time);
        }
    }

    @Override
    public int getItemCount() {
        return timeArray == null ? 0 : timeArray.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String[] getTimeArray() {
        return timeArray;
    }

    public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener) {
        this.onTimeClickListener = onTimeClickListener;
    }

    /**
     * Only stores the index; the owner must notify the adapter so rows repaint with the new
     * highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvMenuTitle.setText(timeArray[position]);

        // Background and text colour are set in both branches because a recycled holder may still
        // carry the previous row's look.
        if (selectedPosition == position) {
            holder.tvMenuTitle.setBackground(context.getResources().getDrawable(R.drawable.selector_click_time_down));
            holder.tvMenuTitle.setTextColor(Color.WHITE);
        } else {
            holder.tvMenuTitle.setBackground(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
            holder.tvMenuTitle.setTextColor(context.getResources().getColor(R.color.text_check_operate));
        }

        holder.tvMenuTitle.setTag(holder);
        holder.tvMenuTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeClickListener != null) {
                    // The time text uses the position captured at bind, while the index passed
                    // comes from getAdapterPosition at tap time.
                    onTimeClickListener.timeOnClick(timeArray[position], holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_choose_hotel_store_time, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMenuTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            tvMenuTitle = (TextView) itemView.findViewById(R.id.tv_choose_time);
        }
    }


    public interface OnTimeClickListener {
        public void timeOnClick(String time, int position);
    }
}
