/*
 * Shows the fragment's list under the clicked field in a drop-down popup. The popup is built on
 * the first click and stored in the fragment, so later clicks and the kind picker reuse the same
 * instance.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.briritra.main.AddOtherFragment;

/** The pay kind of the other-expense form: shows the kinds' list under it. */
public class AddOtherPayKindListener implements View.OnClickListener {
	private final AddOtherFragment fragment;

	public AddOtherPayKindListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PopupWindow popup = AddOtherFragment.getPopupWindow(fragment);
		if (popup == null) {
			// The width is taken from the clicked view once, at creation; the final true makes the
			// popup focusable.
			popup = new PopupWindow(AddOtherFragment.getListView(fragment), v.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setOutsideTouchable(true);
			AddOtherFragment.setPopupWindow(fragment, popup);
		}
		popup.showAsDropDown(v);
	}
}
