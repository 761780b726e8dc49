package unnamed;

import android.view.View;

import com.briritra.main.AddMeetingFragment;
import com.briritra.util.MyApp;

/**
 * Save button of the meeting form: a report being modified, or one already saved in this session
 * (MyApp's id), is updated; else a new report row is inserted.
 */
public class AddMeetingSaveListener implements View.OnClickListener {
	private final AddMeetingFragment fragment;

	public AddMeetingSaveListener(AddMeetingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MyApp app = AddMeetingFragment.getApp(fragment);
		AddMeetingFragment.getInputMethodManager(fragment).hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (app.isModify() || app.getId() != -1) {
			String reportId = app.isModify() ? app.getReport_id() : app.getId() + "";
			if (fragment.updateTODB(reportId)) {
				AddMeetingFragment.getToast(fragment).setText("修改成功");
				AddMeetingFragment.getToast(fragment).show();
			}
		} else {
			fragment.insertToDB();
		}
	}
}
