/*
 * Lays out one month as a seven-column grid under a row of weekday names, sized from the month's
 * first weekday and length, and draws each day as selected, enabled or grey. setMonthParams or
 * reuse change state and request a new layout; onMeasure, onDraw and onTouchEvent derive cells
 * from the same offset and rowHeight, so a lift maps back to the drawn cell and an enabled day is
 * reported to the listener.
 */
package com.obdevo.chailv.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.chailv.view.adapter.SimpleMonthAdapter;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 一个月的日历:显示星期和日期,点击可选的日期回调OnDayClickListener。
 * 今天之前、申请单日期范围之外、以及限制天数之后(enable_next为0时)的日期不可选
 */
public class SimpleMonthView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_SELECTED = 0xFF3DA4FF;

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView simpleMonthView, SimpleMonthAdapter.CalendarDay calendarDay);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long applyStartDate;
    private final long applyEndDate;
    private final int rowHeight;
    private OnDayClickListener onDayClickListener;

    private int year;
    private int month;
    private int weekStart = Calendar.SUNDAY;
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;
    /**
     * -1 when no limit is set.
     */
    private int limitDays = -1;
    private boolean enableNext = true;

    public SimpleMonthView(Context context, TypedArray typedArray, Long applyStartDate, Long applyEndDate) {
        super(context);
        // A null start or end date is stored as 0, which turns the date-range check in isEnabled
        // off.
        this.applyStartDate = applyStartDate == null ? 0 : applyStartDate;
        this.applyEndDate = applyEndDate == null ? 0 : applyEndDate;
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * 复用前清除上一个月的状态
     */
    public void reuse() {
        // Only selection and limits are reset; year, month and week start keep their last values.
        selectedYear = -1;
        selectedMonth = -1;
        selectedDay = -1;
        limitDays = -1;
        enableNext = true;
        requestLayout();
    }

    /**
     * year、month(0-11)、week_start,选中的selected_begin_year/month/day,
     * 可选的limit_days和enable_next
     */
    public void setMonthParams(HashMap<String, Integer> params) {
        // Missing keys keep the current year, month and week start, but clear the selection and
        // day limit and leave enable_next on.
        year = get(params, "year", year);
        month = get(params, "month", month);
        weekStart = get(params, "week_start", weekStart);
        selectedYear = get(params, "selected_begin_year", -1);
        selectedMonth = get(params, "selected_begin_month", -1);
        selectedDay = get(params, "selected_begin_day", -1);
        limitDays = get(params, "limit_days", -1);
        enableNext = get(params, "enable_next", 1) != 0;
        requestLayout();
    }

    private static int get(HashMap<String, Integer> params, String key, int def) {
        Integer value = params.get(key);
        return value == null ? def : value;
    }

    private Calendar firstDay() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so the result is midnight at the start of the 1st in
        // the default time zone.
        c.clear();
        c.set(year, month, 1);
        return c;
    }

    /**
     * Columns left empty before the 1st.
     */
    private int offset() {
        // Distance from weekStart to the 1st's weekday, wrapped into 0-6: with weekStart MONDAY
        // (2) and the 1st on a Sunday (1), (1 - 2 + 7) % 7 = 6 blank cells.
        return (firstDay().get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    private int dayCount() {
        return firstDay().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        // Ceiling of cells over 7: offset 6 and 31 days give (6 + 31 + 6) / 7 = 6 rows.
        return (offset() + dayCount() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One extra row holds the weekday header.
        int height = rowHeight * (rows() + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    private long dayStart(int day) {
        Calendar c = firstDay();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private boolean isEnabled(int day) {
        long time = dayStart(day);
        long today = startOfDay(System.currentTimeMillis());
        // Rules are checked in order: days before today, days outside the application's range,
        // then the day limit.
        if (time < today) {
            return false;
        }
        // Both bounds are compared at their start of day, so the first and last days of the range
        // stay selectable.
        if (applyStartDate != 0 && applyEndDate != 0
                && (time < startOfDay(applyStartDate) || time > startOfDay(applyEndDate))) {
            return false;
        }
        // Applies only when a limit is given and enable_next is 0; the last allowed day is today
        // plus limitDays, so 0 allows only today.
        if (limitDays >= 0 && !enableNext) {
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(today);
            last.add(Calendar.DATE, limitDays);
            return time <= last.getTimeInMillis();
        }
        return true;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        paint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            // Rotates the names so column 0 is weekStart: with MONDAY, column 0 shows the second
            // entry.
            String name = WEEK[(weekStart - Calendar.SUNDAY + col) % 7];
            canvas.drawText(name, getPaddingLeft() + cw * col + cw / 2, getPaddingTop() + rowHeight / 2f + textOffset, paint);
        }
        int offset = offset();
        for (int day = 1; day <= dayCount(); day++) {
            int index = offset + day - 1;
            float cx = getPaddingLeft() + cw * (index % 7) + cw / 2;
            // The row from index / 7 is shifted by one to leave the header row free.
            float cy = getPaddingTop() + rowHeight * (index / 7 + 1) + rowHeight / 2f;
            boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
            if (selected) {
                paint.setColor(COLOR_SELECTED);
                // Filled circle at 0.42 of the smaller cell side, with the day number drawn white
                // over it.
                canvas.drawCircle(cx, cy, Math.min(cw, rowHeight) * 0.42f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(isEnabled(day) ? Color.BLACK : Color.LTGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reverses the drawing layout: subtracting one row skips the header, and the day
            // follows from the cell index minus the blank cells; offset 3, row 0, col 5 gives day
            // 3.
            int row = (int) ((event.getY() - getPaddingTop()) / rowHeight) - 1;
            int col = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            int day = row * 7 + col - offset() + 1;
            // Header touches, blank cells before the 1st or after the last day, and disabled days
            // are ignored.
            if (row >= 0 && col >= 0 && col < 7 && day >= 1 && day <= dayCount() && isEnabled(day)) {
                performClick();
                if (onDayClickListener != null) {
                    onDayClickListener.onDayClick(this, new SimpleMonthAdapter.CalendarDay(year, month, day));
                }
            }
        }
        // Every event is consumed, including ACTION_DOWN, which is what lets this view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
