package unnamed;

import android.view.View;

import com.briritra.main.AddTrafficFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the traffic section: the form dialog offers a new traffic expense (primary) or the section's
 * list (secondary).
 */
public class TrafficTitleClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public TrafficTitleClickListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentFragment.getPrimaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				ContentFragment.getApp(fragment).setModify_update(false);
				fragment.getFragmentManager().beginTransaction()
						.replace(com.obdevo.chailv.R.id.mainLayout, new AddTrafficFragment(), "addTraffic").commit();
			}
		});
		ContentFragment.getSecondaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				new TrafficArrowClickListener(fragment).onClick(b);
			}
		});
		ContentFragment.getDialog(fragment).show();
	}
}
