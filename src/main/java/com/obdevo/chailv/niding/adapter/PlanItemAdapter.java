/*
 * Fills a list of seat rows for one flight from SeatItemDto items, showing either the rows whose
 * seat message equals a fixed string or all the other rows, as chosen by isEco. getCount splits
 * the list into ecoIndex and otherIndex on every call and returns the size of the chosen group.
 * getView maps each row position through that group back to an index in the full list, so it
 * depends on getCount having run for the current list and mode. Each row's order button reports
 * its row position to the registered OnItemClickListener.
 */
package com.obdevo.chailv.niding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.niding.entity.ticketlist.SeatItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Niding an adapter
 */
public class PlanItemAdapter extends CLBaseAdapter<SeatItemDto> {

    /**
     * Null until setItemClickListener is called; until then, order clicks do nothing.
     */
    private OnItemClickListener itemClickListener = null;
    /**
     * 是否是经济舱
     */
    private boolean isEco = true;

    /**
     * ECO index of the collection
     */
    private List<Integer> ecoIndex = new ArrayList<>();

    /**
     * other index of the collection
     */
    private List<Integer> otherIndex = new ArrayList<>();

    public PlanItemAdapter(List<SeatItemDto> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        if (list != null) {
            int total = list.size();
            // countEco also rebuilds ecoIndex and otherIndex, so every count re-derives the
            // position mapping from the current list.
            int ecoTotal = countEco();
            // Example: five items of which two match give 2 rows in eco mode and 3 rows otherwise.
            return isEco ? ecoTotal : total - ecoTotal;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position counts rows within the selected group, and the index list turns it into an
        // index in the full list; for example, row 1 in eco mode with ecoIndex [0, 3] reads item
        // 3.
        final SeatItemDto itemDto = getItem(isEco ? ecoIndex.get(position) : otherIndex.get(position));
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nd_item_content, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSeat.setText(createDiscountStr(itemDto.getDiscount(), itemDto.getSeatmsg()));
        // An empty seat status becomes -1 and hides the ticket count; any other status is parsed
        // as an integer, so "5" shows a count of 5.
        int tickets = TextUtils.isEmpty(itemDto.getSeatstatus()) ? -1 : Integer.valueOf(itemDto.getSeatstatus());
        if (tickets != -1) {
            holder.tvTickets.setVisibility(View.VISIBLE);
            holder.tvTickets.setText(String.format(context.getString(R.string.format_ticket_count), tickets));
        } else {
            holder.tvTickets.setVisibility(View.GONE);
        }
        holder.tvPrice.setText(String.format(context.getString(R.string.allowance_money_symbol), itemDto.getParprice()));
        // A new listener is set on every bind, so a recycled row reports its current position.
        holder.tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position passed is the row within the filtered group, not the index in
                    // the full list.
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isEco() {
        return isEco;
    }

    /**
     * Only stores the flag; the rows change the next time the list is counted and bound.
     */
    public void setEco(boolean eco) {
        isEco = eco;
    }

    /**
     * 统计该list经济舱的数量
     */
    private int countEco() {
        int count = 0;
        // Fresh lists on each call keep indexes from an earlier list or call from carrying over.
        ecoIndex = new ArrayList<>();
        otherIndex = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SeatItemDto itemDto = list.get(i);
            // Items are split by exact equality of the seat message with a fixed string; a null
            // seat message goes to otherIndex.
            if ("\u7ecf\u6d4e\u8231".equals(itemDto.getSeatmsg())) {
                count++;
                ecoIndex.add(i);
            } else {
                otherIndex.add(i);
            }
        }
        return count;
    }

    /**
     * Holds a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {

        public TextView tvSeat;
        public TextView tvTickets;
        public TextView tvRule;
        public TextView tvPrice;
        public TextView tvOrder;

        public ViewHolder(View convertView) {
            tvSeat = (TextView) convertView.findViewById(R.id.tv_nd_content_seat);
            tvTickets = (TextView) convertView.findViewById(R.id.tv_nd_content_tickets);
            tvRule = (TextView) convertView.findViewById(R.id.tv_nd_content_rule);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_nd_content_price);
            tvOrder = (TextView) convertView.findViewById(R.id.tv_nd_content_order);
        }
    }

    /**
     * Strips trailing zeros from the formatted text when it ends with the number. For example,
     * "8.50" becomes "8.5", and "7.00" becomes "7.0" and then "7". For "10.00" the result is
     * "10".
     */
    private String createDiscountStr(double discount, String seatMsg) {
        String disStr = String.format(context.getString(R.string.format_ticket_discount), discount, seatMsg);
        // Stripping starts only when the very last character is '0'; any other text is returned as
        // formatted.
        int fIndex = disStr.lastIndexOf("0");
        if (fIndex == disStr.length() - 1) {
            disStr = disStr.substring(0, fIndex);
            int sIndex = disStr.lastIndexOf("0");
            if (sIndex == disStr.length() - 1) {
                // Drops two characters, the trailing zero and the one before it, which removes the
                // decimal point in a value such as "7.0".
                disStr = disStr.substring(0, sIndex - 1);
            }
        }
        return disStr;
    }

    /**
     * Callback for a row's order button.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
