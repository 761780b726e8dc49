/*
 * Renders an approval-process timeline from CheckProcess entries, one row per step with the
 * person's real name, a time, a remark and a status label. getView maps each step's state 0–5 to a
 * fixed Chinese label: not scanned, under review, rejected, awaiting payment, completed and
 * voided. A top-line view is hidden on the first row and shown on all others, so the line appears
 * only between steps.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.reimburse.entity.CheckProcess;

import java.util.List;

public class ExpenseCheckAdapter extends CLBaseAdapter<CheckProcess> {

    public ExpenseCheckAdapter(List<CheckProcess> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expense_time_list_item, parent, false);

            viewHolder.tv_content = convertView.findViewById(R.id.tv_expense_content);
            viewHolder.tv_remark = convertView.findViewById(R.id.tv_expense_remark);
            viewHolder.tv_state = convertView.findViewById(R.id.tv_expense_state);
            viewHolder.fl = convertView.findViewById(R.id.fl_top_line);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_expense_time);
            convertView.setTag(viewHolder);

        }

        // A null entry sets no text, so a recycled row keeps the text of its previous position. A
        // state outside 0–5 behaves the same way.
        if (list.get(position) != null) {
            switch (list.get(position).getState()) {
                case 0:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getStartTime());
                    // State 0 clears the remark. It shows start time; every other state shows end
                    // time.
                    viewHolder.tv_remark.setText("");
                    viewHolder.tv_state.setText("未扫描");
                    break;
                // States 1 to 5 bind the same fields: real name, end time and the step's content
                // as remark. They differ only in the label.
                case 1:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getEndTime());
                    viewHolder.tv_remark.setText(list.get(position).getContent());
                    viewHolder.tv_state.setText("审核中");
                    break;
                case 2:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getEndTime());
                    viewHolder.tv_remark.setText(list.get(position).getContent());
                    viewHolder.tv_state.setText("驳回");
                    break;
                case 3:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getEndTime());
                    viewHolder.tv_remark.setText(list.get(position).getContent());
                    viewHolder.tv_state.setText("待付");
                    break;
                case 4:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getEndTime());
                    viewHolder.tv_remark.setText(list.get(position).getContent());
                    viewHolder.tv_state.setText("完结");
                    break;
                case 5:
                    viewHolder.tv_content.setText(list.get(position).getRealName());
                    viewHolder.tv_time.setText(list.get(position).getEndTime());
                    viewHolder.tv_remark.setText(list.get(position).getContent());
                    viewHolder.tv_state.setText("作废");
                    break;
            }
        }


        // Both branches are needed because a recycled view carries the visibility of its previous
        // position. The check only skips a set that would change nothing.
        if (position == 0) {
            if (viewHolder.fl.getVisibility() == View.VISIBLE) {
                viewHolder.fl.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.fl.getVisibility() == View.GONE) {
                viewHolder.fl.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_remark;
        TextView tv_state;
        TextView tv_time;
        /**
         * Only its visibility is used; it serves as the line above each row except the first.
         */
        TextView fl;

    }
}
