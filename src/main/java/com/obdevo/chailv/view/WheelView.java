/*
 * A vertical picker drawn entirely by this view: scrollPosition, in pixels, decides which item
 * sits in the centre band, drags change it within the list's bounds, and on release snap animates
 * to the nearest whole item, sets selectedIndex and calls the listener. setSeletion jumps straight
 * to an item without calling back. Five 40dp rows are shown.
 */
package com.obdevo.chailv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器:上下拖动选择一项,停止时选中居中的一项并回调OnWheelViewListener
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Items shown above and below the selected one.
     */
    private static final int OFFSET = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private OnWheelViewListener onWheelViewListener;
    /**
     * Scroll position in px; item i is centred when it equals i * itemHeight.
     */
    private float scrollPosition;
    private int selectedIndex;
    private float lastY;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
    }

    /**
     * Copies the list so later changes to the caller's list do not affect the wheel, then resets
     * to the first item.
     */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        setSeletion(0);
    }

    /**
     * 选中某一项(不回调)
     */
    public void setSeletion(int index) {
        if (animator != null) {
            animator.cancel();
        }
        // Clamps to the list bounds; with an empty list the range collapses and the index becomes
        // 0, which getSeletedItem reports as null.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        scrollPosition = selectedIndex * itemHeight;
        invalidate();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the selected row plus OFFSET rows above and below: at 2x density, 80px
        // times 5 rows is 400px plus padding.
        int height = itemHeight * (OFFSET * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so each text is vertically centred on its y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // 选中区域的上下两条线
        paint.setColor(0xFF83CDE6);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = 0; i < items.size(); i++) {
            // Item i lands on the centre when scrollPosition equals i * itemHeight; with
            // itemHeight 80 and scrollPosition 80, item 1 is centred and item 0 sits 80px above
            // it.
            float y = centerY + i * itemHeight - scrollPosition;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Within half a row of the centre counts as the selected one and is drawn black.
            boolean centre = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(centre ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items touches are not consumed, so snap never reads an empty list.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap still running, so the drag starts from the current
                // position.
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps enclosing scroll containers from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises scrollPosition and brings later items into view; the clamp
                // makes the first and last items the limits.
                scrollPosition += lastY - event.getY();
                scrollPosition = Math.max(0, Math.min(scrollPosition, (items.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                performClick();
                snap();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Scrolls to the nearest item and reports it.
     */
    private void snap() {
        // Rounds to the nearest item: scrollPosition 130 with itemHeight 80 gives 1.625, so index
        // 2 and an animation from 130 to 160.
        final int index = Math.round(scrollPosition / itemHeight);
        animator = ValueAnimator.ofFloat(scrollPosition, index * itemHeight);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // Selection and callback happen at once, before the animation ends, and fire even when the
        // index is unchanged.
        selectedIndex = index;
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }
}
