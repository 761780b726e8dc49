/*
 * Binds a list of orders to list rows and picks what each row shows from the item's runtime type:
 * PlanOrder, TrainOrder or HotelOrder. getView reuses rows through a holder kept in the view tag.
 * It then fills the title, amount, place and time texts, and sets the header background according
 * to whether the order has an accounts id. refresh swaps in a new list and clear empties the
 * current one; both then notify the view so the rows are rebuilt.
 */
package com.obdevo.chailv.main.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.main.order.entity.HotelOrder;
import com.obdevo.chailv.main.order.entity.PlanOrder;
import com.obdevo.chailv.main.order.entity.TrainOrder;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.util.List;

public class OrderAdapter<T> extends CLBaseAdapter<T> {
    /**
     * Field initializers run after super(data, c) returns, so this conversion sees whatever
     * context the base constructor has stored.
     */
    private int paddingNum = DisplayUtils.dip2px(context, 9.0F);

    public OrderAdapter(Context c, List<T> data) {
        super(data, c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry the holder that was set as their tag at creation, so the
        // findViewById lookups below run only once per row view.
        ViewHolders holders = null;
        if (convertView != null) {
            holders = (ViewHolders) convertView.getTag();
        } else {
            holders = new ViewHolders();
            // attachToRoot is false because the list view adds the returned row to the parent
            // itself.
            convertView = inflater.inflate(R.layout.order_data_layout, parent, false);
            holders.tvOrderTitle = (TextView) convertView.findViewById(R.id.tvOrderTitle);
            holders.tvOrderMoney = (TextView) convertView.findViewById(R.id.tvOrderMoney);
            holders.tvOrderStation = (TextView) convertView.findViewById(R.id.tvOrderStation);
            holders.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            holders.tvOrderUse = (ImageView) convertView.findViewById(R.id.tvOrderUse);
            holders.rlTop = (RelativeLayout) convertView.findViewById(R.id.rl_item_top);
            convertView.setTag(holders);
        }
        T t = list.get(position);
        if (t instanceof PlanOrder) {
            // A null or empty accounts id means the order has not been accounted yet, so it gets
            // its own type's background. Any non-empty id switches all three types to the same
            // used background.
            if (TextUtils.isEmpty(((PlanOrder) t).getAccountsId())) {//判断是否记账
                holders.rlTop.setBackgroundResource(R.drawable.order_item_background);
            } else {
                holders.rlTop.setBackgroundResource(R.drawable.order_item_used_background);
            }
            holders.tvOrderTitle.setText(((PlanOrder) t).getNumber());
            // The total is turned into a String and formatted by CheckUtil.returnMoneyNum; the
            // train and hotel branches do the same.
            holders.tvOrderMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(((PlanOrder) t).getTotal())));
            holders.tvOrderStation.setText(((PlanOrder) t).getVoyage());
            holders.tvOrderTime.setText(((PlanOrder) t).getDepatureTime() + "  " + ((PlanOrder) t).getShippingClassName());
            // Rows are recycled, so a row last used by a train or hotel order arrives with the
            // stamp hidden. It has to be shown again before a status image is chosen.
            if (holders.tvOrderUse.getVisibility() == View.GONE) {
                holders.tvOrderUse.setVisibility(View.VISIBLE);
            }
            //是否使用标示
            String status = ((PlanOrder) t).getStatus();
            // Switching on a null String throws NullPointerException, so null is mapped to the
            // empty string, which falls through to default.
            switch (status == null ? "" : status) {
                case "已出票":
                    holders.tvOrderUse.setImageResource(R.drawable.used3);
                    break;
                case "已使用":
                    holders.tvOrderUse.setImageResource(R.drawable.used);
                    break;
                case "已退票":
                    holders.tvOrderUse.setImageResource(R.drawable.used2);
                    break;
                // Any status other than the three listed, including null or empty, hides the
                // stamp.
                default:
                    if (holders.tvOrderUse.getVisibility() == View.VISIBLE) {
                        holders.tvOrderUse.setVisibility(View.GONE);
                    }
                    break;
            }

        } else if (t instanceof TrainOrder) {
            // Train and hotel rows show no stamp, so a stamp left visible by a recycled PlanOrder
            // row is hidden here.
            if (holders.tvOrderUse.getVisibility() == View.VISIBLE) {
                holders.tvOrderUse.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(((TrainOrder) t).getAccountsId())) {//判断是否记账
                holders.rlTop.setBackgroundResource(R.drawable.order_train_background);
            } else {
                holders.rlTop.setBackgroundResource(R.drawable.order_item_used_background);
            }
            holders.tvOrderTitle.setText(((TrainOrder) t).getNumber());
            holders.tvOrderMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(((TrainOrder) t).getTotal())));
            holders.tvOrderStation.setText(((TrainOrder) t).getFromPlace() + "-" + ((TrainOrder) t).getToPlace());
            holders.tvOrderTime.setText(((TrainOrder) t).getDepatureTime() + "  " + ((TrainOrder) t).getSeat());
        } else if (t instanceof HotelOrder) {
            if (holders.tvOrderUse.getVisibility() == View.VISIBLE) {
                holders.tvOrderUse.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(((HotelOrder) t).getAccountsId())) {//判断是否记账
                holders.rlTop.setBackgroundResource(R.drawable.order_hotel_background);
            } else {
                holders.rlTop.setBackgroundResource(R.drawable.order_item_used_background);
            }
            // Hotel rows put the city in the title slot and the hotel name in the station slot.
            holders.tvOrderTitle.setText(((HotelOrder) t).getCity());
            holders.tvOrderMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(((HotelOrder) t).getTotal())));
            holders.tvOrderStation.setText(((HotelOrder) t).getHotelName());
            // The time line joins the start and end times with the 到 separator, then the room
            // type.
            holders.tvOrderTime.setText(((HotelOrder) t).getStartTime()
                    + "到" + ((HotelOrder) t).getEndTime() + "  " + ((HotelOrder) t).getRoomType());
        }

        return convertView;
    }

    //刷新数据
    @Override
    public void refresh(List<T> mData) {
        // The adapter keeps the caller's list object itself. Later changes the caller makes to
        // that list, and clear() below, therefore act on the same list.
        this.list = mData;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list in place, so after refresh(mData) the caller's mData is emptied too.
        list.clear();
        notifyDataSetChanged();
    }

    class ViewHolders {
        TextView tvOrderTitle;
        TextView tvOrderMoney;
        TextView tvOrderStation;
        TextView tvOrderTime;
        ImageView tvOrderUse;
        RelativeLayout rlTop;
    }

    public int getPaddingNum() {
        return paddingNum;
    }

    public void setPaddingNum(int paddingNum) {
        this.paddingNum = paddingNum;
    }
}
