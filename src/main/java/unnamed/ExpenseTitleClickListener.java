package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.briritra.main.ContentFragment;

/**
 * Title of one section of the content screen: the form dialog offers a new expense of the section
 * (primary) or the section's list (secondary). Each section names its form and its arrow.
 */
abstract class ExpenseTitleClickListener implements View.OnClickListener {
	final ContentFragment fragment;

	ExpenseTitleClickListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentFragment.getPrimaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				ContentFragment.getApp(fragment).setModify(false);
				ContentFragment.getApp(fragment).setModify_update(false);
				fragment.getFragmentManager().beginTransaction()
						.replace(com.obdevo.chailv.R.id.mainLayout, form(), tag()).commit();
			}
		});
		ContentFragment.getSecondaryButton(fragment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				ContentFragment.getDialog(fragment).dismiss();
				arrow().onClick(b);
			}
		});
		ContentFragment.getDialog(fragment).show();
	}

	abstract Fragment form();

	abstract String tag();

	abstract View.OnClickListener arrow();
}
