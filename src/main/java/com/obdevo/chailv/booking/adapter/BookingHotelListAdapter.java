/*
 * Creates one hotel_list_item row for each HotelListData in the list given to the constructor. The
 * holder looks up a check-person EditText and its line TextView by id.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.HotelListData;

import java.util.ArrayList;

public class BookingHotelListAdapter extends RecyclerView.Adapter<BookingHotelListAdapter.ViewHolder> {
    /**
     * Stored as passed, so the caller's later changes to the same list appear after a notify call.
     */
    private ArrayList<HotelListData>mHotelList;
    private Context mContext;

    public BookingHotelListAdapter(Context context, ArrayList<HotelListData> hotelList) {
        this.mContext = context;
        this.mHotelList = hotelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mHotelList == null ? 0 : mHotelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        EditText person_et;
        TextView person_line;

        public ViewHolder(View itemView) {
            super(itemView);
            person_et = (EditText) itemView.findViewById(R.id.check_person_et);
            person_line = (TextView) itemView.findViewById(R.id.check_person_line);
        }
    }
}
