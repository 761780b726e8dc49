/*
 * ListView adapter for a train's seat classes: each row shows the seat name, how many tickets
 * remain, the price and a book control. getView reads the seat count string to choose between a
 * grey no-ticket text with booking disabled, a plain tickets-available text, or a red count of
 * remaining tickets, and draws the price with a half-size currency sign.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.List;

public class TrainSeatListAdapter extends BaseAdapter {

    private Context context;
    private List<Train.Seat> seatList;
    private int colorGreyId;
    private int colorRedId;

    public TrainSeatListAdapter(Context context, List<Train.Seat> seatList) {
        this.context = context;
        this.seatList = seatList;
        colorGreyId = context.getResources().getColor(R.color.light_grey_color);
        colorRedId = context.getResources().getColor(R.color.flight_price_color);
    }

    @Override
    public int getCount() {
        // Zero rows whenever CommonUtils reports the list as empty.
        return CommonUtils.INSTANCE.isListEmpty(seatList) ? 0 : seatList.size();
    }

    @Override
    public Train.Seat getItem(int position) {
        return !CommonUtils.INSTANCE.isListEmpty(seatList) ? seatList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrainSeatHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_train_seat_list, parent, false);
            holder = new TrainSeatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrainSeatHolder) convertView.getTag();
        }

        Train.Seat seat = seatList.get(position);
        holder.tvTrainSeatName.setText(seat.getSeatName());

        // Order matters: the empty check and the 未开放预售 text check run before parseInt, so those
        // values never reach it; any other non-numeric count makes parseInt throw. A count of 0
        // also lands here, showing grey 无票 and disabling the book control.
        if (TextUtils.isEmpty(seat.getSeatNum()) || seat.getSeatNum().contains("未开放预售") || Integer.parseInt(seat.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString("无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSeatCount.setText(spannableString);
            // setEnabled is called in every branch so a recycled row never keeps the previous
            // seat's enabled state.
            holder.tvSeatBook.setEnabled(false);
        } else {
            // Counts of 99 or more show a plain 有票 with no exact number, e.g. 120 gives 有票.
            if (Integer.parseInt(seat.getSeatNum()) >= 99) {
                holder.tvTrainSeatCount.setText("有票");
                holder.tvSeatBook.setEnabled(true);
            } else {
                // Below 99 the exact number is shown in red, e.g. a count of 5 gives 仅剩5张.
                SpannableString spannableString = new SpannableString("仅剩" + Integer.parseInt(seat.getSeatNum()) + "张");
                spannableString.setSpan(new ForegroundColorSpan(colorRedId), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvTrainSeatCount.setText(spannableString);
                holder.tvSeatBook.setEnabled(true);
            }
        }

        // The span covers index 0 to 1, only the ￥ sign, shrinking it to half the size of the
        // price digits.
        SpannableString priceShow = new SpannableString("￥" + seat.getPrice());
        priceShow.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTrainSeatPrice.setText(priceShow);

        return convertView;
    }

    public void setData(List<Train.Seat> seatList) {
        this.seatList = seatList;
        notifyDataSetChanged();
    }

    public static class TrainSeatHolder {
        public TextView tvTrainSeatName;
        public TextView tvTrainSeatCount;
        public TextView tvTrainSeatPrice;
        public TextView tvSeatBook;

        /**
         * Text fields are cleared once when the row is created; every getView call then sets them
         * again.
         */
        public TrainSeatHolder(View view) {
            tvTrainSeatName = (TextView) view.findViewById(R.id.tv_train_seat_name);
            tvTrainSeatCount = (TextView) view.findViewById(R.id.tv_train_seat_count);
            tvTrainSeatPrice = (TextView) view.findViewById(R.id.tv_train_seat_price);
            tvSeatBook = (TextView) view.findViewById(R.id.tv_seat_book);

            tvTrainSeatName.setText("");
            tvTrainSeatCount.setText("");
            tvTrainSeatPrice.setText("");
        }
    }
}
