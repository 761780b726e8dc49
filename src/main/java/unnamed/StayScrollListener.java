package unnamed;

import android.widget.AbsListView;

import com.briritra.main.ContentFragment;

/** Scrolling of the stay list: the list keeps its rows in place while the page scrolls; nothing else to do. */
public class StayScrollListener implements AbsListView.OnScrollListener {
	private final ContentFragment fragment;

	public StayScrollListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
