/*
 * A ScrollView that tints a separate bar view with transColor at an alpha that follows the scroll
 * offset, reporting each alpha to an optional listener, and, when a zoom view is set, enlarges it
 * while the user pulls down at the very top, animating it back on release. Scrolls and the two
 * setters recompute the tint; touch handling keeps the pull state in downY, zoomViewHeight and
 * zooming.
 */
package com.obdevo.chailv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 渐变标题栏的ScrollView:随滑动把transView的背景从透明渐变为transColor,
 * 并在顶部下拉时放大pullZoomView
 */
public class TranslucentScrollView extends ScrollView {

    public interface TranslucentChangedListener {
        /**
         * @param alpha 0(透明)到255(不透明)
         */
        void onTranslucentChanged(int alpha);
    }

    private TranslucentChangedListener translucentChangedListener;
    private View transView;
    private int transColor = Color.WHITE;
    private View zoomView;
    /**
     * The zoom view's height when the current pull began; restoreZoom animates back to it.
     */
    private int zoomViewHeight;
    /**
     * Y of the first move seen at the top during a pull, or -1 when no pull is being tracked.
     */
    private float downY = -1;
    private boolean zooming;

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTranslucentChangedListener(TranslucentChangedListener listener) {
        this.translucentChangedListener = listener;
    }

    public void setTransView(View transView) {
        this.transView = transView;
        updateTranslucent();
    }

    public void setTransColor(int transColor) {
        this.transColor = transColor;
        updateTranslucent();
    }

    public void setPullZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateTranslucent();
    }

    /**
     * The colour is fully opaque once the zoom view (or 200dp without one) has scrolled under the
     * bar.
     */
    private void updateTranslucent() {
        if (transView == null) {
            return;
        }
        // Range is the scroll distance over which alpha climbs from 0 to 255: a 600px zoom view
        // under a 150px bar gives 450, so scrollY 225 yields alpha 127; without a measured zoom
        // view it is 200dp in pixels. A range of zero or less means fully opaque at once.
        int range = zoomView != null && zoomView.getHeight() > 0 ? zoomView.getHeight() - transView.getHeight()
                : (int) (200 * getResources().getDisplayMetrics().density);
        int alpha = range <= 0 ? 255 : Math.min(255, Math.max(0, getScrollY() * 255 / range));
        transView.setBackgroundColor(Color.argb(alpha, Color.red(transColor), Color.green(transColor), Color.blue(transColor)));
        if (translucentChangedListener != null) {
            translucentChangedListener.onTranslucentChanged(alpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Pull-zoom runs only while scrolled to the top; the first such move records
                    // the start point and the original height.
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                            zoomViewHeight = zoomView.getHeight();
                        }
                        // Halved so the view grows at half the finger's speed: dragging 100px adds
                        // 50px.
                        float distance = (ev.getY() - downY) * 0.5f;
                        if (distance > 0) {
                            zooming = true;
                            setZoomHeight(zoomViewHeight + (int) distance);
                            // Consumed so the ScrollView does not also act on the move.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset on each release or cancel so the next pull starts fresh.
                    downY = -1;
                    if (zooming) {
                        zooming = false;
                        restoreZoom();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Setting the layout params again makes the new height take effect through a relayout.
     */
    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }

    private void restoreZoom() {
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), zoomViewHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
