/*
 * Shows one day's check-ins as a list with an extra header row, which displays the date, ahead of
 * the records. The inherited item list is never changed: getItemCount reports one extra position,
 * getItem shifts positions back by one, and onLayout chooses header or record styling by position.
 * The header's date comes from the first record's sign time.
 */
package com.obdevo.chailv.toolkit.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;

/**
 * 打卡历史,第一项为日期,之后为各条打卡记录
 */
public class CheckInSubHistoryAdapter extends BaseArrayAdapter<CheckIn, CheckInSubHistoryAdapter.ViewHolder> {

    public CheckInSubHistoryAdapter(Context context, ArrayList<CheckIn> checkIns) {
        super(context, checkIns);
    }

    @Override
    public int getItemCount() {
        /**
         * 统一规定,第一项为日期,之后为打卡信息
         *
         * 注意!!!做集合处理之前,必须先判断一下是否有数据
         */
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    @Override
    public CheckIn getItem(int position) {
        // 处理多出来的 0
        return getItemCount() != 0 ? super.getItem(position <= 1 ? 0 : position - 1) : null;
    }

    @Override
    public CheckInSubHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckInSubHistoryAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_check_in_history, parent, false));
    }

    @Override
    protected void onLayout(CheckInSubHistoryAdapter.ViewHolder holder, int position, CheckIn checkIn) {
        int index = 0;
        if (position == index) {
            //为日期项
            holder.tvSub.setVisibility(View.GONE);
            // Example "05/03月": the first three spans style "05" (indices 0 to 1) as bold, 18sp
            // and darker, and the next two style indices 2 to 4, "/03", as 14sp and lighter. The
            // spans assume the day is always two characters.
            SpannableStringBuilder ssb = new SpannableStringBuilder(DateUtils.getCustomDate(DateUtils.getLongTime(checkIn.getSignTime()), "dd/MM月"));
            ForegroundColorSpan fcs = new ForegroundColorSpan(0x8A000000);
            ssb.setSpan(fcs, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
            ssb.setSpan(ass, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan ss = new StyleSpan(Typeface.BOLD);
            ssb.setSpan(ss, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan fcs2 = new ForegroundColorSpan(0x61000000);
            ssb.setSpan(fcs2, 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
            ssb.setSpan(ass2, 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.tvTitle.setText(ssb);
            // The header is disabled and record rows re-enable themselves, because a recycled
            // holder may have been either kind before.
            holder.itemView.setEnabled(false);
        } else {
            //打卡时间点,显示打卡时间为标题
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.tvTitle.setText(DateUtils.getCustomDate(DateUtils.getLongTime(checkIn.getSignTime()), "HH:mm"));
            // A record row sets its size, color and bold style in full, since the header styles
            // its text only through spans.
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tvTitle.setTextColor(Color.parseColor("#8A000000"));
            holder.tvSub.setText(checkIn.getLocationName());
            holder.tvSub.setVisibility(View.VISIBLE);
            holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(), Typeface.BOLD);
            holder.itemView.setEnabled(true);
        }

        // Only the first record, which sits right under the header, gets no top padding. The
        // header and all later records get common_padding, and this overrides the padding set
        // earlier in the record branch.
        if (position == 1) {
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0);
        }


        // The divider is hidden only on the last row. With 3 records the count is 4, so position 3
        // has no line.
        holder.line.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvSub;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_check_in_history_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_check_in_history_sub);
            line = itemView.findViewById(R.id.line_item_check_in_history);
        }
    }
}
