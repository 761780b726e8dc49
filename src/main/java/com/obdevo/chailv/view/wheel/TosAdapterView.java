/*
 * Gives adapter-backed views one selection listener. Subclasses provide the adapter and selection,
 * and call fireSelected to report the outcome. fireSelected turns a negative or out-of-range
 * position, or a missing adapter, into onNothingSelected, and otherwise passes the view, the
 * position and the adapter's item id for it.
 */
package com.obdevo.chailv.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由Adapter提供子View、可选中一项的ViewGroup
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * 回调选中的项;position为-1时回调未选中
     */
    protected void fireSelected(View view, int position) {
        // With no listener, the adapter is not even queried.
        if (onItemSelectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        // Example: with 5 items, a position of 5 or -1 reports nothing selected, while 4 reports
        // item 4 with getItemId(4).
        if (position < 0 || adapter == null || position >= adapter.getCount()) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, view, position, adapter.getItemId(position));
        }
    }
}
