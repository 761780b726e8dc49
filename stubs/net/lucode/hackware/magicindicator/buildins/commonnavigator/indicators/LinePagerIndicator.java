/*
 * Stand-in for MagicIndicator's line indicator (indicator library, not served): a view that draws
 * a rounded line under the current tab and slides it while the pager scrolls. mode 0 spans the
 * tab, 1 its content, any other a fixed lineWidth centred on the tab.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * xOffset and yOffset have getters but no setters here, so both stay 0: the line runs to the tab's
 * or content's edges and sits at the bottom of the view. MagicIndicator's line indicator provides
 * setXOffset and setYOffset.
 */
public class LinePagerIndicator extends View implements c_2 {
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private List<a_2> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) return;
        if (colors != null && !colors.isEmpty()) {
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(net.lucode.hackware.magicindicator.d.a_2.a(positionOffset, current, next));
        }
        a_2 current = net.lucode.hackware.magicindicator.a_2.a(positions, position);
        a_2 next = net.lucode.hackware.magicindicator.a_2.a(positions, position + 1);
        float left, nextLeft, right, nextRight;
        if (mode == 0) {
            left = current.a + xOffset;
            nextLeft = next.a + xOffset;
            right = current.c - xOffset;
            nextRight = next.c - xOffset;
        } else if (mode == 1) {
            left = current.e + xOffset;
            nextLeft = next.e + xOffset;
            right = current.g - xOffset;
            nextRight = next.g - xOffset;
        } else {
            left = current.a + (current.b() - lineWidth) / 2;
            nextLeft = next.a + (next.b() - lineWidth) / 2;
            right = current.a + (current.b() + lineWidth) / 2;
            nextRight = next.a + (next.b() + lineWidth) / 2;
        }
        lineRect.left = left + (nextLeft - left) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right + (nextRight - right) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<a_2> dataList) {
        positions = dataList;
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }
    public float getXOffset() { return xOffset; }
    public float getYOffset() { return yOffset; }
    public Interpolator getStartInterpolator() { return startInterpolator; }
    public void setStartInterpolator(Interpolator interpolator) { this.startInterpolator = interpolator; }
    public Interpolator getEndInterpolator() { return endInterpolator; }
    public void setEndInterpolator(Interpolator interpolator) { this.endInterpolator = interpolator; }
    public List<Integer> getColors() { return colors; }
    public void setColors(Integer... colors) { this.colors = Arrays.asList(colors); }
}
