/*
 * Two thumb slider over the fixed range 0 to 1000, where the left value never exceeds the right.
 * Values map linearly to x positions on a track inset by one thumb radius at each end, and touch
 * positions map back through valueOf, rounded to whole numbers. A press picks a thumb, moves it
 * and reports each change; release clears the drag and reports the final range with isFromUser
 * false. A value label is drawn only above the thumb being dragged.
 */
package com.obdevo.chailv.view.rangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 双滑块区间选择条,取值范围0到1000(整数)。拖动时在滑块上方显示当前值
 */
public class RangeSeekBar extends View {

    private static final float MIN = 0;
    private static final float MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float leftValue = MIN;
    private float rightValue = MAX;
    private int progressColor = 0xFF3DA4FF;
    /**
     * The pattern "0" formats with no decimals; setIndicatorTextDecimalFormat replaces it.
     */
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    /**
     * 0 none, 1 left thumb, 2 right thumb.
     */
    private int dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * 指示器文本格式,如"0￥"
     */
    public void setIndicatorTextDecimalFormat(String format) {
        indicatorFormat = new DecimalFormat(format);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置左右滑块的值,超出范围时取边界
     */
    public void setProgress(float leftValue, float rightValue) {
        // Ordering before clamping means swapped arguments still give left <= right.
        // setProgress(800, 200) stores 200 and 800, and a value of 1200 would become 1000.
        this.leftValue = clamp(Math.min(leftValue, rightValue));
        this.rightValue = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    private static float clamp(float value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float textSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb diameter plus two text heights for the label above it, and
        // resolveSize lets an exact or smaller parent limit win.
        int height = (int) (thumbRadius() * 2 + textSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(float value) {
        // With MIN 0 and MAX 1000, value 500 lands halfway along the track, for example at x 110
        // on a track from 20 to 200.
        return lineLeft() + (lineRight() - lineLeft()) * (value - MIN) / (MAX - MIN);
    }

    private float valueOf(float x) {
        float width = lineRight() - lineLeft();
        // Before the view has width this returns MIN instead of dividing by zero. Rounding gives
        // whole values, and clamp keeps touches past the track ends at 0 or 1000.
        return width <= 0 ? MIN : clamp(Math.round(MIN + (x - lineLeft()) / width * (MAX - MIN)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track runs through the thumb centres, one radius above the bottom padding, which
        // leaves the area above free for the label.
        float cy = getHeight() - getPaddingBottom() - thumbRadius();
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(lineLeft(), cy, lineRight(), cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(xOf(leftValue), cy, xOf(rightValue), cy, paint);
        for (int i = 1; i <= 2; i++) {
            float x = xOf(i == 1 ? leftValue : rightValue);
            // Each thumb is a white filled circle with a ring in the progress colour. Style goes
            // back to FILL so the label text is filled.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.FILL);
            if (dragging == i) {
                paint.setTextSize(textSize());
                paint.setTextAlign(Paint.Align.CENTER);
                // The label baseline sits half a text size above the top of the thumb, drawn in
                // the progress colour.
                canvas.drawText(indicatorFormat.format(i == 1 ? leftValue : rightValue), x, cy - thumbRadius() - textSize() / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The value is computed from the touch x once, for every action.
        float value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that has room to move.
                float dl = Math.abs(event.getX() - xOf(leftValue));
                float dr = Math.abs(event.getX() - xOf(rightValue));
                // On a tie, usually when both thumbs share one position, a touch below leftValue
                // takes the left thumb and any other touch takes the right one, so the chosen
                // thumb can move toward the finger.
                dragging = dl < dr || (dl == dr && value < leftValue) ? 1 : 2;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == 1);
                }
                // The thumb jumps to the press point at once, so a plain tap also moves it.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before dragging is cleared, so onStopTrackingTouch reports the thumb that
                // was held.
                boolean isLeft = dragging == 1;
                dragging = 0;
                // The redraw removes the value label now that no thumb is dragged.
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, isLeft);
                    listener.onRangeChanged(this, leftValue, rightValue, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (dragging == 1) {
            // Each thumb stops at the other one, keeping leftValue <= rightValue. Dragging the
            // left thumb to 700 while the right thumb is at 600 leaves both at 600.
            leftValue = Math.min(value, rightValue);
        } else if (dragging == 2) {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
