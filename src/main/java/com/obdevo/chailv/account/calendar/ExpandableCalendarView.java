/*
 * Draws a tappable calendar of a month (six rows of seven cells) or one week, with a title row, a
 * weekday header starting on Monday and a money amount under each day that has an entry. initData
 * builds the cell list around the selected date, and setSelected reruns it. onDraw draws the
 * title, then the header, then the cells. Each step sets a height that the next one uses to place
 * its rows. drawCell stores each cell's rectangle, and judgeClick tests touches against those
 * rectangles and the title bounds. The single Calendar field is reused as scratch space by
 * initData, drawCell and drawTitle.
 */
package com.obdevo.chailv.account.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.AccountBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Layout is computed during drawing rather than in onMeasure, so hit areas exist only after the
 * first onDraw.
 */
public class ExpandableCalendarView extends View {
    //模式-月
    public static final int MODE_MONTH = 0;
    //模式-周
    public static final int MODE_WEEK = 1;
    public static final int DEFAULT_BACKGROUND = Color.WHITE;
    //标题、日期
    public static final int DEFAULT_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    //钱数
    public static final int DEFAULT_MONEY_COLOR = Color.rgb(240, 94, 75);
    public static final int DEFAULT_LINE_COLOR = Color.rgb(0xf2, 0xf2, 0xf2);
    private static final String[] WEEK_TEXT = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Only read by initData, so a new mode takes effect the next time the cells are rebuilt
     * through setSelected.
     */
    private int mode = MODE_MONTH;
    /**
     * Keyed by exact epoch milliseconds, so an entry shows only if its create date equals a cell's
     * midnight timestamp to the millisecond.
     */
    private HashMap<Long, AccountBean> dateSource = new HashMap<>();
    /**
     * All displayed cells in grid order; a cell's index here is its position, with row index / 7
     * and column index % 7.
     */
    private ArrayList<Cell> cells;
    private ArrayList<AccountBean> accountBeen;
    /**
     * The same Cell objects as in cells, split by whether they fall before, inside or after the
     * selected month.
     */
    private ArrayList<Cell> lastCells, currentCells, nextCells;
    /**
     * Shared scratch calendar; every user calls setTime first, so no state carries over between
     * calls.
     */
    private Calendar calendar;
    private Paint datePaint, linePaint, backgroundPaint, titlePaint, weekPaint, moneyPaint;
    private float width;
    private float height;
    private float cellHeight;
    private float titleHeight;
    private float weekHeight;
    private RectF titleRect;
    private Date selected;
    private Date current;
    private float density;
    private OnCalendarClickListener listener;
    private Bitmap arrow, arrowRotated;
    private boolean titleReverse = false;

    public ExpandableCalendarView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        //获取屏幕密度
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes below are in dp and are multiplied by this factor to get pixels.
        density = metrics.density;

        //初始化日历
        calendar = Calendar.getInstance();
        //默认当前日期
        current = new Date();
        selected = new Date();

        datePaint = new Paint();
        datePaint.setColor(DEFAULT_TEXT_COLOR);
        datePaint.setTextSize(15 * density);
        moneyPaint = new Paint();
        moneyPaint.setColor(DEFAULT_MONEY_COLOR);
        moneyPaint.setTextSize(10 * density);
        titlePaint = new Paint();
        titlePaint.setColor(DEFAULT_TEXT_COLOR);
        titlePaint.setTextSize(18 * density);
        weekPaint = new Paint();
        weekPaint.setColor(DEFAULT_TEXT_COLOR);
        weekPaint.setTextSize(14 * density);
        linePaint = new Paint();
        linePaint.setColor(DEFAULT_LINE_COLOR);
        cellHeight = 42 * density;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(DEFAULT_BACKGROUND);

        initData();

