/*
 * Shows a fixed set of room-count choices loaded from the hotel_check_rooms string array and
 * highlights the one at currentPos. A tap is forwarded to the registered listener with the tapped
 * view, the whole array, the position and its text. The adapter never moves the highlight by
 * itself, so changing it takes setCurrentPos followed by a refresh such as notifyDataSetChanged.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;

public class CheckRoomAdapter extends RecyclerView.Adapter<CheckRoomAdapter.RoomsViewHolder> {
    private String[] roomsArray;
    private Context context;
    public OnItemCheckRoomsClickListener checkRoomsClickListener;
    private boolean isClickRooms;
    /**
     * Index of the highlighted choice; it starts at 0, the first array entry.
     */
    private int currentPos;

    public CheckRoomAdapter(Context context){
        this.context = context;
        roomsArray = context.getResources().getStringArray(R.array.hotel_check_rooms);
    }

    @Override
    public int getItemCount() {
        return roomsArray.length;
    }

    public void setCheckRoomsClickListener(OnItemCheckRoomsClickListener checkRoomsClickListener){
        this.checkRoomsClickListener = checkRoomsClickListener;
    }

    public void setCurrentPos(int position){
        // Only stores the index; bound rows keep their look until they are rebound.
        currentPos = position;
    }

    @Override
    public void onBindViewHolder(final RoomsViewHolder holder, final int position) {
        Log.i("CheckRoomAdapter", "onBindViewHolder: ");
        // The currentPos branch below sets background and text colour in every case, so the final
        // style of the "1间" entry also depends only on currentPos.
        if (roomsArray[position].equals("1间")){
            holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_about_pressed));
            holder.cityName.setTextColor(0xffffffff);
        }
        holder.cityName.setText(roomsArray[position]);
        // Both branches set background and colour, so a recycled holder never keeps an earlier
        // highlight.
        if (currentPos == position){
            holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_about_pressed));
            holder.cityName.setTextColor(0xffffffff);
        }else {
            holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
            holder.cityName.setTextColor(context.getResources().getColor(R.color.hotel_brief_tv));
        }

        // A new listener is attached on each bind. It reads checkRoomsClickListener at click time,
        // so a listener set after binding still receives taps, while position is the value
        // captured at bind time.
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("CheckRoomAdapter", "onClick: " + isClickRooms);
                if (checkRoomsClickListener != null){
                    checkRoomsClickListener.onCheckRoomsClick(holder.cityName,roomsArray,position,roomsArray[position]);

                }
            }
        });


    }

    @Override
    public RoomsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.check_rooms_item, parent, false);
        RoomsViewHolder itemHolder = new RoomsViewHolder(viewHolder);
        return itemHolder;

    }


    public class RoomsViewHolder extends RecyclerView.ViewHolder{

        TextView cityName;
        LinearLayout city_ll;

        public RoomsViewHolder(View view){
            super(view);
            cityName = (TextView) view.findViewById(R.id.tv_hot_city_name);
            city_ll = (LinearLayout) view.findViewById(R.id.hotel_city_ll);
        }
    }

    /**
     * Receives the tapped text view, the full choices array, the position and that position's
     * string, for example position 1 together with the array's second entry.
     */
    public interface OnItemCheckRoomsClickListener{
        void onCheckRoomsClick(TextView view, String[] array, int position,String item);
    }


}
