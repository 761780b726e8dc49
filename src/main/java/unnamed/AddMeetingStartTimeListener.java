/*
 * Opens a date picker preset to the fragment's year, month and day, and writes the chosen date
 * into target(). Subclasses override target() to send the same picker to another field, as the
 * end-date listener does.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.briritra.main.AddMeetingFragment;

/** Start date of the meeting form: a date picker that writes "yyyy-MM-dd" into the field. */
public class AddMeetingStartTimeListener implements View.OnClickListener {
	private final AddMeetingFragment fragment;

	public AddMeetingStartTimeListener(AddMeetingFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Hook for the field that receives the date; here the start-time view.
	 */
	protected TextView target() {
		return AddMeetingFragment.getStartTimeView(fragment);
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(fragment.getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months start at 0, hence month + 1; month 0 and day 5 give "-01-05".
				target().setText(String.format("%d-%02d-%02d", year, month + 1, day));
			}
		}, AddMeetingFragment.getYear(fragment), AddMeetingFragment.getMonth(fragment),
				AddMeetingFragment.getDay(fragment)).show();
	}
}
