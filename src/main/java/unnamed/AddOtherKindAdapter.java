/*
 * Backs the pay-kind list with the given labels, one TextView per row. A recycled view is reused
 * only when it is a TextView.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briritra.main.AddOtherFragment;

/** The pay kinds of the other-expense form, one text row each. */
public class AddOtherKindAdapter extends BaseAdapter {
	private final AddOtherFragment fragment;
	private final String[] items;

	public AddOtherKindAdapter(AddOtherFragment fragment, String[] items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count follows the array, so an empty array shows an empty list.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(AddOtherFragment.getContext(fragment));
		// The padding is in raw pixels, not dp, so it looks smaller on denser screens.
		text.setPadding(24, 24, 24, 24);
		text.setText(items[position]);
		return text;
	}
}
