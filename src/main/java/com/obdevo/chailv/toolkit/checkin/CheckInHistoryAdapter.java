/*
 * Lists one row per day key, and each row is its own RecyclerView holding that day's check-ins
 * through CheckInSubHistoryAdapter. The day map must be set before rows bind and must hold every
 * key in the list. Taps inside a day list, except at position 0, are passed to the
 * OnChildClickListener as the tapped check-in.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CheckInHistoryAdapter extends BaseArrayAdapter<Long,CheckInHistoryAdapter.ViewHolder>
{
    private HashMap<Long,ArrayList<CheckIn>> checkInData;
    private OnChildClickListener listener;

    public CheckInHistoryAdapter(Context context, ArrayList<Long> dataList)
    {
        super(context, dataList);
    }

    public HashMap<Long, ArrayList<CheckIn>> getCheckInData()
    {
        return checkInData;
    }

    public OnChildClickListener getListener()
    {
        return listener;
    }

    public void setCheckInData(HashMap<Long, ArrayList<CheckIn>> checkInData)
    {
        this.checkInData = checkInData;
    }

    public void setListener(OnChildClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each row's view is a bare RecyclerView, which the ViewHolder casts back.
        return new ViewHolder(new RecyclerView(context));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, final Long data)
    {
        ArrayList<CheckIn> checkInList = checkInData.get(data);
        // Sorts the stored list in place, so the list in the map is reordered too; every bind also
        // creates a fresh sub-adapter and layout manager.
        Collections.sort(checkInList);
        final CheckInSubHistoryAdapter adapter = new CheckInSubHistoryAdapter(context,checkInList);
        holder.rv.setAdapter(adapter);
        holder.rv.setLayoutManager(new FullyLinearLayoutManager(context));
        // The listener is read at bind time, so rows bound before setListener get no click
        // handling until they are bound again.
        if (listener!=null)
        {
            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener()
            {
                @Override
                public void onClick(int position)
                {
                    // Position 0 is not forwarded.
                    if (position!=0)
                    {
                        listener.onClick(adapter.getItem(position));
                    }
                }
            });
        }
        // Background and elevation are set on each bind, giving each day its own card.
        holder.rv.setBackgroundResource(R.drawable.shape_main_background_full);
        ViewCompat.setElevation(holder.rv,context.getResources().getDimension(R.dimen.default_elevation));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RecyclerView rv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rv = (RecyclerView)itemView;
        }
    }

    /**
     * Receives the check-in tapped inside a day list.
     */
    public interface OnChildClickListener
    {
        void onClick(CheckIn delivery);
    }
}
