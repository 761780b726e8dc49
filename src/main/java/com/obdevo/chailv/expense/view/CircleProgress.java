/*
 * Draws a circular progress ring. onMeasure stores the view's shape and a radius of half the
 * smaller side less 2 pixels. onDraw uses that shape and radius to stroke a full outer circle and
 * then an inner arc whose sweep is progress/max of a full turn. Both paints are built once in
 * initPaints, so constructing the view must come before any setter. Only setProgress asks for a
 * redraw; the other setters change state that shows at the next draw.
 */
package com.obdevo.chailv.expense.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    //start angle
    private static final int START_ANGLE = -180;
    //full sweep angle
    private static final float FULL_CIRCLE_DEGREES = 360;
    private static final int DEFAULT_SIZE = 10;
    /**
     * onMeasure stores one of these three values in orientation, and onDraw uses it to choose how
     * arcRect is sized.
     */
    private static final int ORIENTATION_LANDSCAPE = 0;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_SQUARE = 2;
    //base rectangle rectF
    private RectF arcRect;
    //progress
    private int progress = 0;
    //data threshold
    private int max = 100;
    //上下文
    private Context context;

    private String outerColor = "#CC7832";
    private String innerColor = "#CC7832";
    //The width of inner circle.
    private float innerWidth = 9;
    //The width of outer circle
    private float outerWidth = 4;
    /**
     * Each constructor creates both paints in initPaints before returning, so the color setters
     * can use them right after the view is built.
     */
    private Paint innerPaint;
    private Paint outerPaint;
    //default circle radius
    private float radius;
    private int orientation;

    public CircleProgress(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the view's resources;
     * this replaces the color parsed from outerColor.
     */
    public void setOuterColor(int resColor) {
        outerPaint.setColor(getResources().getColor(resColor));
    }

    public void setInnerColor(int resColor) {
        innerPaint.setColor(getResources().getColor(resColor));
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public void setOuterWidth(float outerWidth) {

        this.outerWidth = outerWidth;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public void setInnerWidth(float innerWidth) {
        this.innerWidth = innerWidth;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * progress is read in onDraw as a fraction of max. For example, 25 of 100 gives a 90 degree
     * arc.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }

    /**
     * init paint
     *
     * @param context
     */
    private void initPaints(Context context) {
        this.context = context;

        outerPaint = new Paint();
        outerPaint.setColor(Color.parseColor(outerColor));
        outerPaint.setAntiAlias(true);
        // STROKE style makes drawCircle and drawArc paint rings of the stroke width rather than
        // filled discs.
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerWidth);

        innerPaint = new Paint();
        innerPaint.setColor(Color.parseColor(innerColor));
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(innerWidth);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call sets the measured dimension, which onMeasure must do. The lines
        // below only derive drawing state from the spec sizes, whatever the spec mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        //相等
        if (width == height) {
            orientation = ORIENTATION_SQUARE;
        } else if (width > height) {
            orientation = ORIENTATION_LANDSCAPE;
        } else {
            orientation = ORIENTATION_PORTRAIT;
        }

        //控件适配
        radius = Math.min(width, height) / 2;
        //留出边距
        radius -= 2;
    }

    private int measureSpecSize(int measureSpec) {
        int result = -1;

        int measureSpecMode = MeasureSpec.getMode(measureSpec);
        switch (measureSpecMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(MeasureSpec.getSize(measureSpec), DEFAULT_SIZE);
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                result = MeasureSpec.getSize(measureSpec);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int l = getLeft();
        int r = getRight();
        int t = getTop();
        int b = getBottom();

        int height = canvas.getHeight();
        //circle
        canvas.drawCircle((r - l) / 2, (b - t) / 2, radius, outerPaint);
        switch (orientation) {
            case ORIENTATION_LANDSCAPE:
                // Arc bounds are inset by half the inner stroke so the stroke stays inside radius;
                // with view width 100, radius 28 and width 9 the left edge is 26.5.
                arcRect.left = ((r - l) / 2) - radius + innerWidth / 2;
                arcRect.right = ((r - l) / 2) + radius - innerWidth / 2;
                arcRect.top = innerWidth / 2;
                arcRect.bottom = (b - t) - innerWidth / 2;
                break;
            case ORIENTATION_PORTRAIT:
                // Portrait: the arc spans the full width and is centred on half the canvas height,
                // with each edge inset by half the inner stroke.
                arcRect.left = innerWidth / 2;
                arcRect.right = (r - l) - innerWidth / 2;
                arcRect.top = (height / 2) - radius + innerWidth / 2;
                arcRect.bottom = (height / 2) + radius - innerWidth / 2;
                break;
            case ORIENTATION_SQUARE:
                // Square: the canvas height is used for both axes, with each edge inset by half
                // the inner stroke.
                arcRect.left = innerWidth / 2;
                arcRect.right = height - innerWidth / 2;
                arcRect.top = innerWidth / 2;
                arcRect.bottom = height - innerWidth / 2;
                break;
        }
        // The sweep is negated so the arc runs counterclockwise from the left-most point at -180
        // degrees. The float constant makes the division floating point: progress 25 with max 100
        // gives -360 * 25 / 100 = -90, an arc ending at the bottom.
        canvas.drawArc(arcRect, START_ANGLE, -1 * FULL_CIRCLE_DEGREES * progress / max, false, innerPaint);
    }
}
