/*
 * Lists bookable services from Contract entries, one row each, building on BaseArrayAdapter.
 * onLayout fills a row from one contract: the access type picks the icon and title, the provider
 * line shows the contract's name, and the hot badge appears for two package ids. onBindViewHolder
 * defers to the base class.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.Contract;
import com.obdevo.chailv.order.entity.Order;

import java.util.ArrayList;

public class BusinessBookingAdapter extends BaseArrayAdapter<Contract,BusinessBookingAdapter.ViewHolder> {


    public BusinessBookingAdapter(Context context, ArrayList<Contract> contractList) {
        super(context, contractList);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessBookingAdapter.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // context is inherited from BaseArrayAdapter, since this class does not declare it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_book_bussiness_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onLayout(@NonNull ViewHolder holder, int i, Contract contract) {
        // Upper-casing makes the match case-insensitive, so "hotel" and "Hotel" both pick the
        // hotel icon; access values outside the four cases leave the icon and title unchanged.
        String access = contract.getAccess().toUpperCase();
        switch (access) {
            case "HOTEL":
                holder.ivAvatar.setImageResource(R.drawable.hotel);
                holder.tvTitle.setText("去订酒店");
                break;
            case "PLANE":
                holder.ivAvatar.setImageResource(R.drawable.airplane);
                holder.tvTitle.setText("去订机票");
                break;
            case "TAXI":
                holder.ivAvatar.setImageResource(R.drawable.subway);
                holder.tvTitle.setText("去预约专车");
                break;
            case "TRAIN":
                holder.ivAvatar.setImageResource(R.drawable.train);
                holder.tvTitle.setText("去订火车票");
                break;
        }

        // Both branches produce the same provider line, with the contract's name inserted into
        // "由%s提供服务".
        if ("HOTEL".equals(contract.getAccess().toUpperCase()) && Order.Companion.getPACKAGE_SSCL().equals(contract.getPackageId())) {
            holder.tvSub.setText(String.format("由%s提供服务", contract.getName()));
        } else {
            holder.tvSub.setText(String.format("由%s提供服务", contract.getName()));
        }
        // The package constant is the receiver of equals, so a null package id simply hides the
        // badge. Setting GONE explicitly is needed because a recycled holder may still show the
        // badge from an earlier row.
        if (Order.Companion.getPACKAGE_XLTKJ().equals(contract.getPackageId())) {
            holder.ivHot.setVisibility(View.VISIBLE);
        } else if (Order.Companion.getPACKAGE_SSCL().equals(contract.getPackageId())) {
            holder.ivHot.setVisibility(View.VISIBLE);
        } else {
            holder.ivHot.setVisibility(View.GONE);
        }


    }
    /**
     * Static holder whose public views are looked up once by id and then set by onLayout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSub;
        public ImageView ivAvatar;
        public ImageView ivHot;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            this.ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.ivHot = (ImageView) itemView.findViewById(R.id.iv_hot);
        }


    }
}
