/*
 * Shows a scrolling, month-by-month calendar for picking a check-in and check-out day. Each
 * adapter position is one MonthView for firstMonth plus that many months. A MonthView draws a
 * title row, a weekday row and a Sunday-first grid, and sends taps on today or later days to
 * onDayClick. onDayClick alternates between setting check-in and completing the range; when a
 * range is complete it hands the listener a SelectDateInfo with the stored count and type. All day
 * values (startDate, endDate, firstMonth and each cell's time) are local-midnight milliseconds, so
 * cells are matched to the selection with plain equality. initDate seeds the selection and decides
 * how many months to show from an optional Apply.
 */
package com.obdevo.chailv.view.rangedate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.view.rangedate.listener.OnFinishSelectListener;
import com.obdevo.chailv.view.rangedate.model.RoomType;
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;
import com.obdevo.chailv.view.rangedate.model.SelectDateType;

import java.util.Calendar;

/**
 * 入住离店日期选择:按月纵向排列的日历,先点入住日再点离店日,选好后回调OnFinishSelectListener。
 * 今天之前的日期不可选
 */
public class RangeDateView extends RecyclerView {

    /**
     * The number of months listed when there is no Apply, or when its end is not after the first
     * shown month.
     */
    private static final int DEFAULT_MONTHS = 6;
    /**
     * ARGB colours: a solid fill for the check-in and check-out cells, and the same blue at a low
     * alpha for the days between them.
     */
    private static final int COLOR_SELECTED = 0xFF3DA4FF;
    private static final int COLOR_RANGE = 0x333DA4FF;

    /**
     * Day 1 of the first listed month at local midnight; onBindViewHolder adds the adapter
     * position in months to it.
     */
    private final Calendar firstMonth = Calendar.getInstance();
    private int monthCount = DEFAULT_MONTHS;
    /**
     * Local-midnight millis of check-in; 0 means nothing is chosen yet.
     */
    private long startDate;
    /**
     * Local-midnight millis of check-out; 0 while only check-in is chosen, which is what
     * onDayClick tests.
     */
    private long endDate;
    /**
     * count and type are never changed by taps; they are copied from initDate into each finished
     * selection.
     */
    private int count = 1;
    private int type = RoomType.TYPE_ROOM_NORMAL.getType();
    private OnFinishSelectListener onFinishSelectListener;

    public RangeDateView(Context context) {
        this(context, null);
    }

