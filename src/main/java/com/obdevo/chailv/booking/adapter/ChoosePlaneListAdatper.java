/*
 * Binds each Flight into one row of the item_plane_list layout. A row shows the lowest-price tag,
 * take-off and landing times with a next-day marker, any stopover, a styled price, the airports
 * with terminals, the cabin, the seats left, the airline logo and a one-line summary of the
 * flight. ViewHolder looks up every view once, and onLayout writes all of them on each bind.
 * Holders are reused for other flights, so each branch sets visibility and text in both cases;
 * otherwise a reused row would keep the previous flight's tag, stop label or seat count.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班列表适配器
 */
public class ChoosePlaneListAdatper extends BaseArrayAdapter<Flight, ChoosePlaneListAdatper.ViewHolder> {

    private GsonBuilder gsonBuilder;

    public ChoosePlaneListAdatper(Context context, ArrayList<Flight> data) {
        super(context, data, true, false);
        gsonBuilder = new GsonBuilder();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plane_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, final Flight flight) {
        //最低价标签
        if (!TextUtils.isEmpty(flight.getPriceFare())) {
            if (flight.isLowestPrice()) {
                holder.tvLowestPrcie.setVisibility(View.VISIBLE);
            } else {
                holder.tvLowestPrcie.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tvLowestPrcie.setVisibility(View.INVISIBLE);
        }


        // The row state is set field by field below. Each block overwrites what a previous flight
        // left in this holder.
        holder.tvStartTime.setText(DateUtils.getPlaneHour(flight.getTakeOffTime()));


        //经停
        if (!TextUtils.isEmpty(flight.getStops()) && !"0".equals(flight.getStops())) {
            holder.ivPlaneLogo.setVisibility(View.GONE);

            holder.tvPathAirport.setVisibility(View.VISIBLE);
            holder.ivPathDivider.setVisibility(View.VISIBLE);

            List<Flight.StopDesc> lables = flight.getStopDesc();
            if (!CommonUtils.INSTANCE.isListEmpty(lables) && lables.size() > 0) {
                // Only the first stop is named. A name that is empty or the literal text "null"
                // falls back to the plain "经停" label. For example, a stop named "X" shows "经停·X".
                Flight.StopDesc lable = lables.get(0);
                if (!"null".equals(lable.getName()) && !TextUtils.isEmpty(lable.getName()) && lable.getName().length() > 0) {
                    holder.tvPathAirport.setText("经停·" + lable.getName());
                } else {
                    holder.tvPathAirport.setText("经停");
                }
            } else {
                holder.tvPathAirport.setText("经停");
            }
        } else {
            holder.ivPlaneLogo.setVisibility(View.VISIBLE);

            holder.tvPathAirport.setVisibility(View.GONE);
            holder.ivPathDivider.setVisibility(View.GONE);
        }
        //是否跨天
        long startMillis = DateUtils.getCustomTime(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm");
        long endMillis = DateUtils.getCustomTime(flight.getLandingTime(), "yyyy-MM-dd HH:mm");
        if (!DateUtils.sameDay(startMillis, endMillis)) {
            String endTime = DateUtils.getTravelHour(flight.getLandingTime());
            SpannableString builder = new SpannableString(endTime);

            builder.setSpan(new ForegroundColorSpan(Color.GRAY), endTime.trim().length(), builder.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvEndTime.setText(builder);


            holder.tvOverOne.setVisibility(View.VISIBLE);
        } else {
            // On same-day flights the landing time is shown unstyled and the next-day label is
            // hidden. INVISIBLE keeps the label's space.
            holder.tvEndTime.setText(DateUtils.getTravelHour(flight.getLandingTime()));

            holder.tvOverOne.setVisibility(View.INVISIBLE);
        }
        //价格
        SpannableString spanPricePrefix = new SpannableString("￥");
        // The currency sign is drawn at 70% size in the price color, so it reads smaller than the
        // bold amount after it.
        spanPricePrefix.setSpan(new RelativeSizeSpan(0.7f), 0, spanPricePrefix.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorPrice = context.getResources().getColor(R.color.flight_price_color);
        ForegroundColorSpan foregroundColorSpanPrefix = new ForegroundColorSpan(colorPrice);
        spanPricePrefix.setSpan(foregroundColorSpanPrefix, 0, spanPricePrefix.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // A non-empty fare must be a numeric string. The fraction is cut by the int cast, so "1234.5"
        // shows as 1234.
        String strPrice = TextUtils.isEmpty(flight.getPriceFare()) ? "" : String.format("%d", (int) Float.parseFloat(flight.getPriceFare()));
        // The amount is bold and uses the same price color as the sign.
        SpannableString spanPrice = new SpannableString(strPrice);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spanPrice.setSpan(styleSpan, 0, spanPrice.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpanPrice = new ForegroundColorSpan(colorPrice);
        spanPrice.setSpan(foregroundColorSpanPrice, 0, spanPrice.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int color = context.getResources().getColor(R.color.traveller_en_surname);
        // The trailing "起" suffix is drawn smaller in a separate, muted color.
        SpannableString builder = new SpannableString("起");
        builder.setSpan(new ForegroundColorSpan(color),
                0, builder.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.7f),
                0, builder.toString().trim().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // TextUtils.concat keeps each part's spans. A fare of "1234.5" renders as "￥1234起", and an
        // empty fare as "￥起".
        holder.tvPlanePrice.setText(TextUtils.concat(spanPricePrefix,spanPrice, builder));

        //起飞航站
        if (!TextUtils.isEmpty(flight.getTakeOffTerminal()) && !"null".equals(flight.getTakeOffTerminal())) {
            holder.tvStartPlace.setText(
                    flight.getTakeOffPortname() + flight.getTakeOffTerminal()
            );
        } else {

            holder.tvStartPlace.setText(flight.getTakeOffPortname());
        }

        //降落航站
        if (CommonUtils.INSTANCE.isTextEmpty(flight.getToTerminal()) || "null".equals(flight.getToTerminal())) {
            holder.tvEndPlace.setText(flight.getLandingPortName());

        } else {

            holder.tvEndPlace.setText(flight.getLandingPortName() + flight.getToTerminal());

        }


        //机舱
        holder.tvSeatType.setText(flight.getCabinName());

        //剩余座位数
        if (!flight.getSeating().contains(">9")) {
            holder.tvSeatRest.setVisibility(View.VISIBLE);
            String strSeatRest = flight.getSeating() + "张";
            holder.tvSeatRest.setText(strSeatRest);
        } else {
            holder.tvSeatRest.setVisibility(View.GONE);
        }

        //航空公司图片
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(flight.getFlightImg());

        // The logo is cached on disk but skipped in memory, so each bind reloads it from the disk
        // cache or the network. Loading into the view replaces any earlier request made for this
        // recycled ImageView.
        drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        drawableRequestBuilder.skipMemoryCache(true);
        drawableRequestBuilder.into(holder.ivPlaneCompany);


        //航空公司，机型时间等信息
        SpannableStringBuilder planeTipText = new SpannableStringBuilder();
        // The summary is built as "airline+flight number  |  plane type+size  |  meal", with an
        // optional "  |  共享" at the end. A missing airline name leaves the flight number alone.
        if (!TextUtils.isEmpty(flight.getAirlineName())) {
            planeTipText.append(flight.getAirlineName() + flight.getFlightNum());
            planeTipText.append("  |  ");
        } else {
            planeTipText.append(flight.getFlightNum());
            planeTipText.append("  |  ");
        }
        planeTipText.append(flight.getPlaneType() + flight.getPlaneSize());
        planeTipText.append("  |  ");
        // Only emptiness of the meal field is checked. Any non-empty value reads as "有餐饮".
        if (TextUtils.isEmpty(flight.getMeal())) {
            planeTipText.append("无餐饮");
        } else {
            planeTipText.append("有餐饮");
        }




        //是否共享
        int color1 = context.getResources().getColor(R.color.plane_list_item_tv_color);

        // Because the flag is non-empty here, "Y".contains(flag) is true only for exactly "Y".
        if (!TextUtils.isEmpty(flight.getShareFlag()) && "Y".contains(flight.getShareFlag())) {
            planeTipText.append("  |  ");
            planeTipText.append("共享");

            // len is the trimmed length once "共享" has been added. The first span covers everything
            // before its last two characters, and the second covers those two characters, which
            // are "共享".
            int len = planeTipText.toString().trim().length();

            planeTipText.setSpan(new ForegroundColorSpan(color1),
                    0, planeTipText.toString().trim().length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int colorShare = context.getResources().getColor(R.color.plane_list_item_tv_color);

            planeTipText.setSpan(new ForegroundColorSpan(colorShare),
                    len - 2, len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // Without the share suffix, a single span colors the whole summary.
            planeTipText.setSpan(new ForegroundColorSpan(color1),
                    0, planeTipText.toString().trim().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.tvPlaneTip.setText(planeTipText);


    }

    /**
     * Holds the row's views, found once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLowestPrcie;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvOverOne;
        private ImageView ivPlaneLogo;
        private TextView tvPathAirport;
        private ImageView ivPathDivider;
        private TextView tvPlanePrice;
        private TextView tvStartPlace;
        private TextView tvEndPlace;
        private TextView tvSeatType;
        private TextView tvSeatRest;
        private ImageView ivPlaneCompany;
        private TextView tvPlaneTip;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLowestPrcie = itemView.findViewById(R.id.tv_plane_price_lowest);
            tvStartTime = itemView.findViewById(R.id.tv_plane_start_time);
            tvEndTime = itemView.findViewById(R.id.tv_plane_end_time);
            tvOverOne = itemView.findViewById(R.id.tv_plane_end_time_lable);
            ivPlaneLogo = itemView.findViewById(R.id.iv_plane_path_logo);
            tvPathAirport = itemView.findViewById(R.id.iv_plane_path_airport);
            ivPathDivider = itemView.findViewById(R.id.iv_plane_path_divider2);
            tvPlanePrice = itemView.findViewById(R.id.tv_plane_price);
            tvStartPlace = itemView.findViewById(R.id.tv_plane_start_place);
            tvEndPlace = itemView.findViewById(R.id.tv_plane_end_place);
            tvSeatType = itemView.findViewById(R.id.tv_plane_seat_type);
            tvSeatRest = itemView.findViewById(R.id.tv_plane_seat_rest);
            ivPlaneCompany = itemView.findViewById(R.id.iv_plane_company);
            tvPlaneTip = itemView.findViewById(R.id.tv_plane_tip);
            divider = itemView.findViewById(R.id.tv_plane_path_divider1);
            // The dashed divider between the times is drawn through a software layer instead of
            // the hardware pipeline.
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
