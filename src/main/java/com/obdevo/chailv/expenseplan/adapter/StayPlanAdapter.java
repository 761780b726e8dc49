/*
 * Shows each stay in a trip plan as a row with a hotel icon, the start and end month and day, and
 * the city. Both dates come from the same time strings, parsed by DateTimeUtils.formatCommonTime
 * and formatted by two shared date formatters.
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 住宿计划listView里的adapter(项目详情)
 */
public class StayPlanAdapter extends CLBaseAdapter<Travel> {

    /**
     * Two-digit day and month formatters, created once per adapter and reused for every row
     * instead of per bind.
     */
    private SimpleDateFormat sdfDay;

    private SimpleDateFormat sdfMonth;

    public StayPlanAdapter(List<Travel> list, Context context) {
        super(list, context);
        // For a stay starting on 5 March, sdfDay gives "05" and sdfMonth gives "03".
        sdfDay = new SimpleDateFormat("dd", Locale.getDefault());
        sdfMonth = new SimpleDateFormat("MM", Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Reuses the holder kept in a recycled row's tag. A new row is inflated only when none is
        // given.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {//有可复用会复用.无可复用会新加载

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.stay_plan_item_layout, parent, false);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_stay_plan_icon);
            viewHolder.tv_month_start = (TextView) convertView.findViewById(R.id.tv_stay_plan_month);
            viewHolder.tv_month_end = (TextView) convertView.findViewById(R.id.tv_stay_plan_month_end);
            viewHolder.tv_day_end = (TextView) convertView.findViewById(R.id.tv_stay_plan_day_end);
            viewHolder.tv_day_start = (TextView)convertView.findViewById(R.id.tv_stay_plan_day);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_stay_plan_hotelName);
            convertView.setTag(viewHolder);
        }
        Travel travel = getItem(position);
        // A null item binds nothing, and the row is returned as it was.
        if (travel != null) {
            viewHolder.iv_icon.setImageResource(R.drawable.stay_plan_hotel);
            // Each month string is wrapped by the account_calendar_money format before display.
            // The parsed start and end times are passed to SimpleDateFormat.format.
            viewHolder.tv_month_start.setText(context.getString(R.string.account_calendar_money,
                    sdfMonth.format(DateTimeUtils.formatCommonTime(travel.getStartTime()))));
            viewHolder.tv_month_end.setText(context.getString(R.string.account_calendar_money,
                    sdfMonth.format(DateTimeUtils.formatCommonTime(travel.getEndTime()))));
            viewHolder.tv_day_start.setText(sdfDay.format
                    (DateTimeUtils.formatCommonTime(travel.getStartTime())));
            viewHolder.tv_day_end.setText(sdfDay.format
                    (DateTimeUtils.formatCommonTime(travel.getEndTime())));
            // The name view shows the travel's city.
            viewHolder.tv_name.setText(travel.getCity());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;

        TextView tv_month_start;

        TextView tv_month_end;

        TextView tv_day_end;

        TextView tv_day_start;

        TextView tv_name;

    }
}