    public RangeDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Until initDate runs, the calendar starts at the current month and shows DEFAULT_MONTHS
        // months.
        setMonthStart(System.currentTimeMillis());
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MonthAdapter());
    }

    /**
     * The time is normalised to midnight before moving to day 1, so every dayTime value derived
     * from firstMonth is also a midnight value.
     */
    private void setMonthStart(long time) {
        firstMonth.setTimeInMillis(startOfDay(time));
        firstMonth.set(Calendar.DAY_OF_MONTH, 1);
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

    /**
     * 设置初始选中的日期;有申请单时显示到申请单结束的月份
     */
    public void initDate(SelectDateType dateType, SelectDateInfo info, Apply apply) {
        // Normalising here lets onDraw match these values against cell times with ==.
        startDate = startOfDay(info.getStartDate());
        endDate = startOfDay(info.getEndDate());
        count = info.getCount();
        type = info.getType();
        // The calendar starts at the later of now and the Apply's start; with no Apply the 0 makes
        // this simply now.
        long first = Math.max(System.currentTimeMillis(), apply == null ? 0 : apply.getApplyStartDate());
        setMonthStart(first);
        monthCount = DEFAULT_MONTHS;
        // Without an Apply, or with one whose end is not after the start, the default month count
        // stays in place.
        if (apply != null && apply.getApplyEndDate() > first) {
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(apply.getApplyEndDate());
            // Counts months inclusively. Example: a first month with MONTH 10, and an Apply end in
            // the next year with MONTH 1, gives 1*12 + 1 - 10 + 1 = 4 months.
            monthCount = (end.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
                    + end.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH) + 1;
        }
        // Both the selection and the month count may have changed, so every month is rebound.
        getAdapter().notifyDataSetChanged();
    }

    public void setOnFinishSelectListener(OnFinishSelectListener onFinishSelectListener) {
        this.onFinishSelectListener = onFinishSelectListener;
    }

    /**
     * Two-tap state machine. Example: with check-in on day 10 and no check-out, tapping day 8
     * moves check-in to 8. Tapping day 12 then sets check-out and fires the listener, and a
     * further tap on day 15 starts a new check-in.
     */
    private void onDayClick(long day) {
        // A fresh check-in is taken when nothing is chosen, when a full range already exists (as
        // right after initDate), or when the tapped day is not after check-in. A one-night range
        // therefore needs two different days.
        if (startDate == 0 || endDate != 0 || day <= startDate) {
            // 重新选择入住日
            startDate = day;
            endDate = 0;
        } else {
            // Reached only when check-out is strictly after check-in.
            endDate = day;
            if (onFinishSelectListener != null) {
                onFinishSelectListener.onFinishSelect(new SelectDateInfo(startDate, endDate, count, type, startDate));
            }
        }
        // Rebinds all months, because the range can span several MonthViews.
        getAdapter().notifyDataSetChanged();
    }

    private class MonthAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MonthView view = new MonthView(parent.getContext());
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Works on a clone, so firstMonth is never shifted by binding.
            Calendar month = (Calendar) firstMonth.clone();
            month.add(Calendar.MONTH, position);
            ((MonthView) holder.itemView).setMonth(month);
        }

        @Override
        public int getItemCount() {
            return monthCount;
        }
    }

    /**
     * 一个月:标题、星期和日期
     */
    private class MonthView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Every row, including the title and weekday rows, is 44dp high.
         */
        private final int rowHeight;
        /**
         * Always day 1 of the shown month at midnight once bound, which offset() relies on.
         */
        private Calendar month = Calendar.getInstance();

        MonthView(Context context) {
            super(context);
            rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        }

        void setMonth(Calendar month) {
            this.month = month;
            // Months need 4 to 6 grid rows, so a rebound view may change height and must be
            // measured again.
            requestLayout();
            invalidate();
        }

        /**
         * The grid column of day 1, from 0 for Sunday to 6 for Saturday.
         */
        private int offset() {
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int dayCount() {
            return month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private long dayTime(int day) {
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            return c.getTimeInMillis();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Rounds (offset + days) / 7 up. Example: a 31-day month starting on Saturday gives (6
            // + 31 + 6) / 7 = 6 rows, so the view is 8 rows high.
            int rows = (offset() + dayCount() + 6) / 7;
            // One row for the title and one for the weekday names.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * (rows + 2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cw = getWidth() / 7f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The ascent is negative, so this moves the baseline down by half the glyph height,
            // centring text on the row middle.
            float textOffset = -(fm.ascent + fm.descent) / 2;
            paint.setColor(Color.BLACK);
            canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f, rowHeight / 2f + textOffset, paint);
            String[] week = {"日", "一", "二", "三", "四", "五", "六"};
            paint.setColor(Color.GRAY);
            for (int col = 0; col < 7; col++) {
                canvas.drawText(week[col], cw * col + cw / 2, rowHeight * 1.5f + textOffset, paint);
            }
            long today = startOfDay(System.currentTimeMillis());
            for (int day = 1; day <= dayCount(); day++) {
                // The cell's index in the grid; column is index % 7, and the row is index / 7
                // below the two header rows.
                int index = offset() + day - 1;
                float left = cw * (index % 7);
                float top = rowHeight * (index / 7 + 2);
                long time = dayTime(day);
                // Exact equality works because both dayTime and the selection are midnight values.
                boolean edge = time == startDate || time == endDate;
                if (edge) {
                    paint.setColor(COLOR_SELECTED);
                    canvas.drawRect(left, top, left + cw, top + rowHeight, paint);
                } else if (endDate != 0 && time > startDate && time < endDate) {
                    // In-between days are shaded only once check-out is set, and the check-in and
                    // check-out days themselves are excluded.
                    paint.setColor(COLOR_RANGE);
                    canvas.drawRect(left, top, left + cw, top + rowHeight, paint);
                }
                // Past days are still drawn, in light grey; onTouchEvent ignores taps on them.
                paint.setColor(edge ? Color.WHITE : (time < today ? Color.LTGRAY : Color.BLACK));
                String text = time == startDate ? "入住" : (time == endDate ? "离店" : String.valueOf(day));
                canvas.drawText(text, left + cw / 2, top + rowHeight / 2f + textOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // This is the inverse of onDraw's layout. Taps in the title or weekday rows give
                // -2 or -1 and are rejected below.
                int row = (int) (event.getY() / rowHeight) - 2;
                int col = (int) (event.getX() / (getWidth() / 7f));
                // Example: with offset 3, row 0 column 3 is day 1, while column 2 gives day 0 and
                // is rejected.
                int day = row * 7 + col - offset() + 1;
                if (row >= 0 && col >= 0 && col < 7 && day >= 1 && day <= dayCount()) {
                    long time = dayTime(day);
                    // Days before today's midnight cannot be chosen.
                    if (time >= startOfDay(System.currentTimeMillis())) {
                        performClick();
                        onDayClick(time);
                    }
                }
            }
            // Consuming every event, including ACTION_DOWN, is what makes the ACTION_UP arrive
            // here.
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
