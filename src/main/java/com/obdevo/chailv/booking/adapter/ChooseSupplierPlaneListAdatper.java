/*
 * Shows a list of flight cabin offers in a list view, ordered from cheapest to dearest by final
 * price plus service fee, and shows only the first few unless told to show all. Sorting and
 * lowest-price marking both run when a list is supplied through the constructor or setData, and
 * both change the caller's own list in place. getView builds each row from a FlightCabin: a styled
 * price, the fee, seat grade and discount, remaining seats and a special flag. A registered
 * OnItemWithDrawClick callback receives the row position when the refund and baggage rules link is
 * tapped.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 供应商环节 国内机票列表 adapter
 */
public class ChooseSupplierPlaneListAdatper extends BaseAdapter {
    private Context context;
    /**
     * Row cap used by getCount while displayAll is false.
     */
    public static final int displayCount = 5;   //默认展示数量
    /**
     * Starts false, so a new adapter shows at most displayCount rows until setDisplayAll(true).
     */
    private boolean displayAll; //是否全部展示
    /**
     * Held by reference, so clear and addData also change the list the caller passed in.
     */
    private List<FlightCabin> data; //机票列表数据
    private OnItemWithDrawClick onItemWithDrawClick;  //退改签

    /**
     * Sorts and flags before storing, so the first getView already sees the order and the lowest
     * marks.
     */
    public ChooseSupplierPlaneListAdatper(Context context, List<FlightCabin> data) {
        this.context = context;
        sortFlightCarbins(data);
        this.data = data;
    }

