package unnamed;

import android.view.View;

import com.briritra.main.AddOtherFragment;
import com.briritra.util.MyApp;

/**
 * Save button of the other-expense form: the expense being edited is updated; a new one is
 * inserted into the open report and is edited from then on, as the traffic form does.
 */
public class AddOtherSaveListener implements View.OnClickListener {
	private final AddOtherFragment fragment;

	public AddOtherSaveListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MyApp app = AddOtherFragment.getApp(fragment);
		AddOtherFragment.getInputMethodManager(fragment).hideSoftInputFromWindow(v.getWindowToken(), 0);
		String reportId = app.getReport_id();
		if (app.isModify() && app.isModify_update()) {
			fragment.updateTODB(app.getOther_id(), reportId);
		} else {
			long rowid = fragment.insertTODB(reportId);
			if (rowid == -1) {
				return;
			}
			app.setOther_id(rowid + "");
			app.setModify(true);
			app.setModify_update(true);
		}
		AddOtherFragment.getCallback(fragment).Itodo_other();
	}
}
