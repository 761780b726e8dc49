/*
 * Lists subway station names in a RecyclerView, one TextView row per SubwayStationsBean. Data
 * arrives through setData, and each row shows only the station name, with no click handling
 * attached.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.SubwayStationsBean;

import java.util.List;

public class RetrieveSublevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SubwayStationsBean> data;
    public RetrieveSublevelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SublevelViewHolder mlvholder = (SublevelViewHolder) holder;
        if (data!=null){
            mlvholder.sublevel_tv.setText(data.get(position).getStationName());
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain a TextView with id retrieve_sublevel_tv, which the holder
        // looks up once and reuses on each bind.
        View v = LayoutInflater.from(context).inflate(R.layout.retrieve_sublevel_item, parent, false);
        SublevelViewHolder holder = new SublevelViewHolder(v);
        return holder;
    }

    /**
     * Only stores the list and does not call notifyDataSetChanged, so the owner must refresh the
     * RecyclerView itself after replacing data.
     */
    public void setData(List<SubwayStationsBean> data) {
        this.data = data;

    }

    public class SublevelViewHolder extends RecyclerView.ViewHolder {


        private final TextView sublevel_tv;

        public SublevelViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            sublevel_tv = (TextView) itemView.findViewById(R.id.retrieve_sublevel_tv);


        }
    }
}
