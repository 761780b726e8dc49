/*
 * An AutoCompleteTextView that filters at any text length, even none, and opens its suggestion
 * list when a finger is lifted on it.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 点击即显示全部候选项的AutoCompleteTextView,输入为空时也显示
 */
public class TouchAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public TouchAutoCompleteTextView(Context context) {
        super(context);
    }

    public TouchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true means an empty field still triggers filtering and the drop-down.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Only after the base class has handled the touch, and only if an adapter is set and the
        // list is not already open.
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null && !isPopupShowing()) {
            showDropDown();
        }
        return handled;
    }
}
