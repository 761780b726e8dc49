package com.briritra.db;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A {@link ListView} placed inside a {@link ScrollView}, with a capped height,
 * that lets the parent ScrollView take touches when the list is at an edge.
 */
public class InnerListView extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Defaults to 0, which caps the height at 0 until set. A negative value disables the cap.
	 */
	private int maxHeight;
	
	/**
	 * Set by onScroll when the list is at its top or bottom, and consumed on the next ACTION_DOWN.
	 */
	private boolean atEdge = false;
	private ScrollView parentScrollView = null;
	
	public ScrollView getParentScrollView() {
		return parentScrollView;
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Caps the height at maxHeight when it is not negative.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		// AT_MOST lets the list be shorter than maxHeight but never taller.
		if (this.maxHeight >= 0) {
			expandSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	/**
	 * At an edge of the list the parent ScrollView may take the touch,
	 * elsewhere the list keeps it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The flag is cleared after one touch, so only the first touch after reaching an
				// edge goes to the parent.
				if (atEdge) {
					this.disallowParentIntercept(true);
					atEdge = false;
				} else {
					this.disallowParentIntercept(false);
				}				
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * true lets the parent ScrollView intercept touch events
	 */
	private void disallowParentIntercept(boolean isDisallowed) {
		// Inverted on purpose: true clears the disallow flag. parentScrollView must be set before
		// the first touch, or this throws.
		parentScrollView.requestDisallowInterceptTouchEvent(!isDisallowed);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list (0 + 0 == 0) and a list that fits on screen both count as being at an
		// edge.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				|| (firstVisibleItem == 0)) {
			atEdge = true;
		} else {
			atEdge = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
