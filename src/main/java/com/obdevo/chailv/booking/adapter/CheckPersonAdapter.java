/*
 * Shows one editable row per traveller name for a hotel check-in form; the row count follows the
 * traveller list. A room count, parsed from text such as "2间" in the constructor or setRommsCount,
 * decides which row hides its divider. setLineView switches every row to a display style with both
 * lines hidden and grey, right-aligned text. That switch does not refresh rows that are already
 * bound.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;

import java.util.ArrayList;

public class CheckPersonAdapter extends  RecyclerView.Adapter<CheckPersonAdapter.PersonViewHolder> {
    private Context context;
    private ArrayList<Traveller> travellersList;
    /**
     * When true, onBindViewHolder uses the display style instead of managing dividers.
     */
    private boolean isLineVisibility;
    private OnItemCheckPersonClickListener checkPersonClickListener;
    /**
     * Room count parsed from the rooms text. It only picks the row whose divider is hidden and is
     * not the adapter's item count.
     */
    private int itemCount;

    public CheckPersonAdapter(Context context, String roomsCount,ArrayList<Traveller> travellersList){
        this.context = context;
        if (roomsCount!=null){
            // Keeps the characters before "间", so "3间" gives 3. Text without "间" makes indexOf
            // return -1, and substring then throws. A non-numeric prefix makes parseInt throw
            // NumberFormatException. A null string leaves the count at 0.
            itemCount = Integer.parseInt(roomsCount.substring(0,roomsCount.indexOf("间")));
        }
        this.travellersList = travellersList;
    }

    @Override
    public int getItemCount() {
        return travellersList==null?0:travellersList.size();
    }

    public ArrayList<Traveller> getTravellersList(){
        return travellersList;
    }

    public void setCheckPersonClickListener(OnItemCheckPersonClickListener checkPersonClickListener){
        this.checkPersonClickListener = checkPersonClickListener;
    }

    public void setData(ArrayList<Traveller> travellers){
        this.travellersList = travellers;
        notifyDataSetChanged();
    }

    public void setLineView(boolean isVisibility){
        isLineVisibility = isVisibility;
    }

    public void setRommsCount(String romms){
        if (romms!=null){
            // Parses the same way as the constructor, then rebinds all rows so the hidden divider
            // moves; null input changes nothing and triggers no refresh.
            itemCount = Integer.parseInt(romms.substring(0,romms.indexOf("间")));
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, final int position) {
        holder.person_et.setText(travellersList.get(position).getName());
        if (isLineVisibility){

            // Display style: both lines are hidden, and the name is drawn in translucent grey
            // (ARGB #61666666) at 15sp, aligned right.
            holder.edit_line.setVisibility(View.GONE);
            holder.person_line.setVisibility(View.GONE);
            holder.person_et.setTextColor(Color.parseColor("#61666666"));
            holder.person_et.setTextSize(15.0F);
            holder.person_et.setGravity(Gravity.RIGHT);

        }else{
            // Shown first and hidden again only for the last room, because a recycled holder may
            // still carry GONE from an earlier bind.
            holder.person_line.setVisibility(View.VISIBLE);
            // With itemCount 3, position 2 is treated as the last room and loses its divider; if
            // there are more travellers than rooms, rows past that point keep theirs.
            if (itemCount == position+1){
                holder.person_line.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.person_item, parent, false);
        PersonViewHolder itemHolder = new PersonViewHolder(viewHolder);
        return itemHolder;
    }


    public class PersonViewHolder extends RecyclerView.ViewHolder{
        EditText person_et;
        TextView person_line;
        View edit_line;
        ImageView check_person_im;
        TextView rooms_check_name;

        public PersonViewHolder(View itemView) {
            super(itemView);
            person_et = (EditText) itemView.findViewById(R.id.check_person_et);
            person_line = (TextView) itemView.findViewById(R.id.check_person_line);
            edit_line = itemView.findViewById(R.id.edit_line);
        }
    }

    public interface OnItemCheckPersonClickListener{
        void onCheckPersonClick(TextView view, int position, String text);
    }
}
