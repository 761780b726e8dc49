/*
 * A vertical wheel whose state is just selectedPosition plus scrollOffset. Each layout recycles
 * all children and rebuilds only the selected item and enough neighbours to fill the height. A
 * drag changes scrollOffset, and scrollBy moves the selection by one item each time the offset
 * passes half an item. On release, snap animates the offset back to zero and reports the selection
 * through fireSelected. setSelection jumps directly and reports at once. The DataSetObserver keeps
 * selectedPosition inside the adapter's range when the data changes.
 */
package com.obdevo.chailv.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向滚动、选中项居中的列表。只创建可见的子View,所以Adapter的数量可以很大(如循环滚轮)。
 * 拖动停止后对齐到最近的一项并回调选中
 */
public class TosGallery extends TosAdapterView<Adapter> {

    /**
     * 子View的布局参数,高度为该项的高度
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter adapter;
    /**
     * -1 while there is no adapter or it is empty; otherwise a valid index.
     */
    private int selectedPosition = -1;
    /**
     * Offset in px of the content from the centred selection; positive moves towards later items.
     */
    private float scrollOffset;
    /**
     * The y of the previous touch event, used to turn each ACTION_MOVE into a delta.
     */
    private float lastY;
    /**
     * The running snap animation, cancelled by a new touch or by setSelection so it stops writing
     * scrollOffset.
     */
    private ValueAnimator animator;
    /**
     * Views dropped by the last layout, offered back to the adapter as convertView.
     */
    private final List<View> recycled = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps when the data shrinks. Example: selection 7 with a new count of 5 becomes 4,
            // and a count of 0 gives -1, so onLayout shows nothing.
            if (adapter != null && selectedPosition >= adapter.getCount()) {
                selectedPosition = adapter.getCount() - 1;
            } else if (adapter != null && selectedPosition < 0 && adapter.getCount() > 0) {
                selectedPosition = 0;
            }
            requestLayout();
            invalidate();
        }
    };

    public TosGallery(Context context) {
        super(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old adapter's changes from triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Views built by the old adapter are discarded so they are never passed as convertView to
        // the new one.
        removeAllViewsInLayout();
        recycled.clear();
        // The selection resets silently; the listener hears nothing until a drag or setSelection.
        selectedPosition = adapter != null && adapter.getCount() > 0 ? 0 : -1;
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored without any callback.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Otherwise the pending snap would keep overwriting the zero offset set below.
        if (animator != null) {
            animator.cancel();
        }
        selectedPosition = position;
        scrollOffset = 0;
        requestLayout();
        invalidate();
        // No view is passed, because the new selection's child is not laid out yet.
        fireSelected(null, position);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    private int itemHeight(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A fixed positive layout height wins over the measured height, and the result is at least
        // 1px.
        return lp != null && lp.height > 0 ? lp.height : Math.max(child.getMeasuredHeight(), 1);
    }

    private View obtainView(int position) {
        // Reuses the most recently recycled view as the adapter's convertView.
        View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View child = adapter.getView(position, convert, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // addViewInLayout adds the child without requesting another layout during onLayout.
        addViewInLayout(child, -1, lp, true);
        // MATCH_PARENT and WRAP_CONTENT are both negative, so any non-fixed width becomes the
        // gallery's full width, exactly.
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        // Non-fixed heights are measured unbounded, so each item takes its natural height.
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Five rows of 50dp when the layout leaves the height open.
            height = (int) (250 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout starts from nothing: all current children move to recycled and are fetched
        // again below.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        // With no adapter, an empty adapter or no selection, the gallery stays empty.
        if (adapter == null || selectedPosition < 0 || adapter.getCount() == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        View selected = obtainView(selectedPosition);
        int h = itemHeight(selected);
        // Centres the selected item, minus the offset. Example: a 250px gallery with 50px items
        // and an offset of 20 puts it at top 125 - 25 - 20 = 80.
        int top = centerY - h / 2 - Math.round(scrollOffset);
        layoutChild(selected, top);
        // Items above the selection.
        int y = top;
        // Fills upwards until the top edge is covered or item 0 is placed.
        for (int p = selectedPosition - 1; p >= 0 && y > 0; p--) {
            View child = obtainView(p);
            y -= itemHeight(child);
            layoutChild(child, y);
        }
        // Items below it.
        y = top + h;
        // Fills downwards until the bottom edge is reached or the last item is placed.
        for (int p = selectedPosition + 1; p < adapter.getCount() && y < getHeight(); p++) {
            View child = obtainView(p);
            layoutChild(child, y);
            y += itemHeight(child);
        }
    }

    private void layoutChild(View child, int top) {
        // Centred horizontally; the height comes from itemHeight, so a fixed layout height
        // overrides the measured one.
        int left = (getWidth() - child.getMeasuredWidth()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + itemHeight(child));
    }

    /**
     * Height of the selected item, used as the step when scrolling.
     */
    private int stepHeight() {
        // The step is the height of whichever child spans the vertical centre line.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= getHeight() / 2 && child.getBottom() >= getHeight() / 2) {
                return itemHeight(child);
            }
        }
        // Before any children are laid out, it falls back to a fifth of the height, to match the
        // five-row default, and at least 1px.
        return Math.max(1, getHeight() / 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty gallery lets the touch go to other views.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops parents from taking over the drag once it starts here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, which brings later items to the
                // centre.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports a click for accessibility, then snaps to the current selection.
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
     * Moves the content; whenever the offset passes half an item the next item becomes selected.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        int step = stepHeight();
        // Example with a 50px step: an offset of 60 advances the selection by one and leaves 10.
        // An offset of 130 advances twice and leaves 30.
        while (scrollOffset > step / 2f && selectedPosition < adapter.getCount() - 1) {
            selectedPosition++;
            scrollOffset -= step;
        }
        // Example: an offset of -30 moves back one item and leaves 20.
        while (scrollOffset < -step / 2f && selectedPosition > 0) {
            selectedPosition--;
            scrollOffset += step;
        }
        // 不能越过第一项和最后一项
        if ((selectedPosition == 0 && scrollOffset < 0) || (selectedPosition == adapter.getCount() - 1 && scrollOffset > 0)) {
            // At the first or last item, the content cannot be pulled past it; the offset stays at
            // zero.
            scrollOffset = 0;
        }
        // The children are rebuilt at the new selection and offset in the next onLayout.
        requestLayout();
    }

    private void snap() {
        // Animates the leftover offset to zero over 150ms, with a relayout each frame.
        // selectedPosition itself does not change.
        animator = ValueAnimator.ofFloat(scrollOffset, 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        View selected = null;
        // Uses the layout from before the animation runs. If two children touch the centre line,
        // the later one wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= getHeight() / 2 && child.getBottom() >= getHeight() / 2) {
                selected = child;
            }
        }
        // The listener is called as soon as the snap starts, not when it ends.
        fireSelected(selected, selectedPosition);
    }
}
