/*
 * Same lookup pattern on a smaller row: after the base constructor, it finds a title, a nested
 * RecyclerView and a name TextView by id and exposes them as public fields.
 */
package com.obdevo.chailv.city.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseViewHolder;

public class CountryItemViewHolder extends BaseViewHolder {
    public TextView tvTitle;
    public RecyclerView rvData;
    public TextView mCityName;

    public CountryItemViewHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        tvTitle=(TextView) getView(R.id.catalog);
        // rvData is a list nested inside this row, and the code that binds the holder must fill
        // it.
        rvData=(RecyclerView) getView(R.id.city_recyclerview);
        mCityName=(TextView) getView(R.id.tv_cityname);
    }
}
