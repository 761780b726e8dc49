/*
 * Opens or folds the stay section of the content screen by switching its list and its layout
 * together.
 */
package unnamed;

import android.view.View;

import com.briritra.main.ContentFragment;

/** Arrow of the stay section: opens or folds its list. */
public class StayArrowClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public StayArrowClickListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the list's visibility decides the new state. A visible list hides both views, and
		// GONE or INVISIBLE shows both.
		boolean open = ContentFragment.getStayListView(fragment).getVisibility() == View.VISIBLE;
		ContentFragment.getStayListView(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
		ContentFragment.getStayLayout(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
	}
}