    /**
     * Sorts ascending by the sum of final price and service fee, treating an empty string as 0,
     * then marks every cabin whose sum equals the first one's. Ties all get the mark; the flag is
     * only ever set to true here, never cleared.
     */
    private void sortFlightCarbins(List<FlightCabin> list) {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            // Example: cabin A at 800 + 20 = 820 and cabin B at 810 + empty = 810 give B before A.
            Collections.sort(list, new Comparator<FlightCabin>() {
                @Override
                public int compare(FlightCabin o1, FlightCabin o2) {
                    float discount1 = TextUtils.isEmpty(o1.getFinallyPrice()) ? 0
                            : Float.parseFloat(o1.getFinallyPrice());
                    float discount2 = TextUtils.isEmpty(o1.getServiceAmount()) ? 0
                            : Float.parseFloat(o1.getServiceAmount());
                    discount1 = discount1 + discount2;

                    float discount3 = TextUtils.isEmpty(o2.getFinallyPrice()) ? 0
                            : Float.parseFloat(o2.getFinallyPrice());
                    float discount4 = TextUtils.isEmpty(o2.getServiceAmount()) ? 0
                            : Float.parseFloat(o2.getServiceAmount());
                    discount3 = discount3 + discount4;
                    if (discount1 == discount3) {
                        return 0;
                    } else if (discount1 < discount3) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            // After sorting, index 0 holds the smallest sum; the emptiness check above guarantees
            // it exists.
            FlightCabin lowestFlightCabin = list.get(0);
            float discountLowest = TextUtils.isEmpty(lowestFlightCabin.getFinallyPrice()) ? 0
                    : Float.parseFloat(lowestFlightCabin.getFinallyPrice());
            float discountLowest2 = TextUtils.isEmpty(lowestFlightCabin.getServiceAmount()) ? 0
                    : Float.parseFloat(lowestFlightCabin.getServiceAmount());
            discountLowest = discountLowest + discountLowest2;

            for (FlightCabin cabin : list) {
                float discount5 = TextUtils.isEmpty(cabin.getFinallyPrice()) ? 0
                        : Float.parseFloat(cabin.getFinallyPrice());
                float discount6 = TextUtils.isEmpty(cabin.getServiceAmount()) ? 0
                        : Float.parseFloat(cabin.getServiceAmount());
                discount5 = discount5 + discount6;
                if (discountLowest == discount5) {
                    cabin.setLowest(true);
                }
            }
        }
    }

    /**
     * Appended items are neither re-sorted nor checked for the lowest mark, unlike setData, which
     * is used only when there is no list yet.
     */
    public void addData(List<FlightCabin> addData) {
        if (null == data) {
            setData(addData);
            return;
        }
        data.addAll(addData);
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Notifies even when there was no list, so the view refreshes to empty either way.
        if (null != data) data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 8 cabins show 5 rows while displayAll is false and 8 after setDisplayAll(true).
        if (CommonUtils.INSTANCE.isListEmpty(data)) {
            return 0;
        } else {
            int size = data.size();
            if (!displayAll && size > displayCount) {
                return displayCount;
            }
            return size;
        }
    }

    @Override
    public FlightCabin getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<FlightCabin> getData() {
        return data;
    }

    public OnItemWithDrawClick getOnItemWithDrawClick() {
        return onItemWithDrawClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches a ViewHolder only when there is no recycled row, and otherwise
        // reuses the holder stored in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_supplier_plane_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FlightCabin flightCabin = data.get(position);
        // Both branches set visibility, so a recycled row never keeps a badge from its previous
        // cabin. The recommend badge stays INVISIBLE, keeping its space, while the lowest-price
        // icon is GONE.
        if (flightCabin.isLowest()) {
            viewHolder.ivSupplierRecommend.setVisibility(View.VISIBLE);
            viewHolder.ivLowestPrice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSupplierRecommend.setVisibility(View.INVISIBLE);
            viewHolder.ivLowestPrice.setVisibility(View.GONE);
        }
        //价格和服务费
        String priceText = "\uFFE5";
        // Holds the currency sign as character 0, so the spans below can address it by index
        // alone.
        SpannableStringBuilder builder = new SpannableStringBuilder(priceText);
        // The fraction is dropped by the int cast, so "860.5" shows as 860.
        priceText = String.format("%d", TextUtils.isEmpty(flightCabin.getFinallyPrice()) ? 0 : (int) Float.parseFloat(flightCabin.getFinallyPrice()));
        builder.append(priceText);
        // Shrinks only the currency sign to half size.
        builder.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = context.getResources().getColor(R.color.flight_price_color);
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bolds the digits only, from index 1 to the end.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shows the fee only when it is present and not zero. Example: price "860.5" with fee "20"
        // gives "￥860+" and a fee text of "￥20.00".
        if (!TextUtils.isEmpty(flightCabin.getServiceAmount()) && Double.parseDouble(flightCabin.getServiceAmount()) != 0) {
            builder.append("+");
            // The colour and bold spans were set before this append and are exclusive at their
            // end, so the "+" gets only this half-size span.
            builder.setSpan(new RelativeSizeSpan(0.5f), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvPlanePrcie.setText(builder);
            viewHolder.tvSerivePrice.setVisibility(View.VISIBLE);
            String insurance = "￥" + String.format("%.2f", Double.parseDouble(flightCabin.getServiceAmount()));
            viewHolder.tvSerivePrice.setText(insurance);
        } else {
            viewHolder.tvSerivePrice.setVisibility(View.GONE);
            viewHolder.tvPlanePrcie.setText(builder);
        }

        viewHolder.tvPlaneSeller.setText(flightCabin.getSupplierName());
        // Discount is a whole-number percentage of the full fare, and empty means 0.
        int discount = !TextUtils.isEmpty(flightCabin.getDiscount()) ? Integer.parseInt(flightCabin.getDiscount()) : 0;
        if (100 == discount) {
            viewHolder.tvSeatType.setText(flightCabin.getCabinGrade() + "全价");
        } else if (100 > discount) {
            // Example: 85 shows the cabin grade followed by "8.5折", and 150 falls to the next
            // branch as "1.5倍".
            viewHolder.tvSeatType.setText(flightCabin.getCabinGrade() + discount / 10.0 + "折");
        } else {
            viewHolder.tvSeatType.setText(flightCabin.getCabinGrade() + discount / 100.0 + "倍");
        }

        // A value containing ">9" hides the remaining-seat count, and any other value is shown
        // with "张".
        if (TextUtils.isEmpty(flightCabin.getSeating()) || !flightCabin.getSeating().contains(">9")) {
            viewHolder.tvSeatRest.setText(flightCabin.getSeating() + "张");
            viewHolder.tvSeatRest.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSeatRest.setVisibility(View.GONE);
        }

        // The special flag text becomes the protocol-price label, and an empty flag hides it.
        if (!TextUtils.isEmpty(flightCabin.getSpecialFlag())) {
            viewHolder.tvProtocolPrice.setVisibility(View.VISIBLE);
            viewHolder.tvProtocolPrice.setText(flightCabin.getSpecialFlag());
        } else {
            viewHolder.tvProtocolPrice.setVisibility(View.GONE);
        }

        viewHolder.tvPlaneWithDraw.setText("退改&免费行李额规定 >");
        // The listener is attached only while a callback is set at bind time, so one set after
        // rows are drawn takes effect only as rows are rebound.
        if (null != onItemWithDrawClick) {
            viewHolder.tvPlaneWithDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the adapter position, which indexes getData() because rows map
                    // one-to-one onto the list.
                    onItemWithDrawClick.onClick(position);
                }
            });
        }
        return convertView;
    }

