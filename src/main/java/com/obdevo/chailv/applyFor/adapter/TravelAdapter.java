/*
 * Lists trip segments, each row showing an icon, a main line and a sub line, and re-sorts the list
 * by Travel's natural order after every setData, add and set. Rows of type 16 show a city, or a
 * prompt string when there is none, plus a date range. Other types show "depart--arrive", trimmed
 * when one end is missing; when both ends are missing they fall back to a travel-mode label, and
 * types 10 and 11 also append a seat name. An optional delete icon reports the row's current
 * position to a listener.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TravelAdapter extends BaseArrayAdapter<Travel, TravelAdapter.ViewHolder> {

    private OnDeleteClickListener onDeleteClickListener;
    /**
     * Fixed at construction; decides whether the delete icon is shown and wired up.
     */
    private boolean useDelete;

    public TravelAdapter(Context context, ArrayList<Travel> list) {
        // Defaults to no delete icon.
        this(context, list, false);
    }

    public TravelAdapter(Context context, ArrayList<Travel> list, boolean useDelete) {
        super(context, list);
        this.useDelete = useDelete;
    }


    @Override
    public void setData(ArrayList<Travel> list) {
        // Collections.sort reorders the caller's own list in place. A null list is stored
        // unsorted.
        this.list = list;
        if(list!=null) {
            Collections.sort(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(Travel item) {
        // Creates the list on first use. The whole list is re-sorted and refreshed because the new
        // item can land anywhere.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        if(list!=null){
            Collections.sort(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void set(Travel item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Replaces the element that equals item. If none matches, nothing is replaced, but the
        // list is still re-sorted and every row refreshed, since sorting can move any row.
        int index = list.indexOf(item);
        if (index != -1) {
            list.set(index, item);
        }
        if(list!=null){
            Collections.sort(list);
        }
        notifyItemRangeChanged(0,list.size());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (useDelete) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        // Reads the position at click time rather than the bound position, so it
                        // stays right after inserts and re-sorts. RecyclerView returns NO_POSITION
                        // (-1) while the row is being removed.
                        onDeleteClickListener.onClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than invisible, so the icon takes no space in the row.
            holder.delete.setVisibility(View.GONE);
        }
        super.onBindViewHolder(holder, position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_travel, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Travel travel) {
        holder.type.setImageResource(AccountUtils.INSTANCE.getTypeImage(travel.getType()));
        // Type 16 shows a place and a date range instead of a route.
        if (travel.getType() == 16) {
            if (!TextUtils.isEmpty(travel.getCity())) {
                holder.main.setText(travel.getCity());
            } else {
                holder.main.setText(R.string.need_order_hotel);
            }
            holder.sub.setText(DateUtils.getTravelRangeDate(travel.getStartTime(), travel.getEndTime()));
        } else {
            StringBuilder mainSb = new StringBuilder();
            if (!TextUtils.isEmpty(travel.getDepart())) {
                mainSb.append(travel.getDepart());
            }
            // The separator is always added, then trimmed if it ends up at an edge. "A" and ""
            // give "A--", where the index 1 equals length minus 2, so the result is "A". "" and
            // "B" give "--B", which trims to "B". Two empty ends give "--", which trims to an
            // empty string. "A" and "B" stay as "A--B".
            mainSb.append("--");
            if (!TextUtils.isEmpty(travel.getArrive())) {
                mainSb.append(travel.getArrive());
            }
            int index = mainSb.indexOf("--");
            if (index == 0) {
                mainSb.delete(0, 2);
            } else {
                if (index == mainSb.length() - 2) {
                    mainSb.delete(mainSb.length() - 2, mainSb.length());
                }
            }

            //起点和终点都为空时，显示出行方式
            if(TextUtils.isEmpty(mainSb)){
                // Types other than 10, 11, 12 and 14 leave the main line empty here.
                switch (travel.getType()) {
                    case 10:
                        mainSb.append(context.getString(R.string.travel_by_plane));
                        break;
                    case 11:
                        mainSb.append(context.getString(R.string.travel_by_train));
                        break;
                    case 12:
                        mainSb.append(context.getString(R.string.travel_by_self_drive));
                        break;
                    case 14:
                        mainSb.append(context.getString(R.string.travel_by_coach));
                        break;
                }
            }
            // The seat name is appended after two spaces, and only for types 10 and 11.
            if (travel.getType() == 10 && !TextUtils.isEmpty(travel.getSeatName())) {
                mainSb.append("  ");
                mainSb.append(travel.getSeatName());
            } else if (travel.getType() == 11 && !TextUtils.isEmpty(travel.getSeatName())) {
                mainSb.append("  ");
                mainSb.append(travel.getSeatName());
            }
            holder.main.setText(mainSb);
            // Non-16 rows show the raw start time rather than a formatted range.
            holder.sub.setText(travel.getStartTime());
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public interface OnDeleteClickListener {
        void onClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView sub, main;
        public ImageView type;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            main = (TextView) itemView.findViewById(R.id.tv_item_travel_main);
            sub = (TextView) itemView.findViewById(R.id.tv_item_travel_sub);
            type = (ImageView) itemView.findViewById(R.id.iv_item_travel);
            delete = (ImageView) itemView.findViewById(R.id.iv_item_travel_delete);
        }
    }

}
