package unnamed;

import android.view.View;

import com.briritra.main.AddOtherFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the other section: the form dialog offers a new other expense (primary) or the section's
 * list (secondary).
 */
public class OtherTitleClickListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public OtherTitleClickListener(ContentFragment fragment) {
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
						.replace(com.obdevo.chailv.R.id.mainLayout, new AddOtherFragment(), "addOther").commit();
			}
		});
		ContentFragment.getSecondaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				new OtherArrowClickListener(fragment).onClick(b);
			}
		});
		ContentFragment.getDialog(fragment).show();
	}
}
