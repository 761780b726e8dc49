/*
 * Lists travellers, one row each, with a display name, a type tag and a nested list of that
 * traveller's details. Each row builds a UseTravellerInfoAdapter over the same data list with the
 * row's own position, so the nested list shows the matching traveller. A tap on the row, or on its
 * nested list, reports the outer position to the listener passed to the constructor.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class UseTravellerListAdapter extends BaseArrayAdapter<Traveller, UseTravellerListAdapter.ViewHolder> {


    /**
     * Receives the outer row position for every tap in a row. It must not be null, since both
     * click handlers call it without a check.
     */
    private OnUseTravellerDeletedClickListener listener;

    public UseTravellerListAdapter(Context context, ArrayList<Traveller> data, OnUseTravellerDeletedClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_use_travel_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, final Traveller t) {

        // The combined name is used only when all three name fields are null, with slashes
        // replaced by spaces, e.g. "LI/MING" becomes "LI MING".
        if (t.getEnFirstName() == null && t.getEnLastName() == null && t.getZhName() == null) {
            holder.tvTitle.setText(t.getName().replaceAll("/", " "));
        } else {
            // English names show last name first, in upper case, e.g. first "john" and last
            // "smith" give "SMITH JOHN". A lone first or last name keeps a leading or trailing
            // space.
            if (!TextUtils.isEmpty(t.getEnFirstName()) && !TextUtils.isEmpty(t.getEnLastName())) {
                holder.tvTitle.setText(t.getEnLastName().toUpperCase() + " " + t.getEnFirstName().toUpperCase());
            } else if (!TextUtils.isEmpty(t.getEnFirstName())) {
                holder.tvTitle.setText(" " + t.getEnFirstName().toUpperCase());
            } else if (!TextUtils.isEmpty(t.getEnLastName())) {
                holder.tvTitle.setText(t.getEnLastName().toUpperCase() + " ");
            } else {
                // Reached when both English fields are null or empty while the Chinese name field
                // is not null.
                holder.tvTitle.setText("");
            }
            // A non-empty Chinese name replaces any English title set just above.
            if (!TextUtils.isEmpty(t.getZhName())) {
                holder.tvTitle.setText(t.getZhName());
            }

        }
        // Both the tag text and its background resource are derived from the traveller's source.
        holder.tvType.setText(CommonUtils.INSTANCE.getTravellerType(t.getSource()));
        holder.tvType.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(t.getSource()));

        // A new nested adapter and layout manager are made on every bind. The full list plus this
        // position makes the nested adapter show this row's traveller.
        BaseArrayAdapter<Traveller, UseTravellerInfoAdapter.ViewHolder> mAdapter
                = new UseTravellerInfoAdapter(context, getData(), position);
        holder.travellerListInfo.setAdapter(mAdapter);
        holder.travellerListInfo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Taps inside the nested list report the outer row position, not the nested pos.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                listener.onClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvType;
        public RecyclerView travellerListInfo;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_item_setting_traveller_list_title);
            tvType = view.findViewById(R.id.tv_item_setting_traveller_list_type);
            travellerListInfo = view.findViewById(R.id.traveller_list_info);

        }

    }

    /**
     * This is the listener type the constructor takes. UseTravellerInfoAdapter declares its own
     * interface of the same name.
     */
    public interface OnUseTravellerDeletedClickListener {

        public void onClick(int position);

    }

}
