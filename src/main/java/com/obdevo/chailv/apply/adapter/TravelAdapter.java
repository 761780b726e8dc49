/*
 * Shows a sorted list of travel legs, each row with a type icon, a main line and a sub line, plus
 * an optional delete icon. The list follows Travel's natural ordering: setData, add and set each
 * sort it before refreshing. onBindViewHolder wires the delete icon when useDelete is set and then
 * hands off to the base bind. onLayout builds the row text from the item's type and places.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Travel;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TravelAdapter extends BaseArrayAdapter<Travel,TravelAdapter.ViewHolder> {

    private static final String TAG="TravelAdapter";

    public interface OnDeleteClickListener{
        public void onClick(int position);
    }

    private OnDeleteClickListener onDeleteClickListener;

    private boolean useDelete=false;//默认不使用删除控件

    public TravelAdapter(Context context,ArrayList<Travel> list){
        this(context,list,false);
    }

    public TravelAdapter(Context context,ArrayList<Travel> list,boolean useDelete){
        super(context,list);
        this.useDelete=useDelete;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //删除点击事件
        if(useDelete){
            // Reads the position at click time, so the callback gets the row's current index. A
            // null listener makes the click do nothing.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDeleteClickListener!=null)
                        onDeleteClickListener.onClick(holder.getAdapterPosition());
                }
            });
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.delete.setVisibility(View.GONE);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Travel item) {
        //先设置图标
        holder.type.setImageResource(AccountUtils.INSTANCE.getTypeImage(item.getType()));

        // Type 16 shows the city, or the need_order_hotel prompt when no city is set, with a date
        // range built from start and end.
        if(item.getType()==16) {
            if(!TextUtils.isEmpty(item.getCity())){
                holder.main.setText(item.getCity());
            }else{
                holder.main.setText(R.string.need_order_hotel);
            }
            holder.sub.setText(DateUtils.getTravelRangeDate(item.getStartTime(),item.getEndTime()));
        }else {
            //再设置主要信息
            StringBuilder travelMain = new StringBuilder();
            //起点
            if (!TextUtils.isEmpty(item.getDepart())) {
                travelMain.append(item.getDepart());
            }
            //中间符号,起点与终点分离符号，出发与返回
            travelMain.append("--");
            //终点
            if (!TextUtils.isEmpty(item.getArrive())) {
                travelMain.append(item.getArrive());
            }

            // Trims the separator when one side is missing. Depart "A" with no arrive gives "A--";
            // index 1 equals length-2, so it becomes "A". No depart with arrive "B" gives "--B",
            // index 0, so "B". Both missing gives "--", index 0, leaving the text empty.
            int index = travelMain.indexOf("--");
            if (index == 0) {
                travelMain.delete(0, 2);
            } else if (index == travelMain.length() - 2) {
                travelMain.delete(travelMain.length() - 2, travelMain.length());
            }

            // An empty line falls back to a mode label for types 10, 11, 12 and 14; other types
            // stay empty.
            if(TextUtils.isEmpty(travelMain)){
                switch (item.getType()){
                    case 10:travelMain.append(context.getString(R.string.travel_by_plane));break;
                    case 11:travelMain.append(context.getString(R.string.travel_by_train));break;
                    case 12:travelMain.append(context.getString(R.string.travel_by_self_drive));break;
                    case 14:travelMain.append(context.getString(R.string.travel_by_coach));break;
                }
            }

            holder.main.setText(travelMain);
            // The sub line shows the start time as stored.
            holder.sub.setText(item.getStartTime());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_travel,parent,false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView main;
        public TextView sub;
        public ImageView type;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            main= (TextView) itemView.findViewById(R.id.tv_item_travel_main);
            sub= (TextView) itemView.findViewById(R.id.tv_item_travel_sub);
            type= (ImageView) itemView.findViewById(R.id.iv_item_travel);
            delete= (ImageView) itemView.findViewById(R.id.iv_item_travel_delete);
        }
    }

    @Override
    public void setData(ArrayList<Travel> list) {
        // Keeps the caller's list itself and sorts it in place, so the caller's list is reordered
        // too. A null list is kept without sorting.
        this.list = list;
        if(this.list!=null) {
            //排序
            Collections.sort(this.list);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, then appends and sorts.
     */
    public void add(Travel travel){
        if(list==null){
            list=new ArrayList<>();
        }
        list.add(travel);
        if(list!=null) {
            //排序
            Collections.sort(list);
        }
        // After sorting, the new item may land anywhere and the row count grows, so the whole
        // data set is refreshed.
        notifyDataSetChanged();
    }

    /**
     * indexOf relies on Travel.equals; when no entry matches, nothing is replaced, but the list is
     * still sorted and every row redrawn. The row count is unchanged, so a range change over all
     * rows covers any reordering.
     */
    public void set(Travel travel){
        if(list==null){
            list=new ArrayList<>();
        }
        int index=list.indexOf(travel);
        if(index!=-1) {
            list.set(index, travel);
        }
        if(list!=null) {
            //排序
            Collections.sort(list);
        }
        notifyItemRangeChanged(0, list.size());
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }
}
