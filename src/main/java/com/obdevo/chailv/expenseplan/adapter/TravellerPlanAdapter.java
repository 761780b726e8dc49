/*
 * Binds Traveller items into rows of name, phone and a source label. The label comes from a string
 * array resource that the constructor picks once, sources_check when isCheck is true and sources
 * otherwise, indexed by Traveller.getSource(). The two-argument constructor always uses sources.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.expenseplan.entity.Traveller;

import java.util.List;

public class TravellerPlanAdapter extends CLBaseAdapter<Traveller> {

    /**
     * Indexed by Traveller.getSource(), so every source value must lie within 0..length-1 or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] sources;

    public TravellerPlanAdapter(List<Traveller> list, Context context) {
        this(list, context, false);
    }

    public TravellerPlanAdapter(List<Traveller> list, Context context, boolean isCheck) {
        super(list, context);

        if (isCheck) {
            sources = context.getResources().getStringArray(R.array.sources_check);
        } else {
            sources = context.getResources().getStringArray(R.array.sources);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.traveller_plan_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Traveller traveller = getItem(position);
        holder.tvName.setText(traveller.getName());
        holder.tvPhone.setText(traveller.getPhone());
        // The email view shows the source label, not an email; for example, getSource() of 1 shows
        // sources[1].
        holder.tvEmail.setText(sources[traveller.getSource()]);

        return convertView;
    }

    public List<Traveller> getData() {
        return list;
    }

    private static class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvEmail;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_traveller_name);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_traveller_phone);
            tvEmail = (TextView) convertView.findViewById(R.id.tv_traveller_email);
        }
    }
}
