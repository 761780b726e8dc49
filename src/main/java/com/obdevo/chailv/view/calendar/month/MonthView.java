/*
 * Draws a calendar grid for the month of the selected date: a weekday header row, then six rows of
 * seven cells that start at the Sunday on or before the 1st. The selected year, month and day are
 * the only state. jumpToDate replaces them, and dateAt derives every cell's date from them, so
 * drawing and hit testing share one mapping. On a touch release the position is mapped to a cell,
 * and that cell's date goes to the listener method chosen by whether it falls before, in or after
 * the shown month.
 */
package com.obdevo.chailv.view.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 月视图: 星期标题和六行日期, 前后月份的日期以浅色补齐。点击日期按它所在的月份回调
 * OnMonthClickListener. Months are 0-based as in Calendar.
 */
public class MonthView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int COLOR_SELECTED = 0xFF3DA4FF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OnMonthClickListener onMonthClickListener;
    private int selectYear;
    private int selectMonth;
    private int selectDay;

    public MonthView(Context context, OnMonthClickListener onMonthClickListener) {
        super(context);
        this.onMonthClickListener = onMonthClickListener;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        // Today is selected at first, so the first draw shows the current month.
        Calendar today = Calendar.getInstance();
        selectYear = today.get(Calendar.YEAR);
        selectMonth = today.get(Calendar.MONTH);
        selectDay = today.get(Calendar.DATE);
    }

    /**
     * Shows the month of the date with that day selected.
     */
    public void jumpToDate(int year, int month, int day) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        invalidate();
    }

    /**
     * The date in a cell of the grid (0 to 41), counted from the Sunday before the 1st.
     */
    private Calendar dateAt(int index) {
        Calendar c = Calendar.getInstance();
        // clear drops the time fields filled in by getInstance, so only the date set on the next
        // line counts.
        c.clear();
        c.set(selectYear, selectMonth, 1);
        // DAY_OF_WEEK minus SUNDAY is how many days the 1st falls after Sunday, and stepping back
        // that far gives cell 0. If the 1st is a Wednesday the lead is 3, so index 0 is three days
        // before the 1st and index 3 is the 1st. add rolls over month and year ends.
        c.add(Calendar.DATE, index - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c;
    }

    private float rowHeight() {
        // The height is split into seven equal rows: one for the weekday header and six for dates.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) (ROWS + 1);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float rh = rowHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this offset moves the baseline down by half the glyph height and
        // centres the text on the cell centre.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        paint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK[col], getPaddingLeft() + cw * col + cw / 2, getPaddingTop() + rh / 2 + textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        for (int index = 0; index < ROWS * 7; index++) {
            Calendar date = dateAt(index);
            float cx = getPaddingLeft() + cw * (index % 7) + cw / 2;
            // index / 7 + 1 skips the header row, so index 9 lands in column 2 of the second row
            // of dates.
            float cy = getPaddingTop() + rh * (index / 7 + 1) + rh / 2;
            int day = date.get(Calendar.DATE);
            // Comparing only the month is enough, because the 42 cells touch at most three
            // consecutive months and those never share a month number.
            boolean thisMonth = date.get(Calendar.MONTH) == selectMonth;
            // Order of precedence: the selected day gets a filled circle and white text, days of
            // other months light grey, today blue text, and all others black.
            if (thisMonth && day == selectDay) {
                paint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.42f, paint);
                paint.setColor(Color.WHITE);
            } else if (!thisMonth) {
                paint.setColor(Color.LTGRAY);
            } else if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                paint.setColor(COLOR_SELECTED);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Subtracting one removes the header row, so a touch on the header gives row -1 and
            // fails the bounds check below.
            int row = (int) ((event.getY() - getPaddingTop()) / rowHeight()) - 1;
            int col = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            if (row >= 0 && row < ROWS && col >= 0 && col < 7) {
                performClick();
                Calendar date = dateAt(row * 7 + col);
                int year = date.get(Calendar.YEAR);
                int month = date.get(Calendar.MONTH);
                int day = date.get(Calendar.DATE);
                // diff counts whole months between the tapped date and the shown month, even
                // across a year boundary. A 31 December cell seen from January gives (-1)*12 + 11
                // - 0 = -1, which goes to onClickLastMonth.
                int diff = (year - selectYear) * 12 + month - selectMonth;
                if (diff < 0) {
                    onMonthClickListener.onClickLastMonth(year, month, day);
                } else if (diff > 0) {
                    onMonthClickListener.onClickNextMonth(year, month, day);
                } else {
                    onMonthClickListener.onClickThisMonth(year, month, day);
                }
            }
        }
        // Every event is consumed, so the view keeps getting the gesture through to ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
