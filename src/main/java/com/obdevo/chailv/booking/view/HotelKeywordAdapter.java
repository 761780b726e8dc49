/*
 * Shows each KeyWordBean as one row holding a CheckBox labelled with the bean's name, inflated
 * from view_layout_hotel_keyword_item. The base adapter passes the holder, position and bean to
 * onLayout. That is where the label is set and where the check listener is attached.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.KeyWordBean;

import java.util.ArrayList;

public class HotelKeywordAdapter extends BaseArrayAdapter<KeyWordBean, HotelKeywordAdapter.ViewHolder> {
    private boolean modeSingle = true;

    public HotelKeywordAdapter(Context context, ArrayList<KeyWordBean> datas, boolean modeSingle) {
        super(context, datas);
        this.modeSingle = modeSingle;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent still supplies its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_layout_hotel_keyword_item, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder viewHolder, final int position, KeyWordBean keyWordBean) {
        viewHolder.checkbox.setText(keyWordBean.getName());
        // A recycled holder gets a fresh listener on each bind, and setOnCheckedChangeListener
        // replaces the one left from its previous position.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            // The CheckBox is looked up once per holder and reused for every bind.
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }
}
