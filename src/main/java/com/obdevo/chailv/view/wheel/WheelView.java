/*
 * Draws two lines across the full width, at the top and bottom edges of the child that spans the
 * vertical center. They are drawn after the children, so they sit on top of the items.
 */
package com.obdevo.chailv.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮:TosGallery加上选中区域的上下分隔线
 */
public class WheelView extends TosGallery {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFF83CDE6);
        // The stroke is one density unit in pixels, so 3.0 on a density-3 screen gives 3 px: about
        // 1 dp on any screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Clears the flag that lets the framework skip this view's own drawing.
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int center = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Both bounds are inclusive. With a height of 300 the center is 150, so a child from
            // 120 to 180 matches, and so does one ending exactly at 150; break keeps it to the
            // first match.
            if (child.getTop() <= center && child.getBottom() >= center) {
                canvas.drawLine(0, child.getTop(), getWidth(), child.getTop(), paint);
                canvas.drawLine(0, child.getBottom(), getWidth(), child.getBottom(), paint);
                break;
            }
        }
    }
}
