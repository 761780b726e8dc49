package com.obdevo.chailv.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历:显示一个月的日期,点击选择某天;setSelectMore(true)时依次点击两天选择一个日期范围
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    public interface OnItemClickListener {
        /**
         * @param selectedStartDate 选中的开始日期
         * @param selectedEndDate   选中的结束日期,范围未选完时为null
         * @param downDate          本次点击的日期
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * First day of the month shown.
     */
    private final Calendar month = Calendar.getInstance();
    private Date selectedStartDate;
    private Date selectedEndDate;
    private boolean selectMore;
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        selectedStartDate = today.getTime();
        selectedEndDate = today.getTime();
        month.setTime(today.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 是否可以选择一个范围,false为单选
     */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 当前显示的年月,如"2017-5"
     */
    public String getYearAndmonth() {
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
    }

    /**
     * 上一月
     */
    public String clickLeftMonth() {
        month.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    /**
     * 下一月
     */
    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    /**
     * 选中日期(开始日期)的毫秒数
     */
    public long getSelectTime() {
        return selectedStartDate.getTime();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Square cells, plus one row for the weekday names.
        int height = width / 7 * (ROWS + 1);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / (float) (ROWS + 1);
    }

    /**
     * Date shown in the cell, which may belong to the previous or next month.
     */
    private Calendar dateAt(int row, int col) {
        Calendar c = (Calendar) month.clone();
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, row * 7 + col - offset);
        return c;
    }

    private boolean isSelected(Date date) {
        if (selectedStartDate == null) {
            return false;
        }
        if (selectedEndDate == null) {
            return date.equals(selectedStartDate);
        }
        return !date.before(selectedStartDate) && !date.after(selectedEndDate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        paint.setTextSize(ch * 0.35f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        paint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK[col], cw * col + cw / 2, ch / 2 + textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        clearTime(today);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 7; col++) {
                Calendar c = dateAt(row, col);
                float cx = cw * col + cw / 2;
                float cy = ch * (row + 1) + ch / 2;
                boolean inMonth = c.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                if (isSelected(c.getTime())) {
                    paint.setColor(0xFF3F8EF5);
                    canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, paint);
                    paint.setColor(Color.WHITE);
                } else if (c.getTime().equals(today.getTime())) {
                    paint.setColor(0xFF3F8EF5);
                } else {
                    paint.setColor(inMonth ? Color.BLACK : Color.LTGRAY);
                }
                canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < cellWidth() / 2 && Math.abs(event.getY() - downY) < cellHeight() / 2) {
                    int row = (int) (event.getY() / cellHeight()) - 1;
                    int col = (int) (event.getX() / cellWidth());
                    if (row >= 0 && row < ROWS && col >= 0 && col < 7) {
                        performClick();
                        onDateClick(dateAt(row, col).getTime());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onDateClick(Date downDate) {
        if (!selectMore) {
            selectedStartDate = downDate;
            selectedEndDate = downDate;
        } else if (selectedEndDate != null || selectedStartDate == null) {
            // A new range starts with this day.
            selectedStartDate = downDate;
            selectedEndDate = null;
        } else if (downDate.before(selectedStartDate)) {
            selectedEndDate = selectedStartDate;
            selectedStartDate = downDate;
        } else {
            selectedEndDate = downDate;
        }
        invalidate();
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
    }
}
