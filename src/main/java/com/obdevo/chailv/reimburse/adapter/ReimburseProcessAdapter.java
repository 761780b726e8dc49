/*
 * Lists the approval log entries of a reimbursement as a vertical timeline. The constructor and
 * setData both sort the entries with ProcessComparator. When there is more than one entry, setData
 * also drops those whose step text is part of a fixed label. Each row shows who acted, the step
 * text coloured by outcome with any remark appended in a muted colour, and the time of the latest
 * update, falling back to the creation time.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ProcessComparator;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.BillLog;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ReimburseProcessAdapter extends BaseArrayAdapter<BillLog, ReimburseProcessAdapter.ViewHolder> {

    private static final String TAG = "ReimburseProcessAdapter";

    public ReimburseProcessAdapter(Context context, ArrayList<BillLog> data) {
        super(context, data);
        Collections.sort(list, new ProcessComparator());
    }

    @Override
    public void setData(ArrayList<BillLog> data) {
        // list refers to the caller's own list, so the entries removed below are removed from that
        // list too.
        this.list = data;
        if (data.size() > 1) {
            Iterator<BillLog> iterator = data.iterator();
            while (iterator.hasNext()) {
                BillLog billLog = iterator.next();
                // A substring test of the entry's step text within the fixed label, applied only
                // when more than one entry exists.
                if ("已发邮件".contains(billLog.getBillStepF())) {
                    iterator.remove();
                }
            }
        }
        Collections.sort(list, new ProcessComparator());
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval_replace, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, final BillLog item) {
        // Hiding the upper connector on the first row and the lower one on the last keeps the
        // timeline from running past its ends. INVISIBLE keeps the space so the rows stay aligned.
        if (position == 0) {
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
        }
        if (position == getItemCount() - 1) {
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }

        setState(holder, item);
    }

    private void setState(ViewHolder holder, BillLog billLog) {
        String name = billLog.getUpdateBy();
        // Shows the updater, or the creator when no updater is set.
        holder.tvName.setText(TextUtils.isEmpty(name) ? billLog.getCreateBy() : name);

        int nameLength;
        int nameColor;
        SpannableStringBuilder style;
        // The four trailing spaces separate the step from the remark. nameLength comes from the
        // trimmed text, so for step "abc" the colour span covers 0 to 3 and leaves the spaces
        // uncoloured.
        String status = billLog.getBillStepF() + "    ";
        style = new SpannableStringBuilder();

        style.append(status);

        nameLength = style.toString().trim().length();

        // Step "15" gets the denied icon and the rejected colour; every other step gets the pass
        // icon and colour.
        if (billLog.getBillStep() != null && billLog.getBillStep().equals("15")) {
            holder.ivState.setImageResource(R.drawable.apply_status_denied);
            nameColor = context.getResources().getColor(R.color.state_rejected);
            style.setSpan(new ForegroundColorSpan(nameColor), 0, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            holder.ivState.setImageResource(R.drawable.apply_status_pass);
            holder.tvState.setTextColor(ContextCompat.getColor(context, R.color.state_passed));
            nameColor = context.getResources().getColor(R.color.state_passed);
            style.setSpan(new ForegroundColorSpan(nameColor), 0, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        if (billLog.getRemarks() != null) {
            String nameSign = "(" + billLog.getRemarks() + ")";
            style.append(nameSign);

            nameColor = context.getResources().getColor(R.color.txt_expense_approval_time_color);
            // Colours from nameLength to the end, which covers the four spaces and the bracketed
            // remark.
            style.setSpan(new ForegroundColorSpan(nameColor), nameLength, style.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        holder.tvState.setText(style);

        String time = billLog.getUpdatedAt();
        if (time == null) {

            // Both timestamps are parsed as longs before formatting.
            String initTime = DateUtils.getLongDate(Long.parseLong(billLog.getCreatedAt()));
            holder.tvTime.setText(initTime);
        } else {
            holder.tvTime.setText(DateUtils.getLongDate(Long.parseLong(time)));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View line1;
        public View line2;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvState;
        public ImageView ivState;

        /**
         * Blanks the three texts once at creation; setState overwrites them on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_approvaler_name);
            tvName.setText("");
            tvState = (TextView) itemView.findViewById(R.id.tv_item_approval_status);
            tvState.setText("");
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_approvaler_time);
            tvTime.setText("");
            ivState = (ImageView) itemView.findViewById(R.id.iv_item_approval_status);
            line1 = itemView.findViewById(R.id.item_line1);
            line2 = itemView.findViewById(R.id.item_line2);
        }
    }
}
