/*
 * Opens or folds the other section of the content screen by switching its list and its layout
 * together.
 */
package unnamed;

import android.view.View;

import com.briritra.main.ContentFragment;

/** Arrow of the other section: opens or folds its list. */
public class OtherArrowClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public OtherArrowClickListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the list's visibility decides the new state. A visible list hides both views, and
		// GONE or INVISIBLE shows both.
		boolean open = ContentFragment.getOtherListView(fragment).getVisibility() == View.VISIBLE;
		ContentFragment.getOtherListView(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
		ContentFragment.getOtherLayout(fragment).setVisibility(open ? View.GONE : View.VISIBLE);
	}
}
