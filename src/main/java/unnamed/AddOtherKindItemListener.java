/*
 * On a pick, the pay-kind view takes the picked label and a background mark chosen by the same
 * position. The shared popup is closed if it was ever created.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briritra.main.AddOtherFragment;
import com.obdevo.chailv.R;

/** A pay kind picked from the list: shown in the form with its mark, and the list closes. */
public class AddOtherKindItemListener implements AdapterView.OnItemClickListener {
	/**
	 * Marks are indexed by list position, so the labels must come in this order and number at most
	 * three.
	 */
	private static final int[] MARKS = {R.drawable.selected_food, R.drawable.selected_entertain, R.drawable.selected_other};
	private final AddOtherFragment fragment;
	private final String[] items;

	public AddOtherKindItemListener(AddOtherFragment fragment, String[] items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView kind = AddOtherFragment.getPayKindView(fragment);
		kind.setText(items[position]);
		kind.setBackgroundResource(MARKS[position]);
		// The popup is created only on the first click of the pay-kind field, so it can still be
		// null here.
		if (AddOtherFragment.getPopupWindow(fragment) != null) {
			AddOtherFragment.getPopupWindow(fragment).dismiss();
		}
	}
}
