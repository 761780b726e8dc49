/*
 * Shows each leg of a trip plan as a row with a transport icon picked by the travel type. The row
 * also shows the start time, a depart-to-arrive label and the city. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.List;

/**
 * 交通计划的adapter(项目池里)
 */
public class TrafficPlanAdapter extends CLBaseAdapter<Travel> {

    public TrafficPlanAdapter(List<Travel> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Reuses the holder of a recycled row, inflating and tagging a new one only when none is
        // given.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {//有可复用会复用.无可复用会新加载

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.traffic_plan_item_layout, parent, false);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_traffic_plan_icon);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_traffic_plan_date);
            viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_traffic_plan_start);
            viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_traffic_plan_remark);
            convertView.setTag(viewHolder);
        }
        Travel travel = getItem(position);
        if (travel != null) {
            // Types 10, 11, 12 and 14 each have their own icon. Any other type, 13 included, clears
            // the icon.
            switch (travel.getType()) {
            case 10:
                viewHolder.iv_icon.setImageResource(R.drawable.traffic_plan_ariplan);
                break;
            case 11:
                viewHolder.iv_icon.setImageResource(R.drawable.traffic_plan_train);
                break;
            case 12:
                viewHolder.iv_icon.setImageResource(R.drawable.traffic_plan_car);
                break;
            case 14:
                viewHolder.iv_icon.setImageResource(R.drawable.traffic_plan_bus);
                break;
            default:
                // Clearing is needed because a recycled row would otherwise keep the icon of the
                // travel it showed before.
                viewHolder.iv_icon.setImageDrawable(null);
                break;
            }
            // The start time string is parsed by DateTimeUtils.formatCommonTime. It is then turned
            // into display text by DateTimeUtils.getMMHH.
            viewHolder.tv_time.setText(DateTimeUtils.getMMHH(
                    DateTimeUtils.formatCommonTime(travel.getStartTime())));

            // Departure and arrival are joined by the same project_item_bar format that
            // PlanListAdapter uses for date ranges.
            viewHolder.tv_start.setText(context.getString(R.string.project_item_bar,
                    travel.getDepart(), travel.getArrive()));

            viewHolder.tv_remark.setText(travel.getCity());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;

        TextView tv_time;

        TextView tv_start;

        TextView tv_remark;

    }
}
