/*
 * A FrameLayout that, after every global layout pass, measures how much of the root view lies
 * below the window's visible frame and reports soft keyboard changes to one listener.
 * keyboardActive and keyboardHeight hold the last reported state, so the listener hears only of
 * real changes.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出和收起的布局:键盘遮住窗口的高度超过屏幕的1/4时视为弹出
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardLayoutListener {
        /**
         * @param isActive       键盘是否弹出
         * @param keyboardHeight 键盘高度(px),收起时为0
         */
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    private KeyboardLayoutListener listener;
    private boolean keyboardActive;
    private int keyboardHeight;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                // Example: a 1920px root whose visible frame ends at 1100 gives 820px, above the
                // 480px threshold, so the keyboard counts as shown. A 130px gap stays below the
                // threshold and reports as hidden with height 0.
                int height = screenHeight - r.bottom;
                boolean active = height > screenHeight / 4;
                if (!active) {
                    height = 0;
                }
                // The first pass with no keyboard matches the initial false and 0, so it fires no
                // callback. A listener set later hears nothing until the state next changes.
                if (active != keyboardActive || height != keyboardHeight) {
                    keyboardActive = active;
                    keyboardHeight = height;
                    if (listener != null) {
                        listener.onKeyboardStateChanged(active, height);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

}
