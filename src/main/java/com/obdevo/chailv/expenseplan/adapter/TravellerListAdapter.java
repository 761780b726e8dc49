/*
 * Binds Traveller items into rows that show name, phone, email and ID number, with an optional
 * CheckBox on each row for picking travellers. Selection lives in selectState, a map from row
 * position to a checked flag: each row's listener writes it and getSelected turns it back into
 * Traveller objects. setSelectable shows or hides the boxes and starts a fresh selection when
 * turned on. refresh replaces the data, clears the selection and hides the boxes, so a caller has
 * to call setSelectable(true) again after refreshing to resume picking.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravellerListAdapter extends CLBaseAdapter<Traveller> {

    /**
     * Keyed by list position, not by Traveller; a missing key reads as unchecked in getView and is
     * skipped by getSelected.
     */
    private HashMap<Integer, Boolean> selectState;
    /**
     * Off by default, so rows have no boxes until setSelectable(true) is called.
     */
    private boolean selectable;
    private BitmapUtils bitmapUtils;

    public TravellerListAdapter(List<Traveller> list, Context context, BitmapUtils bitmapUtils) {
        super(list, context);
        this.bitmapUtils = bitmapUtils;
        selectState = new HashMap<Integer, Boolean>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_traveller_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Traveller traveller = getItem(position);
        holder.tvName.setText(traveller.getName());
        holder.tvPhone.setText(traveller.getPhone());
        holder.tvEmail.setText(traveller.getEmail());
        holder.tvId.setText(traveller.getIdNumber());

        if (selectable) {
            holder.cb.setVisibility(View.VISIBLE);
            // a recycled row's box shows this row's selection, not the one it showed before
            holder.cb.setOnCheckedChangeListener(null);
            // Boolean.TRUE.equals treats a missing entry (null) as false, so rows never touched
            // show unchecked.
            holder.cb.setChecked(Boolean.TRUE.equals(selectState.get(position)));
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking stores false rather than removing the key; getSelected filters
                    // these entries out.
                    selectState.put(position, isChecked);
                }
            });

        } else {
            holder.cb.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void refresh(List<Traveller> list) {
        // Positions from the old list would point at other travellers in the new one, so the
        // selection is dropped and selection mode is turned off before the base refresh.
        selectState = new HashMap<Integer, Boolean>();
        selectable = false;
        super.refresh(list);
    }

    /**
     * Returns the travellers whose position maps to true, in the HashMap's key order, which is not
     * necessarily list order. With no recorded selection it returns an empty list, never null.
     */
    public ArrayList<Traveller> getSelected() {
        ArrayList<Traveller> travellers = new ArrayList<Traveller>();
        if (selectState.size() > 0) {
            for (Integer index : selectState.keySet()) {
                if (selectState.get(index)) {
                    travellers.add(getItem(index));
                }
            }
        }
        return travellers;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Turning selection on always starts from an empty map; turning it off keeps the old
        // entries, so getSelected still reports them.
        if (selectable) {
            selectState = new HashMap<Integer, Boolean>();
        }
        notifyDataSetChanged();
    }

    public List<Traveller> getData() {
        return list;
    }

    private static class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvEmail;
        public TextView tvId;
        public RoundImageView ivAvatar;
        public CheckBox cb;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_item_traveller_list_name);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_item_traveller_list_phone);
            tvEmail = (TextView) convertView.findViewById(R.id.tv_item_traveller_list_email);
            tvId = (TextView) convertView.findViewById(R.id.tv_item_traveller_list_id_number);
            ivAvatar = (RoundImageView) convertView.findViewById(R.id.iv_item_traveller_list);
            cb = (CheckBox) convertView.findViewById(R.id.cb_item_traveller_list);
        }
    }
}
