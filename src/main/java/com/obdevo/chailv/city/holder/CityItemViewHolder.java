/*
 * View holder for one row: once the BaseViewHolder constructor has run, it looks up five child
 * views by id and exposes them as public fields for whatever binds the row.
 */
package com.obdevo.chailv.city.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseViewHolder;

public class CityItemViewHolder extends BaseViewHolder {

    public TextView tvTitle;
    public TextView tvTypeTitle;
    public RecyclerView rvData;
    public RelativeLayout rlTopContext;
    public TextView mCityName;

    public CityItemViewHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        // Each lookup is cast to the field's widget type, so a layout whose ids point to other
        // widget kinds fails here with a ClassCastException.
        tvTitle=(TextView) getView(R.id.catalog);
        rvData=(RecyclerView) getView(R.id.city_recyclerview);
        mCityName=(TextView) getView(R.id.tv_cityname);
        tvTypeTitle=(TextView) getView(R.id.tv_type_title);
        rlTopContext=(RelativeLayout) getView(R.id.rl_top_context);
    }


}
