/*
 * RecyclerView that lists month calendars vertically through a SimpleMonthAdapter. The constructor
 * reads the DayPickerView styled attributes and installs a linear layout manager, but no adapter
 * exists until setController supplies the controller and the apply start and end dates, which are
 * passed on to the adapter.
 */
package com.obdevo.chailv.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.adapter.SimpleMonthAdapter;

/**
 * Vertical list of month calendars for picking a day.
 */
public class DayPickerView extends RecyclerView {

    protected Context mContext;
    protected SimpleMonthAdapter mAdapter;
    protected int mCurrentScrollState = 0;
    /**
     * Scroll bookkeeping that the scroll listener updates: the last dy and the state seen before
     * it.
     */
    protected long mPreviousScrollPosition;
    protected int mPreviousScrollState = 0;
    private DatePickerController mController;
    private TypedArray typedArray;
    private OnScrollListener onScrollListener;

    private Long mApplyyStartDate;
    private Long mAppplyyEndDate;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DayPickerView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);

        // In the layout editor nothing is set up: no styled attributes, no layout manager and no
        // adapter.
        if (isInEditMode()) {
            return;
        }

        typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DayPickerView);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        init(context);
    }

    protected DatePickerController getController() {
        return mController;
    }

    protected TypedArray getTypedArray() {
        return typedArray;
    }

    public void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        mContext = context;
        setUpListView();
        onScrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Values are recorded only when a first child exists; with no children, the
                // previous values are kept.
                SimpleMonthView simpleMonthView = (SimpleMonthView) recyclerView.getChildAt(0);
                if(null == simpleMonthView) {
                    return;
                }
                mPreviousScrollPosition = dy;
                mPreviousScrollState = mCurrentScrollState;
            }
        };
    }

    /**
     * Sets all the required fields for the list view. Override this method to
     * set a different list view behavior.
     */
    protected void setUpListView() {
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(onScrollListener);
        setFadingEdgeLength(0);
    }

    /**
     * Dates are epoch millis that the adapter unboxes, so they must be non-null; 0 in either one
     * means no range.
     */
    public void setController(DatePickerController datePickerController, Long startDate, Long endDate) {
        this.mController = datePickerController;
        mApplyyStartDate = startDate;
        mAppplyyEndDate = endDate;
        setUpAdapter();
        setAdapter(mAdapter);
    }

    /**
     * The adapter is built only once, so later setController calls keep the first controller and
     * dates and only notify the existing adapter.
     */
    protected void setUpAdapter() {
        if (mAdapter == null) {
            mAdapter = new SimpleMonthAdapter(getContext(), mController, typedArray, mApplyyStartDate, mAppplyyEndDate);
        }

        mAdapter.notifyDataSetChanged();

    }
}
