/*
 * Binds a list of Train records to RecyclerView rows. Each row shows departure and arrival times,
 * the train number, stations, duration, a cross-day badge, a starting price and up to four seat
 * availability lines. onCreateViewHolder inflates the row, and TrainViewHolder caches its
 * TextViews. onLayout then fills them for one train: it calls findLowestPrice for the price text
 * and, depending on the seat count, one of empty, hasOneSeat, hasTwoSeats, hasThreeSeats or
 * hasMoreSeats for the seat lines. Holders are reused, so each of the three seat-area branches in
 * onLayout sets the visibility of the lower three seat views and the text color of the first one
 * itself.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseTrainListAdapter extends BaseArrayAdapter<Train, ChooseTrainListAdapter.TrainViewHolder> {
    /**
     * Count threshold: a seat count of 99 or more is shown only as the '有票' label. A smaller count
     * is shown as the exact number in red, e.g. '12张'.
     */
    private static final int SEAT_NUM = 99;
    /**
     * Holds the resolved color value returned by getColor, not a resource id. It is read once in
     * the constructor and used for the price text, the unavailable label and the digits of
     * remaining counts.
     */
    private int colorRedId;
    /**
     * Resolved grey color, applied to a whole seat line when that seat has no tickets.
     */
    private int colorGreyId;


    /**
     * Resolves both colors once here so that onLayout, which runs for every bound row, does not
     * look them up each time. The two boolean flags are passed straight to BaseArrayAdapter.
     */
    public ChooseTrainListAdapter(Context context, ArrayList<Train> datas) {
        super(context, datas,true,false);
        colorRedId = context.getResources().getColor(R.color.flight_price_color);
        colorGreyId = context.getResources().getColor(R.color.light_grey_color);
        
    }

    @Override
    public TrainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent so the row's layout params come from the RecyclerView, but with
        // attachToRoot false because RecyclerView attaches the returned view itself.
        return new TrainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_train_list, parent, false));
    }

    /**
     * Fills one row from train in a fixed order: times and number, then the cross-day badge,
     * stations, duration, price and finally the seat area. The seat area takes one of three
     * exclusive branches: sale tip, no tickets, or per-seat counts.
     */
    @Override
    protected void onLayout(TrainViewHolder holder, int position, Train train) {

        holder.tvTrainStartTime.setText(train.getFromTime());
        holder.tvTrainNum.setText(train.getTrainNo());
        holder.tvTrainEndTime.setText(train.getToTime());

        //跨天标签
        if (!DateUtils.sameDay(DateUtils.getCustomTime(train.getDepartureDate(), "yyyy-MM-dd HH:mm"), DateUtils.getCustomTime(train.getArriveDate(), "yyyy-MM-dd HH:mm"))) {
            // Reached when DateUtils.sameDay reports that the departure and arrival times, both
            // parsed with the pattern yyyy-MM-dd HH:mm, are on different days.
            holder.tvTrainOverDay.setVisibility(View.VISIBLE);
            int days = CommonUtils.INSTANCE.getTrainOverDays(train);
            // The day count comes from CommonUtils.getTrainOverDays and is rendered with a leading
            // plus, e.g. '+1天'.
            holder.tvTrainOverDay.setText("+"+days + "天");
        } else {
            // GONE rather than INVISIBLE, so the badge takes no space. It must be reset here
            // because a reused holder may still show an earlier train's badge.
            holder.tvTrainOverDay.setVisibility(View.GONE);
        }
        holder.tvTrainStartPlace.setText(train.getFromStation());
        holder.tvTrainEndPlace.setText(train.getToStation());
        // The run time span must be integer text, because Integer.parseInt throws
        // NumberFormatException otherwise and binding of this row stops there.
        holder.tvTrainDuration.setText(DateUtils.getHumanTime(Integer.parseInt(train.getRunTimeSpan())));

        // The lowest price is searched only when the seat list is non-empty, and shown only when
        // some seat has a positive price or lower price.
        if (!CommonUtils.INSTANCE.isListEmpty(train.getSeats()) && findLowestPrice(train) < 0x7FFFFFFF) {
            //存在可订车票，显示最低价格
            final double price = findLowestPrice(train);
            // findLowestPrice runs a second time here. Concatenating a double always adds a
            // decimal point, so a price of 120 becomes '￥120.0起' (length 7).
            SpannableString priceSpannableString = new SpannableString("￥" + price + "起");
            // Red covers indexes 0 to length-1, which is every character except the trailing '起'.
            // For '￥120.0起' that is indexes 0 to 6.
            priceSpannableString.setSpan(new ForegroundColorSpan(colorRedId), 0, priceSpannableString.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The currency sign at index 0 is drawn at half size.
            priceSpannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The trailing character is drawn at 60% size and, being outside the red span, keeps
            // the view's default color.
            priceSpannableString.setSpan(new RelativeSizeSpan(0.6f), priceSpannableString.length() - 1, priceSpannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold covers only the number, from index 1 up to but not including the trailing
            // character.
            priceSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, priceSpannableString.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvBookTrainPrice.setText(priceSpannableString);
        } else {
            //无可订车票
            SpannableString priceSpannableString = new SpannableString("不可预订");
            // The unavailable label is red, 80% size and bold over its whole length, unlike the
            // price, where each span covers only part of the text.
            priceSpannableString.setSpan(new ForegroundColorSpan(colorRedId), 0, priceSpannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpannableString.setSpan(new RelativeSizeSpan(0.8f), 0, priceSpannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvBookTrainPrice.setText(priceSpannableString);
        }

        // A non-null tip from CommonUtils.getTrainSaleFlag takes precedence over ticket counts.
        // The first seat view shows the tip, and the other three views are cleared and hidden.
        String tip = CommonUtils.INSTANCE.getTrainSaleFlag(train);
        if (tip != null) {
            //显示售票标签，车次不可订
            if("4".equalsIgnoreCase(train.getSaleFlag())){
                // Sale flag '4' colors the tip like the price. Any other flag except '0' uses the
                // enabled-tip color, and '0' uses the normal seat text color. The comparison
                // ignores case, and a null flag falls to the middle branch.
                holder.tvTrainHardSeat.setTextColor(context.getResources().getColor(R.color.flight_price_color));
            }else if(!"0".equalsIgnoreCase(train.getSaleFlag())){
                holder.tvTrainHardSeat.setTextColor(context.getResources().getColor(R.color.book_train_enable_tip_color));
            }else{
                holder.tvTrainHardSeat.setTextColor(context.getResources().getColor(R.color.book_train_seat_txt_color));
            }
            holder.tvTrainHardSeat.setText(tip);
            // Text is cleared as well as hidden, so the hidden views hold nothing from an earlier
            // train.
            holder.tvTrainSoftSeat.setText("");
            holder.tvTrainSoftSleeper.setText("");
            holder.tvTrainNoSeat.setText("");

            holder.tvTrainSoftSeat.setVisibility(View.GONE);
            holder.tvTrainSoftSleeper.setVisibility(View.GONE);
            holder.tvTrainNoSeat.setVisibility(View.GONE);
        } else if (CommonUtils.INSTANCE.isEmptyTrainTicket(train)) {
            // No tip but isEmptyTrainTicket holds: the same layout as the tip branch, with a fixed
            // '暂无余票' label in the normal seat text color.
            holder.tvTrainHardSeat.setTextColor(context.getResources().getColor(R.color.book_train_seat_txt_color));
            holder.tvTrainHardSeat.setText("暂无余票");
            holder.tvTrainSoftSeat.setText("");
            holder.tvTrainSoftSleeper.setText("");
            holder.tvTrainNoSeat.setText("");

            holder.tvTrainSoftSeat.setVisibility(View.GONE);
            holder.tvTrainSoftSleeper.setVisibility(View.GONE);
            holder.tvTrainNoSeat.setVisibility(View.GONE);
        } else {
            // Re-shows the three lower views, which an earlier bind of this holder may have hidden
            // in one of the branches above. It also resets the first view's color, which the tip
            // branch may have changed.
            holder.tvTrainSoftSeat.setVisibility(View.VISIBLE);
            holder.tvTrainSoftSleeper.setVisibility(View.VISIBLE);
            holder.tvTrainNoSeat.setVisibility(View.VISIBLE);
            holder.tvTrainHardSeat.setTextColor(context.getResources().getColor(R.color.book_train_seat_txt_color));
            //显示快速购票
            List<Train.Seat> seats = train.getSeats();
            if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                final int seatSize = seats.size();
                // The seat count decides how many of the four fixed views get filled. Seats go in
                // list order into the hard seat, soft seat, soft sleeper and no-seat views,
                // whatever their names, and views left over are emptied.
                switch (seatSize) {
                    case 0:
                        //不可能为0，加上此case，保证默认即为多种席别
                        empty(holder);
                        break;
                    case 1:
                        hasOneSeat(holder, seats);
                        break;
                    case 2:
                        hasTwoSeats(holder, seats);
                        break;
                    case 3:
                        hasThreeSeats(holder, seats);
                        break;
                    default:
                        hasMoreSeats(holder, seats);
                        break;
                }
            }
        }
    }

    /**
     * Clears all four seat lines without changing their visibility.
     */
    private void empty(TrainViewHolder holder) {
        holder.tvTrainHardSeat.setText("");
        holder.tvTrainSoftSeat.setText("");
        holder.tvTrainSoftSleeper.setText("");
        holder.tvTrainNoSeat.setText("");
    }

    /**
     * Fills all four views from seats 0 to 3, and any fifth or later seat is not shown. The list
     * must hold at least four entries, which the switch default guarantees.
     */
    private void hasMoreSeats(TrainViewHolder holder, List<Train.Seat> seats) {
        Train.Seat seat0 = seats.get(0);
        // The checks run left to right and short-circuit, so an empty count, or one containing
        // '未开放预售', never reaches parseInt. Example: name '二等座' with count '0' gives '二等座:无票', all
        // in grey.
        if (TextUtils.isEmpty(seat0.getSeatNum()) || seat0.getSeatNum().contains("未开放预售") || Integer.parseInt(seat0.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        } else if (Integer.parseInt(seat0.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainHardSeat.setText(seat0.getSeatName() + ":有票");
        } else {
            // Otherwise the exact count is shown. '二等座' with count '12' gives '二等座:12张' (length
            // 7), and the red span starts after the name and colon, at index 4, covering '12张'.
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":" + Integer.parseInt(seat0.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat0.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        }


        // The same three rules apply to the second seat, written to the soft seat view.
        Train.Seat seat1 = seats.get(1);
        if (TextUtils.isEmpty(seat1.getSeatNum()) || seat1.getSeatNum().contains("未开放预售") || Integer.parseInt(seat1.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        } else if (Integer.parseInt(seat1.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainSoftSeat.setText(seat1.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat1.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        }


        // The same rules apply to the third seat, written to the soft sleeper view.
        Train.Seat seat2 = seats.get(2);
        if (TextUtils.isEmpty(seat2.getSeatNum()) || seat2.getSeatNum().contains("未开放预售") || Integer.parseInt(seat2.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat2.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSleeper.setText(spannableString);
        } else if (Integer.parseInt(seat2.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainSoftSleeper.setText(seat2.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat2.getSeatName() + ":" + Integer.parseInt(seat2.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat2.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSleeper.setText(spannableString);
        }

        // The same rules apply to the fourth seat, written to the no-seat view.
        Train.Seat seat3 = seats.get(3);
        if (TextUtils.isEmpty(seat3.getSeatNum()) || seat3.getSeatNum().contains("未开放预售") || Integer.parseInt(seat3.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat3.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainNoSeat.setText(spannableString);
        } else if (Integer.parseInt(seat3.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainNoSeat.setText(seat3.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat3.getSeatName() + ":" + Integer.parseInt(seat3.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat3.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainNoSeat.setText(spannableString);
        }
    }

    /**
     * Fills the first three views from seats 0 to 2, using the same per-seat rules as
     * hasMoreSeats.
     */
    private void hasThreeSeats(TrainViewHolder holder, List<Train.Seat> seats) {
        Train.Seat seat0 = seats.get(0);
        if (TextUtils.isEmpty(seat0.getSeatNum()) || seat0.getSeatNum().contains("未开放预售") || Integer.parseInt(seat0.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        } else if (Integer.parseInt(seat0.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainHardSeat.setText(seat0.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":" + Integer.parseInt(seat0.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat0.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        }


        Train.Seat seat1 = seats.get(1);
        if (TextUtils.isEmpty(seat1.getSeatNum()) || seat1.getSeatNum().contains("未开放预售") || Integer.parseInt(seat1.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        } else if (Integer.parseInt(seat1.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainSoftSeat.setText(seat1.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat1.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        }


        Train.Seat seat2 = seats.get(2);
        if (TextUtils.isEmpty(seat2.getSeatNum()) || seat2.getSeatNum().contains("未开放预售") || Integer.parseInt(seat2.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat2.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSleeper.setText(spannableString);
        } else if (Integer.parseInt(seat2.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainSoftSleeper.setText(seat2.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat2.getSeatName() + ":" + Integer.parseInt(seat2.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat2.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSleeper.setText(spannableString);
        }

        // Cleared because a reused holder may still hold a fourth seat line from an earlier train.
        holder.tvTrainNoSeat.setText("");
    }


    /**
     * Fills the first two views from seats 0 and 1 with the shared per-seat rules, then blanks the
     * last two.
     */
    private void hasTwoSeats(TrainViewHolder holder, List<Train.Seat> seats) {
        Train.Seat seat0 = seats.get(0);
        if (TextUtils.isEmpty(seat0.getSeatNum()) || seat0.getSeatNum().contains("未开放预售") || Integer.parseInt(seat0.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        } else if (Integer.parseInt(seat0.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainHardSeat.setText(seat0.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat0.getSeatName() + ":" + Integer.parseInt(seat0.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat0.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        }


        Train.Seat seat1 = seats.get(1);
        if (TextUtils.isEmpty(seat1.getSeatNum()) || seat1.getSeatNum().contains("未开放预售") || Integer.parseInt(seat1.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        } else if (Integer.parseInt(seat1.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainSoftSeat.setText(seat1.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat1.getSeatName() + ":" + Integer.parseInt(seat1.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat1.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainSoftSeat.setText(spannableString);
        }

        // Blanking the unused views keeps text from an earlier bind of this holder out of the row.
        holder.tvTrainSoftSleeper.setText("");
        holder.tvTrainNoSeat.setText("");
    }


    /**
     * Fills only the first view, from seat 0, using the same empty, at-threshold or exact-count
     * rules.
     */
    private void hasOneSeat(TrainViewHolder holder, List<Train.Seat> seats) {
        Train.Seat seat = seats.get(0);
        if (TextUtils.isEmpty(seat.getSeatNum()) || seat.getSeatNum().contains("未开放预售") || Integer.parseInt(seat.getSeatNum()) == 0) {
            SpannableString spannableString = new SpannableString(seat.getSeatName() + ":无票");
            spannableString.setSpan(new ForegroundColorSpan(colorGreyId), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        } else if (Integer.parseInt(seat.getSeatNum()) >= SEAT_NUM) {
            holder.tvTrainHardSeat.setText(seat.getSeatName() + ":有票");
        } else {
            SpannableString spannableString = new SpannableString(seat.getSeatName() + ":" + Integer.parseInt(seat.getSeatNum()) + "张");
            spannableString.setSpan(new ForegroundColorSpan(colorRedId), seat.getSeatName().length() + 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTrainHardSeat.setText(spannableString);
        }

        // The other three views are blanked so that a holder reused from a train with more seats
        // shows no extra lines.
        holder.tvTrainSoftSeat.setText("");
        holder.tvTrainSoftSleeper.setText("");
        holder.tvTrainNoSeat.setText("");
    }

    /**
     * Returns the smallest positive price across all seats, and 0 for a null train. Per seat, both
     * the regular price and the lower price are considered.
     * If no seat has a positive price or lower price, the starting value 0x7FFFFFFF (2147483647)
     * is returned unchanged.
     */
    private double findLowestPrice(Train train) {
        if (train == null) {
            return 0;
        }
        // The starting value equals Integer.MAX_VALUE as a double, and onLayout treats any result
        // below it as a real price.
        double lowestPrice = 0x7FFFFFFF;
        List<Train.Seat> seats = train.getSeats();
        // The seat list is iterated directly, so it must not be null here.
        for (Train.Seat seat : seats) {
            double newPrice = seat.getPrice();
            double newLower = seat.getLowerPrice();
            // Zero and negative values are skipped, so a seat priced 0 cannot pull the minimum
            // down. For seats (price 120, lower 0) and (price 200, lower 95), the result is 95.
            if (newPrice > 0 && newPrice < lowestPrice) {
                lowestPrice = newPrice;
            }
            if (0 < newLower && newLower < lowestPrice) {
                lowestPrice = newLower;
            }
        }

        return lowestPrice;
    }

    /**
     * Looks up the row's twelve TextViews once at creation, so binding does not repeat
     * findViewById.
     */
    public static class TrainViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTrainStartTime;//出发时间
        private TextView tvTrainNum;//车次
        private TextView tvTrainEndTime;//到达时间
        private TextView tvTrainOverDay;//跨天信息
        private TextView tvBookTrainPrice;//最低价格

        private TextView tvTrainStartPlace;//出发地
        private TextView tvTrainDuration;//时长
        private TextView tvTrainEndPlace;//目的地
        private TextView tvTrainHardSeat;//硬座信息
        private TextView tvTrainSoftSeat;//软座信息
        private TextView tvTrainSoftSleeper;//软卧信息
        private TextView tvTrainNoSeat;//无座信息

        public TrainViewHolder(View itemView) {
            super(itemView);

            tvTrainStartTime = (TextView) itemView.findViewById(R.id.tv_train_start_time);
            tvTrainNum = (TextView) itemView.findViewById(R.id.tv_train_num);
            tvTrainEndTime = (TextView) itemView.findViewById(R.id.tv_train_end_time);
            tvTrainOverDay = (TextView) itemView.findViewById(R.id.tv_train_over_day);
            tvBookTrainPrice = (TextView) itemView.findViewById(R.id.tv_book_train_price);

            tvTrainStartPlace = (TextView) itemView.findViewById(R.id.tv_train_start_place);
            tvTrainDuration = (TextView) itemView.findViewById(R.id.tv_train_duration);
            tvTrainEndPlace = (TextView) itemView.findViewById(R.id.tv_train_end_place);
            tvTrainHardSeat = (TextView) itemView.findViewById(R.id.tv_train_hard_seat);
            tvTrainSoftSeat = (TextView) itemView.findViewById(R.id.tv_train_soft_seat);
            tvTrainSoftSleeper = (TextView) itemView.findViewById(R.id.tv_train_soft_sleeper);
            tvTrainNoSeat = (TextView) itemView.findViewById(R.id.tv_train_no_seat);

            // Starts every view except the cross-day badge with empty text, so placeholder text
            // from the layout does not show before the first bind.
            tvTrainStartTime.setText("");
            tvTrainNum.setText("");
            tvTrainEndTime.setText("");
            tvBookTrainPrice.setText("");
            tvTrainStartPlace.setText("");
            tvTrainDuration.setText("");
            tvTrainEndPlace.setText("");
            tvTrainHardSeat.setText("");
            tvTrainSoftSeat.setText("");
            tvTrainSoftSleeper.setText("");
            tvTrainNoSeat.setText("");
        }
    }
}
