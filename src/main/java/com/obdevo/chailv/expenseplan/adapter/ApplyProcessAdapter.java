/*
 * Binds each step of a form's review process to a row showing the reviewer's name, a remark, a
 * time and a status label. The status code picks the label and which time is shown. The first row
 * hides the connecting line above it.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;

import java.util.List;

/**
 * 申请单中审核流程的adapter
 */
public class ApplyProcessAdapter extends CLBaseAdapter<ApplyProcess> {

    /**
     * Looks up the row's views once when the row is inflated. It is stored as the row's tag so
     * that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ViewHolder(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.tv_expense_time);
            tvName = (TextView) convertView.findViewById(R.id.tv_expense_content);
            tvContent = (TextView) convertView.findViewById(R.id.tv_expense_remark);
            tvState = (TextView) convertView.findViewById(R.id.tv_expense_state);
            tvTopLine = (TextView) convertView.findViewById(R.id.fl_top_line);
        }

        public TextView tvTime;

        public TextView tvName;

        public TextView tvContent;

        public TextView tvState;

        public TextView tvTopLine;
    }

    public ApplyProcessAdapter(List<ApplyProcess> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a layout only when the list has no recycled row to give. Otherwise the holder
        // saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expense_time_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplyProcess process = getItem(position);
        holder.tvName.setText(process.getRealName());
        holder.tvContent.setText(process.getContent());

        // States 0 (pending) and 1 (approved) show the start time. State 2 (rejected) shows the
        // end time instead.
        switch (process.getState()) {
        case 0:
            holder.tvTime.setText(process.getStartTime());
            holder.tvState.setText("未处理");
            break;
        case 1:
            holder.tvTime.setText(process.getStartTime());
            holder.tvState.setText("通过");
            break;
        case 2:
            holder.tvTime.setText(process.getEndTime());
            holder.tvState.setText("驳回");
            break;
        }

        if (position == 0) {
            // 隐藏流程标签第一项的上面一条线
            holder.tvTopLine.setVisibility(View.GONE);
        } else {
            // A recycled row may come from position 0 with its line hidden, so every other
            // position must show the line again.
            holder.tvTopLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
