/*
 * Opens or folds the traffic section of the content screen by switching its list and its layout
 * together.
 */
package unnamed;

import android.view.View;

import com.briritra.main.ContentFragment;

/** Arrow of the traffic section: opens or folds its list. */
public class TrafficArrowClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public TrafficArrowClickListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the list's visibility decides the new state. A visible list hides both views, and
		// GONE or INVISIBLE shows both.
		boolean open = ContentFragment.getTrafficListView(fragment).getVisibility() == View.VISIBLE;
		ContentFragment.getTrafficListView(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
		ContentFragment.getTrafficLayout(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
	}
}
