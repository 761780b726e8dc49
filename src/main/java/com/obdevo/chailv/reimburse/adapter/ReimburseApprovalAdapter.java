/*
 * Draws the steps of an approval flow as a vertical timeline of rows. onLayout hides the connector
 * lines at the two ends of the list. It maps each step's state code to an icon, a status label and
 * a colour. When a step carries content, it is appended to the label in parentheses with its own
 * colour. setData swaps the whole list and redraws every row.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;

import java.util.ArrayList;

public class ReimburseApprovalAdapter extends BaseArrayAdapter<ApplyProcess, ReimburseApprovalAdapter.ViewHolder> {
    private static final String TAG=ReimburseApprovalAdapter.class.getSimpleName();
    public ReimburseApprovalAdapter(Context context, ArrayList<ApplyProcess> list) {
        super(context, list);
    }

    @Override
    public void setData(ArrayList<ApplyProcess> list) {
        // The adapter keeps the caller's list reference itself, then refreshes all rows because no
        // finer change information is available.
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval_replace,parent,false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ApplyProcess item) {
        // line1 is hidden on the first row and line2 on the last, so the timeline has no dangling
        // ends; a single-item list hides both. Each branch sets visibility explicitly because
        // recycled holders keep the previous row's setting.
        if(position==0){
            holder.line1.setVisibility(View.INVISIBLE);
        }else{
            holder.line1.setVisibility(View.VISIBLE);
        }
        if(position==getItemCount()-1){
            holder.line2.setVisibility(View.INVISIBLE);
        }else{
            holder.line2.setVisibility(View.VISIBLE);
        }
        // default is written first but runs only for state codes other than 1, 2 and -1, and shows
        // them as still in progress.
        switch (item.getState()){
            default:
                holder.ivState.setImageResource(R.drawable.apply_status_wait);
                holder.tvState.setText("审批中");
                holder.tvState.setTextColor(ContextCompat.getColor(context,R.color.state_processing));
                holder.tvName.setText(item.getRealName());
                // The shown time is the end time when it is non-empty, otherwise the start time;
                // the same rule repeats in every branch.
                holder.tvTime.setText((TextUtils.isEmpty(item.getEndTime())) ? item.getStartTime() : item.getEndTime());
                break;
            case 1:
                holder.ivState.setImageResource(R.drawable.apply_status_pass);
                if(TextUtils.isEmpty(item.getContent())){
                    holder.tvState.setText("已通过");
                    holder.tvState.setTextColor(ContextCompat.getColor(context,R.color.state_passed));
                    holder.tvName.setText(item.getRealName());
                    holder.tvTime.setText((TextUtils.isEmpty(item.getEndTime())) ? item.getStartTime() : item.getEndTime());
                }else {
                    SpannableString string = new SpannableString("已通过  " + "(" + item.getContent() + ")");
                    // The prefix is three label characters plus two spaces, so 0..5 colours the
                    // label and 5..end colours the parenthesised content. For content "ok", the
                    // text "已通过  (ok)" has length 9, and the second span covers 5..9.
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.state_passed)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.txt_expense_approval_time_color)), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvState.setText(string);
                    holder.tvName.setText(item.getRealName());
                    holder.tvTime.setText((TextUtils.isEmpty(item.getEndTime())) ? item.getStartTime() : item.getEndTime());
                }
                break;
            case 2:
            // States 2 and -1 both render as rejected.
            case -1:
                holder.ivState.setImageResource(R.drawable.apply_status_denied);
                holder.tvState.setTextColor(holder.stateDefaultColors);
                if(TextUtils.isEmpty(item.getContent())){
                    // The rejected status uses the layout's original text colour, restored above
                    // because recycled holders keep the colour of their previous bind.
                    holder.tvState.setText("未通过");
                }else {
                    // Only the tail from index 5 gets a span, so the label keeps the default
                    // colour restored before this branch.
                    SpannableString string = new SpannableString("未通过  " + "(" + item.getContent() + ")");
                    //颜色
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.txt_expense_approval_time_color)), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvState.setText(string);
                }
                holder.tvName.setText(item.getRealName());
                holder.tvTime.setText((TextUtils.isEmpty(item.getEndTime())) ? item.getStartTime() : item.getEndTime());
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvName,tvState,tvTime;
        public ImageView ivState;
        /**
         * Captured once in the constructor, before any bind, so it holds the colour defined by the
         * layout rather than one set by a later state.
         */
        ColorStateList stateDefaultColors;
        public View line1,line2;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_approvaler_name);
            tvState =(TextView) itemView.findViewById(R.id.tv_item_approval_status);
            stateDefaultColors = tvState.getTextColors();
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_approvaler_time);
            // Texts start empty so a new holder shows nothing until onLayout fills it.
            tvName.setText("");
            tvState.setText("");
            tvTime.setText("");
            ivState = (ImageView) itemView.findViewById(R.id.iv_approve_status);
            line1 = itemView.findViewById(R.id.item_line1);
            line2 = itemView.findViewById(R.id.item_line2);
        }
    }
}
