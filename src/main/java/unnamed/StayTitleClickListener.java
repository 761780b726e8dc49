package unnamed;

import android.view.View;

import com.briritra.main.AddStayFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the stay section: the form dialog offers a new stay expense (primary) or the section's
 * list (secondary).
 */
public class StayTitleClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public StayTitleClickListener(ContentFragment fragment) {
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
						.replace(com.obdevo.chailv.R.id.mainLayout, new AddStayFragment(), "addStay").commit();
			}
		});
		ContentFragment.getSecondaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				new StayArrowClickListener(fragment).onClick(b);
			}
		});
		ContentFragment.getDialog(fragment).show();
	}
}