    public boolean isDisplayAll() {
        return displayAll;
    }

    /**
     * Re-sorts and re-marks the new list before storing it, keeping the same order and flags as
     * construction.
     */
    public void setData(List<FlightCabin> data) {
        sortFlightCarbins(data);
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Notifies so the list view asks getCount again and grows or shrinks to match.
     */
    public void setDisplayAll(boolean displayAll) {
        this.displayAll = displayAll;
        notifyDataSetChanged();
    }

    /**
     * Stored only, without a refresh, so rows already bound keep their old click state.
     */
    public void setOnItemWithDrawClick(OnItemWithDrawClick onItemWithDrawClick) {
        this.onItemWithDrawClick = onItemWithDrawClick;
    }

    /**
     * Caches each row's child views in the view's tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    public static class ViewHolder {
        private ImageView ivSupplierRecommend;
        private TextView tvPlanePrcie;
        private TextView tvSerivePrice;
        private ImageView ivLowestPrice;
        private TextView tvPlaneSeller;
        private TextView tvPlaneBook;
        private TextView tvSeatType;
        private TextView tvSeatRest;
        private TextView tvPlaneWithDraw;
        private TextView tvProtocolPrice;

        public ViewHolder(View convertView) {
            ivSupplierRecommend = (ImageView) convertView.findViewById(R.id.iv_supplier_recommend);
            tvPlanePrcie = (TextView) convertView.findViewById(R.id.tv_supplier_plane_price);
            tvSerivePrice = (TextView) convertView.findViewById(R.id.tv_supplier_plane_service_price);
            ivLowestPrice = (ImageView) convertView.findViewById(R.id.iv_supplier_plane_price_lowest);
            tvPlaneSeller = (TextView) convertView.findViewById(R.id.tv_supplier_plane_price_seller);
            tvPlaneBook = (TextView) convertView.findViewById(R.id.tv_supplier_plane_price_book);
            tvSeatType = (TextView) convertView.findViewById(R.id.tv_supplier_plane_seat_type);
            tvSeatRest = (TextView) convertView.findViewById(R.id.tv_supplier_plane_seat_count);
            tvPlaneWithDraw = (TextView) convertView.findViewById(R.id.tv_supplier_plane_withdraw_detail);
            tvProtocolPrice = (TextView) convertView.findViewById(R.id.tv_supplier_plane_protocol_price);
        }
    }

    /**
     * Callback for the refund and baggage rules link, which is given the tapped row's position.
     */
    public interface OnItemWithDrawClick {
        void onClick(int position);
    }
}
