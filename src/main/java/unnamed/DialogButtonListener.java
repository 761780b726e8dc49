package unnamed;

import android.view.View;

import com.briritra.main.ContentFragment;

/** Cancel button of the content screen's form dialog: closes it. */
public class DialogButtonListener implements View.OnClickListener {
	private final ContentFragment fragment;

	public DialogButtonListener(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentFragment.getDialog(fragment).dismiss();
	}
}
