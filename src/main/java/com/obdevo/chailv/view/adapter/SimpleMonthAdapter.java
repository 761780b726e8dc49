/*
 * Feeds a RecyclerView with one month calendar per item, each a SimpleMonthView placed in an
 * inflated row under a title. The month count comes from the apply start/end pair when both are
 * non-zero, otherwise from setLimitMonths, otherwise from the styled first and last month up to
 * the controller's max year. onBindViewHolder turns each position into a year and a 0-based month
 * and passes them, the selected day and any limits to the view as a map of ints. Day taps return
 * through onDayClick, go to the controller with a 1-based month, and rebind every item so the
 * selection redraws.
 */
package com.obdevo.chailv.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.calendar.DatePickerController;
import com.obdevo.chailv.view.calendar.SimpleMonthView;

import java.util.TimeZone;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder>
        implements SimpleMonthView.OnDayClickListener {

    protected static final int MONTHS_IN_YEAR = 12;

    private final Context mContext;
    private final DatePickerController mController;
    private final TypedArray typedArray;
    private final Calendar calendar;
    private final int firstMonth;
    private final int lastMonth;
    /**
     * Epoch millis of the selected day; it starts as construction time and is replaced by
     * setSelectedDay.
     */
    private long mSelectedDay = System.currentTimeMillis();

    /**
     * When above zero and no apply range is set, this fixes the item count; it also makes
     * onBindViewHolder pass limit_days and enable_next.
     */
    private int months;
    private int days;
    private boolean enableNext;
    /**
     * Day value holder with a 0-based month, matching Calendar.MONTH; getDate turns it back into a
     * Date in GMT+08.
     */
    public static class CalendarDay implements Serializable {
        private static final long serialVersionUID = -5456695978688356202L;
        private Calendar calendar;
        public int day;
        public int month;
        public int year;

        public CalendarDay() {
            setTime(System.currentTimeMillis());
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public CalendarDay(long timeInMillis) {
            setTime(timeInMillis);
        }

        /**
         * The month is stored 0-based here, as setTime keeps Calendar's 0-based month, and
         * getDate reads it as 0-based.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Creates the calendar lazily in GMT+08, also setting that zone as the process-wide
         * default, then splits the millis into year, 0-based month and day.
         */
        private void setTime(long timeInMillis) {
            if (calendar == null) {
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Date getDate() {
            if (null == calendar) {
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            }
            // Only year, month and day are set, so the returned Date keeps the time of day the
            // calendar last held.
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        public void set(CalendarDay date) {
            year = date.year;
            month = date.month;
            day = date.day;
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public String toString() {
            return "{ year: " + year + ", month: " + month + ", day: " + day + " }";
        }
    }

    private CalendarDay selectedDay;

    public SimpleMonthAdapter(Context context, DatePickerController datePickerController, final TypedArray typedArray
            , Long startDay , Long endDay) {
        this.typedArray = typedArray;
        // GMT+08 becomes the process-wide default zone before the calendar is created, and is also
        // set on the calendar itself.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Both dates are unboxed here, so they must be non-null; 0 in either means no range, and
        // the calendar then stays on the current time.
        if (endDay != 0 && startDay != 0){
            calendar.setTimeInMillis(startDay);
        }
        mApplyStartDate = startDay;
        mApplyyEndtDate = endDay;

        // styled attribute indices 12 and 14 hold the first and last month
        firstMonth = typedArray.getInt(12, calendar.get(Calendar.MONTH));
        // The default is the month before the current one; in January (0), Java's remainder gives
        // (0 - 1) % 12 = -1, which getItemCount treats as no last-month limit.
        lastMonth = typedArray.getInt(14, (calendar.get(Calendar.MONTH) - 1) % 12);
        mContext = context;
        mController = datePickerController;
        init();
    }

    /**
     * Apply range in epoch millis, also handed to every SimpleMonthView; 0 means unset.
     */
    private Long mApplyStartDate;
    private Long mApplyyEndtDate;

    @Override
    public int getItemCount() {
        // With a range set, the count is betweenMonths + 1; if that is not positive, the code
        // falls through to the year-based count and skips the months limit.
        if (mApplyStartDate != 0 && mApplyyEndtDate != 0){
            int between = DateUtils.betweenMonths(mApplyStartDate, mApplyyEndtDate);
            if ((between + 1) > 0){
                return between + 1;
            }
        }else if (months > 0){
            return months;
        }
        // Twelve months per year from the calendar's year to the controller's max year, minus the
        // months before firstMonth and after lastMonth. With firstMonth 3, lastMonth 2 and a max
        // year one past the calendar's: 24 - 3 - 9 = 12.
        int itemCount = MONTHS_IN_YEAR * (mController.getMaxYear() - calendar.get(Calendar.YEAR) + 1);
        if (firstMonth != -1){
            itemCount -= firstMonth;
        }
        if (lastMonth != -1){
            itemCount -= (MONTHS_IN_YEAR - lastMonth - 1);
        }

        return itemCount;
    }

    public long getSelectedDay() {
        return mSelectedDay;
    }

    protected void init() {
        // The selection starts as the day of mSelectedDay, which at this point is the construction
        // time.
        if (typedArray.getBoolean(9, false)) {
            selectedDay = new CalendarDay(mSelectedDay);
        } else {
            selectedDay = new CalendarDay(mSelectedDay);
        }
    }

    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
        // Null days and taps that RepeatedlyClickUtils reports as too fast are dropped.
        if (calendarDay != null && RepeatedlyClickUtils.isNotFastClick()) {
            onDayTapped(calendarDay);
        }
    }

    protected void onDayTapped(CalendarDay calendarDay) {
        // CalendarDay months are 0-based, so the controller receives month + 1; the full rebind
        // then redraws the selection in every visible month.
        mController.onDayOfMonthSelected(calendarDay.year, calendarDay.month + 1, calendarDay.day);
        selectedDay = calendarDay;
        notifyDataSetChanged();
    }

    /**
     * Limits take effect on the next bind; getItemCount returns limitMonths only when no apply
     * range is set.
     */
    public void setLimitMonths(int limitMonths, int days, boolean enableNext) {
        this.months = limitMonths;
        this.days = days;
        this.enableNext = enableNext;
        notifyDataSetChanged();
    }

    /**
     * Keeps the millis and the CalendarDay in step, then rebinds so every month redraws the
     * selection.
     */
    public void setSelectedDay(long selectedDay) {
        this.mSelectedDay = selectedDay;
        this.selectedDay = new CalendarDay(mSelectedDay);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleMonthView simpleMonthView = holder.simpleMonthView;
        HashMap<String, Integer> drawingParams = new HashMap<>();
        // Positions count months from firstMonth in the calendar's year. With firstMonth 10 and
        // position 3: month (3 + 10) % 12 = 1, year base + 0 + (3 + 10) / 12 = base + 1, so
        // February of the next year.
        int month = (position + firstMonth) % MONTHS_IN_YEAR;
        int year = position / MONTHS_IN_YEAR + calendar.get(Calendar.YEAR) + ((position % MONTHS_IN_YEAR + firstMonth) / MONTHS_IN_YEAR);

        holder.monthTitle.setText(year + "年" + (month + 1) + "月");

        // -1 is sent for year, month and day when nothing is selected.
        int startDay = -1;
        int startMonth = -1;
        int startYear = -1;
        if (this.selectedDay != null) {
            startDay = this.selectedDay.day;
            startMonth = this.selectedDay.month;
            startYear = this.selectedDay.year;
        }

        // Views are recycled, so reuse is called on the view before it receives this position's
        // params.
        simpleMonthView.reuse();

        if (months > 0) {
            drawingParams.put("limit_days", days);
            // With a start date, enable_next is 0 when that date lies before the selected day's
            // date and 1 otherwise; without one, the enableNext flag decides.
            if (mApplyStartDate != 0){
                if (mApplyStartDate < selectedDay.getDate().getTime()){
                    drawingParams.put("enable_next", 0);
                }else{
                    drawingParams.put("enable_next", 1);
                }
            }else{
                drawingParams.put("enable_next", enableNext?1:0);
            }
        }

        drawingParams.put("selected_begin_year", startYear);
        drawingParams.put("selected_begin_month", startMonth);
        drawingParams.put("selected_begin_day", startDay);

        drawingParams.put("year", year);
        drawingParams.put("month", month);
        // The week start follows the calendar's locale setting.
        drawingParams.put("week_start", calendar.getFirstDayOfWeek());

        simpleMonthView.setMonthParams(drawingParams);
        simpleMonthView.invalidate();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_choose_booking_date, parent, false);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_choose_date);

        // Each month view gets the styled attributes and the apply range, and reports taps back to
        // this adapter.
        SimpleMonthView simpleMonthView = new SimpleMonthView(mContext, typedArray, mApplyStartDate, mApplyyEndtDate);
        simpleMonthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        simpleMonthView.setPadding(
                mContext.getResources().getDimensionPixelOffset(R.dimen.comment_margin_16),
                0,
                mContext.getResources().getDimensionPixelOffset(R.dimen.comment_margin_16),
                0
        );
        simpleMonthView.setClickable(true);
        simpleMonthView.setOnDayClickListener(this);
        // The tag must be set before the ViewHolder is built, because the holder finds the month
        // view with findViewWithTag on this class.
        simpleMonthView.setTag(SimpleMonthView.class);

        layout.addView(simpleMonthView);

        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleMonthView simpleMonthView;
        private TextView monthTitle;

        public ViewHolder(View v) {
            super(v);
            monthTitle = (TextView) v.findViewById(R.id.tv_choose_date_title);
            // Depends on the tag set in onCreateViewHolder.
            simpleMonthView = (SimpleMonthView) v.findViewWithTag(SimpleMonthView.class);
        }
    }
}
