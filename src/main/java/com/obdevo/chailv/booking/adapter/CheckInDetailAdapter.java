/*
 * Lists one row per nightly price entry for a hotel check-in detail. Each row shows the entry's
 * day, a breakfast label, the entry's price and the room count. The list comes from the
 * constructor or setData, and the room count comes from setRoomsNum. Neither setter calls
 * notifyDataSetChanged, so rows already bound keep their old text until the RecyclerView is
 * refreshed. The breakfast label comes from breakfastStr, which maps the entry's breakfast number.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.ProductPricesBean;

import java.util.List;

public class CheckInDetailAdapter extends RecyclerView.Adapter<CheckInDetailAdapter.ViewHolder> {

    private List<ProductPricesBean> productPricest;
    private Context context;
    private int day;
    /**
     * Room count written into every row; it stays 0 until setRoomsNum is called.
     */
    private int roomsNum;

    public CheckInDetailAdapter(Context context, List<ProductPricesBean> productPricest) {
        this.productPricest = productPricest;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return productPricest != null ? productPricest.size() : 0;
    }

    public int getRoomsNum() {
        return roomsNum;
    }

    public void setData(List<ProductPricesBean> productPrice){
        productPricest = productPrice;
    }

    public void setDays(int day) {
        this.day = day;
    }

    public void setRoomsNum(int roomsNum) {
        this.roomsNum = roomsNum;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int breakfast = productPricest.get(position).getBreakfastNum();
        String brekfastC = breakfastStr(breakfast);
        // Day text and breakfast label are joined by two spaces, giving for example the day string
        // followed by "  单早".
        holder.checkDateAndBreakfast.setText(productPricest.get(position).getPriceDay()+ "  " + brekfastC);
        // No total is computed here: the raw price and roomsNum are only placed side by side, for
        // example "￥ <price> x  2间" when roomsNum is 2.
        holder.roomsCountAndPrice.setText("￥ " + productPricest.get(position).getPrice() + " x  " + roomsNum + "间");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.hotel_check_in_detail_layout, parent, false);
        return new ViewHolder(viewHolder);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView checkDateAndBreakfast;
        private TextView roomsCountAndPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            checkDateAndBreakfast = (TextView) itemView.findViewById(R.id.tv_check_date_and_breakfast);
            roomsCountAndPrice = (TextView) itemView.findViewById(R.id.tv_rooms_count_and_price);
        }

    }

    /**
     * Checks fixed code lists in order. 0 gives 无早; 1, 11–13, 39 and 40 give 单早; 2 and 21–23 give
     * 双早; 3 and 31–33 give 三早; 4, 35, 44 and 45 give 四早. Any other value above 4, such as 7 or 34,
     * gives 多早. The final else can only be reached by negative values, which give 含早.
     */
    private String breakfastStr(int breakfastNum){
        String breakfastStr = "";
        if (breakfastNum == 0){
            breakfastStr = "无早";
        }else if (breakfastNum == 1||breakfastNum == 11||breakfastNum==12||breakfastNum==13||breakfastNum==39||breakfastNum==40){
            breakfastStr = "单早";
        }else if(breakfastNum==2||breakfastNum==21||breakfastNum==22||breakfastNum==23){
            breakfastStr = "双早";
        }else if (breakfastNum == 3||breakfastNum==31||breakfastNum==32||breakfastNum==33){
            breakfastStr = "三早";
        }else if (breakfastNum == 4||breakfastNum==35||breakfastNum==44||breakfastNum==45){
            breakfastStr = "四早";
        }else if(breakfastNum > 4){
            breakfastStr = "多早";
        }else
            breakfastStr = "含早";

        return breakfastStr;
    }

}
