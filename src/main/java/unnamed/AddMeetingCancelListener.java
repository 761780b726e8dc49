/*
 * Empties the six text fields of the meeting form through the fragment's static accessors. It
 * touches only the views; the saved report and the app's modify state are left as they are.
 */
package unnamed;

import android.view.View;

import com.briritra.main.AddMeetingFragment;

/** Cancel button of the meeting form: empties the fields. */
public class AddMeetingCancelListener implements View.OnClickListener {
	private final AddMeetingFragment fragment;

	public AddMeetingCancelListener(AddMeetingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AddMeetingFragment.getDestinationEdit(fragment).setText("");
		AddMeetingFragment.getStartTimeView(fragment).setText("");
		AddMeetingFragment.getEndTimeView(fragment).setText("");
		AddMeetingFragment.getAimEdit(fragment).setText("");
		AddMeetingFragment.getAdvancePaymentEdit(fragment).setText("");
		AddMeetingFragment.getAllowanceEdit(fragment).setText("");
	}
}
