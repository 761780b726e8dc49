/*
 * Draws a bar chart of account entries, one column per entry, spaced evenly across the width. Each
 * column's height is proportional to its amount against the largest amount, and day-of-month and
 * weekday labels run along the top. onMeasure stores the view size, which onDraw and the hit tests
 * read, and onDraw records each column's rectangle in itemRect. A touch-down in the top 40% band
 * selects the entry under the finger, which recolours that column on the next draw. A touch-up
 * reports a title or column click to the listener, depending on which band it lands in.
 */
package com.obdevo.chailv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class SimpleColumnChart extends View {

    /**
     * Indexed with Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7
     * for Saturday.
     */
    private final String [] weeks = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    private final int [] colors = new int[]{
            0xff56abe4,//0 蓝
            0xfff39800,//1 橙
            0x26000000,//2 灰
            0xff808080,//3 深灰
            };

    private int height, width;//视图高度，宽度
    private Context context;
    private Paint paint;//画笔
    private TextPaint textPaint;//文本画笔
    private Calendar calendar;//日期工具
    /**
     * Keyed by entry index; an index with no key draws as unselected.
     */
    private SparseBooleanArray selectStates;//选中状态
    /**
     * Refilled on every draw with the rectangle of each column, keyed by entry index.
     */
    private SparseArray<RectF> itemRect;//柱子的坐标
    private float density;//显示密度
    private float defaultFontHeight;//默认字体高度

    private float axisPaddingLeft = 19;//左边距
    private float axisPaddingRight = 19;//右边距
    private float axisPaddingBottom = 23;//底部高度
    private float axisPaddingTop = 27;//顶部高度
    private float radius = 4;//半径
    private float columnRadius = 2;//柱子圆角
    private float columnWidth = 5;//柱子宽度
    /**
     * Floor on the height ratio, so an amount below 10% of the maximum still draws a column at 10%
     * of the usable height.
     */
    private float scale = 0.1f;//柱子高度的最小比例

    private OnItemClickListener onItemClickListener;//点击事件

    private @ColorInt int unSelectedColor = colors[0];//未选中时颜色
    private @ColorInt int selectedColor = colors[1];//选中时颜色
    private @ColorInt int backgroundColor = colors[2];//背景颜色
    private @ColorInt int textColor = colors[3];//文本颜色

    private ArrayList<AccountBean> accountBeans;//数据

    public SimpleColumnChart(Context context, ArrayList<AccountBean> accountBeans) {
        super(context);
        // init runs while the list field is still null, so it builds the default seven-slot
        // selection with index 6 selected; the given list is stored afterwards without sorting.
        init(context);
        this.accountBeans = accountBeans;
    }

    public SimpleColumnChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // Sizes given in dp are turned into pixels once here; calling init a second time would
        // scale them again.
        columnRadius *= density;
        columnWidth *= density;
        radius *= density;
        axisPaddingLeft *= density;
        axisPaddingRight *= density;
        axisPaddingBottom *= density;

        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(10 * density);//设置文本字体大小
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height of the 10dp text, rounded up; onDraw stacks the two label rows by it.
        defaultFontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        //设置默认时区
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        if (accountBeans == null) {
            accountBeans = new ArrayList<>();
            selectStates = new SparseBooleanArray();
            //构造默认设置
            selectStates.put(0, false);
            selectStates.put(1, false);
            selectStates.put(2, false);
            selectStates.put(3, false);
            selectStates.put(4, false);
            selectStates.put(5, false);
            selectStates.put(6, true);

            itemRect = new SparseArray<>();
        } else {
            selectStates = new SparseBooleanArray(accountBeans.size());
            itemRect = new SparseArray<>(accountBeans.size());
        }

    }

    public void setSelected(int position) {
        // Does nothing without a listener or a list, and ignores positions past the end; the
        // redraw happens through selectItem.
        if (onItemClickListener != null && accountBeans != null) {
            if (position > accountBeans.size() - 1) {
                return;
            }
            selectItem(position);
        }
    }

    /**
     * 选择
     *
     * @param position
     */
    private void selectItem(int position) {
        // -1 is what a missed hit test returns, so in that case the current selection is kept.
        if (position != -1) {
            // Keys 0..size-1 are rewritten, then the chosen position is stored as selected even if
            // it lies outside that range.
            if (selectStates.size() != 0) {
                for (int i = 0; i < selectStates.size(); i++) {
                    selectStates.put(i, position == i);
                }
                selectStates.put(position, true);
            } else {
                selectStates.put(position, true);
            }
            // postInvalidate can be called off the UI thread; it schedules onDraw, which reads
            // selectStates to pick each column's colour.
            postInvalidate();
        }
    }

    /**
     * 设置标题选中
     *
     * @param x
     * @param y
     */
    private void setSelected(float x, float y) {
        int position = clickOnTitle(x, y);
        selectItem(position);
    }

    /**
     * 点击在哪个标题上
     *
     * @param x
     * @param y
     * @return 所在的日期的下标
     */
    private int clickOnTitle(float x, float y) {
        int position = -1;
        if (accountBeans != null && accountBeans.size() > 0) {
            // width is an int, so the division truncates before the float conversion: 360 px over
            // 7 entries gives bands of 51 px, and x values past 357 match no band.
            float columnWidth = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                // Only the top 40% of the height counts as the title area, the same band that
                // onTouchEvent uses for title clicks.
                if (i * columnWidth < x && x < (i + 1) * columnWidth && 0 < y && y < height * 0.4) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 点击在哪根柱子上
     *
     * @param x
     * @param y
     * @return
     */
    private int clickOnColumn(float x, float y) {
        int position = -1;
        if (accountBeans != null && accountBeans.size() > 0) {
            float columnWidth = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                if (i * columnWidth < x && columnWidth < (i + 1) * columnWidth && height * 0.4 < y && y < height) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 点击在哪个柱子的坐标区域上(四周各放宽12)
     *
     * @param x
     * @param y
     * @return 柱子的下标
     */
    private int clickOnItem(float x, float y) {
        int position = -1;
        // Each stored rectangle is widened by 12 px on every side, and the first hit in key order
        // wins.
        if (itemRect.size() != 0) {
            for (int i = 0; i < itemRect.size(); i++) {
                RectF rectF = itemRect.get(itemRect.keyAt(i));
                if (rectF.left - 12 <= x && x <= rectF.right + 12 && rectF.top - 12 <= y && y <= 12 + rectF.bottom) {
                    position = itemRect.keyAt(i);
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 获取被点击的日期
     *
     * @param x
     * @return
     */
    private int getItemPosition(float x) {
        int position = -1;
        if (accountBeans != null && accountBeans.size() > 0) {
            float columnWidth = width / accountBeans.size();
            for (int i = 0; i < accountBeans.size(); i++) {
                // Both comparisons are strict, so an x exactly on a band edge, such as 51 with 51
                // px bands, returns -1.
                if (i * columnWidth < x && x < (i + 1) * columnWidth) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {

        /**
         * 点击标题(日期)
         *
         * @param position
         * @param date     时间戳
         */
        void onTitleClick(int position, long date);

        /**
         * 点击柱子
         *
         * @param position
         * @param date
         */
        void onColumnClick(int position, long date);

    }

    public ArrayList<AccountBean> getAccountBeens() {
        return accountBeans;
    }


    /**
     * 设置点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }


    /**
     * 设置数据源
     *
     * @param accountBeans
     */
    public void setAccountBeen(ArrayList<AccountBean> accountBeans) {
        // Sorts the caller's list in place by AccountBean's natural order, then stores it; the
        // fresh selection array leaves nothing highlighted.
        if (accountBeans != null) Collections.sort(accountBeans);
        this.accountBeans = accountBeans;
        selectStates = new SparseBooleanArray(accountBeans == null ? 0 : accountBeans.size());
        itemRect = new SparseArray<>(accountBeans == null ? 0 : accountBeans.size());
        postInvalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画出横线
        //画背景
        paint.setColor(backgroundColor);

        // A 3 px strip in the background colour spanning the full width; its bottom edge is the
        // axis at height minus the bottom padding.
        canvas.drawRect(0.0f, height - axisPaddingBottom - 3, width, height - axisPaddingBottom, paint);
        if (accountBeans != null && accountBeans.size() > 0) {
            float x = 0 + axisPaddingLeft;
            // Example: with width 360 and density 2, the paddings are 38 px each, so 7 entries are
            // spaced (360 - 38 - 38) / 6 ≈ 47.3 px apart, and entry 3 is centred at 180.
            float axisRealHeight = height - axisPaddingBottom;
            // Columns are centred on evenly spaced points from the left to the right padding. With
            // one entry the spacing is 0, so column 0 sits at x.
            float columnWidth = accountBeans.size() > 1 ? (width - axisPaddingRight - x) / (accountBeans.size() - 1) : 0;

            //柱子可达到的最高点
            float y = (axisRealHeight / 2);

            //最大数
            double maxMoney = 0;
            for (AccountBean account : accountBeans) {
                // Keeps the largest amount seen; a later equal amount simply replaces it.
                if (maxMoney == 0 || !(maxMoney > account.getMoney())) {
                    maxMoney = account.getMoney();
                }
            }

            //根据账单数量,横向平衡分布:累加
            for (int i = 0; i < accountBeans.size(); i++) {
                //颜色设置
                int currentColor = selectStates.get(i, false) ? selectedColor : unSelectedColor;
                paint.setColor(currentColor);

                //X轴坐标:当前中心点
                float currentX = x + i * columnWidth;
                //绘制矩形
                double money = accountBeans.get(i).getMoney();
                double v = money / maxMoney;
                //0的容错线
                if (v < scale) {
                    v = scale;
                }
                float w = this.columnWidth;//柱子宽度

                float l = currentX - w / 2;//左
                // The tallest column reaches y, half the axis height. For an axisRealHeight of
                // 154, y is 77, and an amount of 50 against a maximum of 200 gives v = 0.25, so t
                // = 77 + 0.75 × 77 = 134.75.
                float t = (float) (y + (1 - v) * (axisRealHeight - y));//上
                float b = axisRealHeight;//下

                // Zero amounts get a hollow circle on the axis instead of a column; each branch
                // sets the paint style itself because the same Paint is reused for every entry.
                RectF rectF;
                //当前费用为零
                if (accountBeans.get(i).getMoney() == 0) {
                    //画空心圆
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    canvas.drawCircle(currentX, axisRealHeight, radius, paint);
                    // The stored hit area for a zero entry is a column-width square that starts at
                    // the circle's centre and straddles the axis.
                    rectF = new RectF(currentX, b - w / 2, currentX + w, b + w / 2);
                } else {
                    //费用不为零,画实心柱子
                    paint.setStyle(Paint.Style.FILL);
                    //绘制柱体  left,top,right,bottom
                    rectF = new RectF(l, t, currentX + w / 2, b);
                    canvas.drawRoundRect(rectF, columnRadius, columnRadius, paint);
                }
                //保存当前下标对应的坐标区域
                itemRect.put(i, rectF);

                //刻度尺
                //当前绘制的文本(日期)
                calendar.setTimeInMillis(accountBeans.get(i).getCreateDate());
                // The labels sit near the top, inside the title band: the day number's baseline is
                // one font height plus 9dp down, and the weekday's is one font height plus 7dp
                // below that.
                String month = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String week = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                textPaint.setColor(textColor);
                //文本长度
                int monthLength = textPaint.getTextWidths(month, new float[2]);
                // getTextWidths returns a character count here, so a two-character string shifts
                // by 1 px; with centred alignment the label lands close to the column centre.
                canvas.drawText(month, l - monthLength / 2 + w / 2, defaultFontHeight + 9 * density, textPaint);
                //文本长度
                int weekLength = textPaint.getTextWidths(week, new float[2]);
                canvas.drawText(week, l - weekLength / 2 + w / 2, defaultFontHeight + 9 * density + defaultFontHeight + 7 * density, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize, with the spec size as its fallback, yields that size in every measure
        // mode, so width and height are exactly the sizes offered by the parent.
        width = getDefaultSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        height = getDefaultSize(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN: {
                //文本框设置选中状态
                setSelected(event.getX(), event.getY());
                // Claiming the down event is what makes the view receive the matching ACTION_UP.
                return true;
            }

            //抬起:点击事件
            case MotionEvent.ACTION_UP: {
                // The entry is picked from x alone; y then decides between a title click in the
                // top 40% and a column click below it, and a y of exactly 0.4 × height reports
                // neither.
                int position = getItemPosition(event.getX());
                if (onItemClickListener != null && position != -1) {
                    //获取当前位置
                    float y = event.getY();
                    //如果是点击了文本区域
                    if (0 < y && y < height * 0.4) {
                        onItemClickListener.onTitleClick(position, accountBeans.get(position).getCreateDate());
                    }
                    //点击了绘图区域:
                    else if (0.4 * height < y && y < height) {
                        onItemClickListener.onColumnClick(position, accountBeans.get(position).getCreateDate());
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