        // The rotated copy is drawn when titleReverse is set, giving the title arrow two states.
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        arrow = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_right));
        arrowRotated = Bitmap.createBitmap(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), matrix, false);
    }

    /**
     * Rebuilds every cell list from selected and mode, and refilters accountBeen against
     * dateSource.
     */
    private void initData() {
        cells = new ArrayList<>();
        lastCells = new ArrayList<>();
        currentCells = new ArrayList<>();
        nextCells = new ArrayList<>();
        calendar.setTime(selected);
        //设置为当前月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Clearing the time fields makes firstDay local midnight, which the dateSource keys must
        // match.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //当天是周几
        int lastCount = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2; mapping Sunday to 8 makes the later minus 2
        // a Monday-first offset, e.g. a Wednesday (4) leaves 2 leading cells and a Sunday leaves
        // 6.
        lastCount = lastCount == Calendar.SUNDAY ? 8 : lastCount;
        //当月第一天的timestamp
        long firstDay = calendar.getTimeInMillis();
        // In week mode day stays 1, so only the first of the month counts as a current cell and
        // the row is the week that contains it.
        int day = 1;
        int nextCount = 0;
        //月模式
        if (mode == MODE_MONTH) {
            //使用6行 即42个单元
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: a 31-day month starting on Wednesday gives 2 leading cells, 42 - 31 - 2 = 9
            // trailing cells, 42 in all.
            nextCount = 42 - day;
        } else {//星期模式
            // 1*7 7个单元
            nextCount = 7 - 1;
        }

        //上月的单元 减去了当前星期模式的偏移 从1开始
        lastCount -= 2;
        //下月的单元 在这基础上减去偏移
        nextCount -= lastCount;

        //添加上月单位
        if (lastCount != 0) {
            // Leading cells run oldest first, from lastCount days before firstDay up to the day
            // before it.
            for (int i = 1; i < lastCount + 1; i++) {
                // Only previous-month cells get type -1; current and next-month cells keep the
                // default 0.
                Cell cell = new Cell(new Date(firstDay - (lastCount - i + 1) * 24 * 60 * 60 * 1000L), -1);
                cells.add(cell);
                lastCells.add(cell);
            }
        }
        //添加当前月单位
        for (int i = 1; i < day + 1; i++) {
            // Dates are built by adding whole 24-hour spans of milliseconds to firstDay.
            Cell cell = new Cell(new Date(firstDay + (i - 1) * 24 * 60 * 60 * 1000L));
            cells.add(cell);
            currentCells.add(cell);
        }
        //添加下月单位
        if (nextCount != 0) {
            for (int i = 1; i < nextCount + 1; i++) {
                // Trailing cells continue the count right after the last current cell, at offset
                // day + i - 1.
                Cell cell = new Cell(new Date(firstDay + (day + i - 1) * 24 * 60 * 60 * 1000L));
                cells.add(cell);
                nextCells.add(cell);
            }
        }

        // The filtered list is rebuilt only here, so entries added later through setAccountBeen
        // appear in it after the next setSelected.
        accountBeen = new ArrayList<>();
        if (dateSource.size() > 0) {
            for (Cell cell : cells) {
                if (dateSource.containsKey(cell.date.getTime()))
                    accountBeen.add(dateSource.get(cell.date.getTime()));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both the width and height are taken from the spec sizes; width is what places the
        // columns.
        this.width = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        this.height = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制标题
        drawTitle(canvas);
        //绘制星期
        drawWeek(canvas);
        //绘制日期
        drawCell(canvas);
    }

    /**
     * Needs titleHeight and weekHeight from drawTitle and drawWeek in the same pass.
     */
    private void drawCell(Canvas canvas) {
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            int row = i / 7;
            int col = i % 7 + 1;
            float cellWidth = width / 7;
            float left = cellWidth * (col - 1);
            // Rows start below the title and the weekday header.
            float top = row * cellHeight + titleHeight + weekHeight;
            float right = left + cellWidth;
            float bottom = top + cellHeight;
            //画分隔线
            canvas.drawRect(0, bottom - 1 * density, width, bottom, linePaint);

            // Saved on the cell so judgeClick can hit-test it; a new rectangle is stored on every
            // draw.
            RectF rectF = new RectF(left, top, right, bottom);
            cells.get(i).rect = rectF;

            calendar.setTime(cells.get(i).date);

            //日期
            String dayText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            float dayTextWidth = getTextWidth(datePaint, dayText);
            float dayTextHeight = getTextHeight(datePaint);
            // Equals left + (cellWidth - textWidth) / 2, centering the number; e.g. a 100 px cell
            // and 20 px text in column 1 give 100 - 60 = 40.
            float dayTextLeft = col * cellWidth - (cellWidth + dayTextWidth) / 2;
            float dayTextRight = dayTextLeft + (cellWidth + dayTextWidth) / 2;
            // Puts the baseline one text height plus 7 dp below the cell top.
            float dayTextBottom = bottom - cellHeight + dayTextHeight + 7 * density;
            float dayTextTop = dayTextBottom - dayTextHeight;
            //判断是否在同一个月
            if (!inSameMonth(cell.date.getTime())) {
                // A shaded inset box marks cells whose month differs from the selected date's
                // month.
                canvas.drawRect(left + 1 * density, top + 2 * density, right - 1 * density, bottom - 2 * density, linePaint);
            }
            //钱数
            if (dateSource.containsKey(cell.date.getTime())) {
                AccountBean accountBean = dateSource.get(cell.date.getTime());
                // A zero amount draws nothing, even when an entry exists.
                if (accountBean.getMoney() != 0) {
                    // Pattern ##0.## keeps up to two decimals and drops trailing zeros, so 12.50
                    // becomes 12.5 and 3.0 becomes 3.
                    String moneyText = moneyFormat(accountBean.getMoney());
                    float heightDistance = 4 * density + getTextHeight(datePaint);//日期字体与钱数字体的距离
                    float moneyTextWidth = getTextWidth(moneyPaint, moneyText);
                    float moneyTextHeight = getTextHeight(moneyPaint);
                    float moneyTextLeft = left + (cellWidth - moneyTextWidth) / 2;
                    float moneyTextRight = moneyTextLeft + moneyTextWidth;
                    // Places the money baseline one date-text height plus 4 dp below the date
                    // line.
                    float moneyTextBottom = top + moneyTextHeight + 7 * density + heightDistance;//随着日期字体的调整而调整
                    canvas.drawText(moneyText, moneyTextLeft, moneyTextBottom, moneyPaint);
                }
            }
            canvas.drawText(dayText, dayTextLeft, dayTextBottom, datePaint);
            //选中的日期
            if (isSameDay(cell.date, selected)) {
                //选中线
                datePaint.setColor(Color.rgb(0x56, 0xab, 0xe4));
                //选中顶部3dp的线
                canvas.drawRect(left, top, right, top + 3 * density, datePaint);
                //边框
                datePaint.setStyle(Paint.Style.STROKE);
                // datePaint is shared, so the stroke style and highlight color are reset right
                // after so the next cell's number draws normally.
                canvas.drawRect(rectF, datePaint);
                datePaint.setStyle(Paint.Style.FILL);
                datePaint.setColor(DEFAULT_TEXT_COLOR);
            } else {
                datePaint.setColor(DEFAULT_TEXT_COLOR);
            }
        }
    }

    /**
     * Compares only the month field against selected; the year is not checked.
     */
    private boolean inSameMonth(long time) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(selected);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time);
        return calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Year plus day-of-year comparison ignores the time of day.
     */
    private boolean isSameDay(Date a, Date b) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(a);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(b);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    private void drawWeek(Canvas canvas) {
        // Fixed here during drawing and read by drawCell for row placement.
        weekHeight = getTextHeight(weekPaint) + 21 * density;//标题上的字体距离与标题的距离
        float weekWidth = width / 7;
        for (int i = 1; i < 8; i++) {
            float textWidth = getTextWidth(weekPaint, WEEK_TEXT[i - 1]);
            // Same centering formula as the day numbers; the baseline sits half a title height
            // below the header's upper bound.
            canvas.drawText(WEEK_TEXT[i - 1], i * weekWidth - (weekWidth + textWidth) / 2, titleHeight / 2 + weekHeight, weekPaint);
        }
        //画分隔线
        canvas.drawRect(0, titleHeight + weekHeight - 1 * density, width, titleHeight + weekHeight, linePaint);
    }

    private void drawTitle(Canvas canvas) {
        calendar.setTime(selected);
        // Calendar.MONTH is zero-based, hence the plus one.
        String titleText = String.format(Locale.getDefault(), "%d年%d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        float titleWidth = getTextWidth(titlePaint, titleText);
        titleHeight = getTextHeight(titlePaint) + 17 * density;//标题字体距离标题（此处可参考textView去理解）
        // Touch target for the title, from about one text height above the title baseline down to
        // titleHeight.
        titleRect = new RectF((width - titleWidth) / 2, titleHeight / 2 - getTextHeight(titlePaint), (width + titleWidth) / 2, titleHeight);
        canvas.drawText(titleText, (width - titleWidth) / 2, titleHeight / 2, titlePaint);
        //箭头
        if (!titleReverse)
            canvas.drawBitmap(arrow, 0, 0, titlePaint);
        else
            canvas.drawBitmap(arrowRotated, 0, 0, titlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        // Consuming ACTION_DOWN lets the view keep receiving the rest of the gesture; other
        // actions go to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                judgeClick(event.getX(), event.getY());
                consume = true;
                break;
            default:
                consume = super.onTouchEvent(event);
                break;
        }
        return consume;
    }

    /**
     * The title is tested first and returns early; it toggles the arrow state but does not call
     * invalidate, so the arrow changes on the next redraw.
     */
    private void judgeClick(float x, float y) {
        if (titleRect.left < x && x < titleRect.right && titleRect.top < y && y < titleRect.bottom) {
            if (listener != null) {
                listener.onTitleClick();
            }
            titleReverse = !titleReverse;
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            RectF rectF = cells.get(i).rect;
            // Cells not yet drawn have no rectangle and cannot be hit.
            if (rectF == null) continue;
            if (rectF.left < x && x < rectF.right && rectF.top < y && y < rectF.bottom) {
                if (listener != null) {
                    listener.onDateClick(cells.get(i).date, i);
                }
                // The listener runs before selection changes, so during the callback getSelected
                // still returns the old date and getCells the old grid.
                setSelected(cells.get(i).date);
                invalidate();
                break;
            }
        }
    }

    private String moneyFormat(double money) {
        return new DecimalFormat("##0.##").format(money);
    }

    //获取文字的矩形宽度
    private float getTextWidth(Paint paint, String text) {
        // Sums per-character advances from getTextWidths to get the full string width.
        float dis = 0;
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        for (float width : widths) {
            dis += width;
        }
        return dis;
    }

    //获取文字的矩形高度
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full line height; e.g. ascent -14 and
        // descent 4 give 18.
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * 获取显示的账单
     */
    public ArrayList<AccountBean> getAccountBeen() {
        // Returns the live list, which holds only the dateSource entries that matched a cell at
        // the last initData.
        return accountBeen;
    }

    /**
     * 设置要显示的钱数-为日历每个单元设置
     */
    public void setAccountBeen(ArrayList<AccountBean> accountBeen) {
        // Merges into dateSource; a later bean with the same create date replaces the earlier one,
        // and nothing is ever removed.
        for (AccountBean accountBean : accountBeen) {
            dateSource.put(accountBean.getCreateDate(), accountBean);
        }
        invalidate();
    }

    public void setSelected(long time) {
        setSelected(new Date(time));
    }

    public Date getSelected() {
        return selected;
    }

    /**
     * 设置当前选中的日期
     */
    public void setSelected(Date date) {
        // The date is kept as given; cells are rebuilt from it with time cleared.
        selected = date;
        // This rebuilds all cell lists around the new date and requests a redraw.
        initData();
        invalidate();
    }

    /**
     * Only redraws; cells keep the old layout until initData runs again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public OnCalendarClickListener getListener() {
        return listener;
    }

    public void setListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, replaced with a new one on every setSelected.
     */
    public ArrayList<Cell> getCells() {
        return cells;
    }

    public static class Cell {
        /**
         * Null until the cell has been drawn once; set by drawCell.
         */
        RectF rect;
        public Date date;
        public int type = 0;

        Cell(Date date) {
            this.date = date;
        }

        Cell(Date date, int type) {
            this.date = date;
            this.type = type;
        }
    }

    /**
     * position is the index into getCells at the time of the tap.
     */
    public interface OnCalendarClickListener {
        void onDateClick(Date date, int position);

        void onTitleClick();
    }
}
