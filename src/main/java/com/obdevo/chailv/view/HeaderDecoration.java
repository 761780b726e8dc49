/*
 * Draws a thin grey divider after each RecyclerView child and reserves matching space for it. The
 * constructor reads the screen density to size the line and checks the orientation. getItemOffsets
 * and onDraw then use that orientation to choose between a bottom divider and a right-hand
 * divider.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 列表元素分割线
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private Paint paint;
    /**
     * A light grey shared by every divider this decoration paints.
     */
    private int color = Color.parseColor("#E0E0E0");

    /**
     * Pixels per dp, so the line is about one dp thick; the default of 1.0 is replaced in the
     * constructor.
     */
    private float density = 1.0f;
    private int mOrientation;//分割线方向

    /**
     * Throws IllegalArgumentException for any orientation other than the two constants.
     */
    public HeaderDecoration(Context context, int orientation) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        paint = new Paint();
        paint.setColor(color);
        setOrientation(orientation);
    }

    /**
     * 在每个元素右侧绘制竖直分割线
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The vertical line runs the full height inside the parent's padding, not only the child's
        // height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line starts just past the child's right margin, inside the space that
            // getItemOffsets reserves.
            final int left = child.getRight() + params.rightMargin;
            // The cast truncates: at density 1.5, the line is 1 pixel wide.
            final int right = (int) (left + density);

            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 在每个元素下方绘制水平分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Horizontal lines span the parent's inner width, whatever each child's width is.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line begins just below the child's bottom margin, in the gap reserved below the
            // item.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = (int) (top + density);

            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 为每个元素预留分割线的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is cast the same way as the drawn line, so at density 2.0 the gap and the
        // line are both 2 pixels.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, (int) density);
        } else {
            outRect.set(0, 0, (int) (density), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 设置朝向
     */
    public void setOrientation(int orientation) {
        // Validation happens here rather than in the constructor, so later calls are checked too.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
}
