/*
 * Shows booking tiles with a title and an icon, where bookType rather than the String data decides
 * how many tiles there are and what they show. Type 0 gives five tiles in the order private car,
 * flight, train, hotel, coach. Types 1 to 4 each give a single tile, for train, flight, hotel or
 * private car respectively. onLayout, overriding the BaseArrayAdapter method, fills each tile from
 * bookType and position.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class PersonalBookingAdapter extends BaseArrayAdapter<String, PersonalBookingAdapter.ViewHolder> {

    /**
     * Zero unless set by the three-argument constructor.
     */
    private int bookType;

    /**
     * Leaves bookType at 0, so this form shows all five tiles.
     */
    public PersonalBookingAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    public int getItemCount() {
        // For example bookType 3 gives one hotel tile and bookType 0 gives five; the data list's
        // size plays no part.
        if (bookType != 0) return 1;
        else return 5;
    }

    public PersonalBookingAdapter(Context context, ArrayList<String> data, int bookType) {
        super(context, data);
        this.bookType = bookType;
    }

    @Override
    public String getItem(int position) {
        // The tiles outnumber the data (none is given), so a tile without data gets null.
        return position < getData().size() ? super.getItem(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tile inflates layout_book_person_item with the base class's context.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_book_person_item, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, String item) {
        // A bookType outside 0 to 4 matches no case, so the tile keeps its inflated or recycled
        // text and icon.
        switch (bookType) {
            case 0:
                // Positions run from 0 to 4 here because getItemCount returns 5 for type 0.
                switch (position) {
                    case 0:
                        holder.tvTitle.setText("预订专车");
                        holder.ivAvatar.setImageResource(R.drawable.subway);
                        break;
                    case 1:
                        holder.tvTitle.setText("订机票");
                        holder.ivAvatar.setImageResource(R.drawable.airplane);
                        break;
                    case 2:
                        holder.tvTitle.setText("订火车票");
                        holder.ivAvatar.setImageResource(R.drawable.train);
                        break;
                    case 3:
                        holder.tvTitle.setText("订酒店");
                        holder.ivAvatar.setImageResource(R.drawable.hotel);
                        break;
                    case 4:
                        holder.tvTitle.setText("长途客车");
                        holder.ivAvatar.setImageResource(R.drawable.bus);
                        break;
                }
                break;
            case 1:
                holder.tvTitle.setText("订火车票");
                holder.ivAvatar.setImageResource(R.drawable.train);
                break;
            case 2:
                holder.tvTitle.setText("订机票");
                holder.ivAvatar.setImageResource(R.drawable.airplane);
                break;
            case 3:
                holder.tvTitle.setText("订酒店");
                holder.ivAvatar.setImageResource(R.drawable.hotel);
                break;
            case 4:
                holder.tvTitle.setText("预订专车");
                holder.ivAvatar.setImageResource(R.drawable.subway);
                break;
        }
    }

    /**
     * Holds the title and icon views, looked up once per inflated tile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivAvatar;

        public ViewHolder(View root) {
            super(root);
            tvTitle = (TextView) root.findViewById(R.id.tv_title);
            ivAvatar = (ImageView) root.findViewById(R.id.iv_avatar);
        }
    }

}
