/*
 * Binds each ReimburseSubsidyPromise to a row showing its date range and four Boolean flags as
 * checkboxes, with each null flag shown as unchecked.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;

import java.util.ArrayList;

public class ReimburseSubsidyPromiseAdapter extends BaseArrayAdapter<ReimburseSubsidyPromise,ReimburseSubsidyPromiseAdapter.ViewHolder> {


    public ReimburseSubsidyPromiseAdapter(Context context, ArrayList<ReimburseSubsidyPromise> data,Boolean editing) {
        super(context, data);
        this.editing = editing;
    }

    /**
     * This initializer runs before the constructor body, so the constructor's argument, even null,
     * always replaces the default true.
     */
    private Boolean editing = true;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remiburse_subsidy_promise, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ReimburseSubsidyPromise date) {
        // Joins the start and end dates with " - " as given, without any date formatting.
        holder.tv_date.setText(date.getStartDate()+" - "+date.getEndDate());
        // A null flag shows the checkbox unchecked, so a recycled row never keeps the previous
        // row's state.
        if(date.getParentCompanyBussiness() != null){
            holder.cb_business.setChecked(date.getParentCompanyBussiness());
        } else {
            holder.cb_business.setChecked(false);
        }
        if(date.getOfferCar() != null){
            holder.cb_car.setChecked(date.getOfferCar());
        } else {
            holder.cb_car.setChecked(false);
        }
        if(date.getOfferMeal() != null){
            holder.cb_meal.setChecked(date.getOfferMeal());
        } else {
            holder.cb_meal.setChecked(false);
        }
        if(date.getOfferAccommodation() != null){
            holder.cb_accommodation.setChecked(date.getOfferAccommodation());
        } else {
            holder.cb_accommodation.setChecked(false);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public CheckBox cb_business;
        public CheckBox cb_car;
        public CheckBox cb_meal;
        public CheckBox cb_accommodation;

        /**
         * Looks each view up once per holder, so binding only sets text and checked state.
         */
        public ViewHolder(View v) {
            super(v);
            tv_date = v.findViewById(R.id.tv_date);
            cb_business = v.findViewById(R.id.cb_business);
            cb_car = v.findViewById(R.id.cb_car);
            cb_meal = v.findViewById(R.id.cb_meal);
            cb_accommodation = v.findViewById(R.id.cb_accommodation);
        }

    }

}
