/*
 * Builds a list of consecutive days from minDay to maxDay inclusive, plus a parallel list of flags
 * marking the selected day. Each row shows either "今天", "明天" or "后天" or a weekday character,
 * followed by the two-digit day of the month. A click moves the selection flag, reports the day to
 * the listener and redraws the list. selecteList and selectedPostion must stay in step, and a
 * listener must be set before rows are bound, because click handlers are attached only while it is
 * non-null.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.coder.zzq.smartshow.a.SmartShow;
import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.DateUtils;

import java.util.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 机票日期的列表适配器
 */
public class ChoosePlaneListDateAdapter extends RecyclerView.Adapter<ChoosePlaneListDateAdapter.ViewHolder> {

    private android.content.Context context;
    private RecyclerView view;
    private List<Calendar> data;
    /**
     * Today is normalized with getAccountDate and then getAccountTime, the same steps onLayout
     * applies to each item. The next two days each add 86,400,000 ms to it, so the three can be
     * compared by equality.
     */
    private long today = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
    private long nextDay = today + 24 * 60 * 60 * 1000;
    private long nextDay2 = nextDay + 24 * 60 * 60 * 1000;

    private ChoosePlaneListDateAdapter.OnDayClickListener onDayClickListener;
    private long selectedDay;
    /**
     * Holds one flag per entry in data, at the same index. At most one flag is meant to be true.
     */
    private ArrayList<Boolean> selecteList;
    /**
     * This stays 0, with no flag set, when no generated day matches selectedDay.
     */
    private int selectedPostion = 0;

    private Calendar minDay;
    private Calendar maxDay;


    public ChoosePlaneListDateAdapter(Context context, RecyclerView view,
                                      Calendar minDay, Calendar maxDay, long selectedDay) {
        this.context = context;
        this.view = view;
        // The selected time is normalized with the same getYearMonthDay call that initData applies
        // to each generated day, so the two can match exactly.
        this.selectedDay = DateUtils.getYearMonthDay(selectedDay);
        this.minDay = minDay;
        this.maxDay = maxDay;
        initData();
    }

    private void initData() {
        long min = DateUtils.getYearMonthDay(minDay.getTimeInMillis());
        long max = DateUtils.getYearMonthDay(maxDay.getTimeInMillis());
        // The count is whole days between the normalized bounds plus one, so bounds two days apart
        // give 3 entries. If max is one day before min, the count is (-1)+1 = 0 and the list is
        // empty.
        int size = (int) ((max - min) / 86400000) + 1;

        data = new ArrayList<>();
        selecteList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // This sets each calendar's zone to GMT+08.
            // Each entry is minDay plus i days, so the list starts at minDay.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            calendar.setTimeInMillis(minDay.getTimeInMillis());
            calendar.add(Calendar.DATE, i);
            data.add(calendar);

            // A matching day records its index and gets a true flag. Every other day gets false,
            // keeping both lists the same length.
            if (selectedDay == DateUtils.getYearMonthDay(calendar.getTimeInMillis())) {
                selectedPostion = i;
                selecteList.add(true);
            } else {
                selecteList.add(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 until the data list has been built.
        return data == null ? 0 : data.size();
    }

    public ChoosePlaneListDateAdapter.OnDayClickListener getOnDayClickListener() {
        return onDayClickListener;
    }

    public int getSelectedPostion() {
        return selectedPostion;
    }

    protected void onLayout(ViewHolder holder, final int position, final Calendar item) {
        //星期
        if (today == DateUtils.getAccountTime(DateUtils.getAccountDate(item.getTimeInMillis()))) {
            holder.dateWeek.setText("今天");
        } else if (nextDay == DateUtils.getAccountTime(DateUtils.getAccountDate(item.getTimeInMillis()))) {
            holder.dateWeek.setText("明天");
        } else if (nextDay2 == DateUtils.getAccountTime(DateUtils.getAccountDate(item.getTimeInMillis()))) {
            holder.dateWeek.setText("后天");
        } else {
            // The seven cases cover every Calendar weekday, so the label is always set.
            switch (item.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    holder.dateWeek.setText("日");
                    break;
                case Calendar.MONDAY:
                    holder.dateWeek.setText("一");
                    break;
                case Calendar.TUESDAY:
                    holder.dateWeek.setText("二");
                    break;
                case Calendar.WEDNESDAY:
                    holder.dateWeek.setText("三");
                    break;
                case Calendar.THURSDAY:
                    holder.dateWeek.setText("四");
                    break;
                case Calendar.FRIDAY:
                    holder.dateWeek.setText("五");
                    break;
                case Calendar.SATURDAY:
                    holder.dateWeek.setText("六");
                    break;
            }
        }

        int day = item.get(Calendar.DATE);
        // Pads single-digit days with a zero, so 5 shows as "05" and 12 as "12".
        String strDay = String.valueOf(day > 9 ? day : ("0" + day));
        holder.dateDay.setText(strDay);

        //选中处理
        if (selecteList.get(position)) {

            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.choose_plane_list_date_bg));

            holder.dateWeek.setChecked(true);
            holder.dateDay.setChecked(true);
        } else {
            holder.itemView.setBackgroundDrawable(null);

            holder.dateWeek.setChecked(false);
            holder.dateDay.setChecked(false);
        }

        //点击事件处理
        if (onDayClickListener != null) {
            // position and item are captured at bind time. notifyDataSetChanged rebinds every row,
            // which refreshes these captured values after a change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the old position and setting the clicked one leaves only one day
                    // selected, even when no day was selected before.
                    if (selecteList.size() > selectedPostion) {
                        selecteList.set(selectedPostion, false);
                        // The flags are updated before the listener is called, so the listener
                        // sees the new selection. The redraw then shows it.
                        selecteList.set(position, true);

                        selectedPostion = position;

                        onDayClickListener.onDayClick(item);

                        notifyDataSetChanged();
                    } else {
                        // Runs only when selectedPostion is outside selecteList, as with an empty
                        // list.
                        SmartShow.showInfo("暂无数据");
                    }
                }
            });
        }
    }

    public void setOnDayClickListener(ChoosePlaneListDateAdapter.OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }


    /**
     * postion must be a valid index into selecteList. The selection flag moves there.
     */
    public void setSelectedPostion(int postion) {
        // This moves the selection without calling onDayClickListener. Only a click reports the
        // day.
        selecteList.set(selectedPostion, false);
        selecteList.set(postion, true);
        selectedPostion = postion;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are bound directly from data, whose order and size initData fixed.
        onLayout(holder, position, data.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plane_list_date, p, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView dateWeek;
        private CheckedTextView dateDay;

        public ViewHolder(View itemView) {
            super(itemView);
            dateWeek = itemView.findViewById(R.id.tv_choose_plane_date_week);
            dateDay = itemView.findViewById(R.id.tv_choose_plane_date_day);
        }
    }

    public interface OnDayClickListener {
        public void onDayClick(Calendar day);
    }
}
