/*
 * Opens a date picker preset to the fragment's stored year, month and day, and writes the picked
 * date, zero-padded, into the pay-date view.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.briritra.main.AddOtherFragment;

/** Pay date of the other-expense form: a date picker that writes "yyyy-MM-dd". */
public class AddOtherPayDateListener implements View.OnClickListener {
	private final AddOtherFragment fragment;

	public AddOtherPayDateListener(AddOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(fragment.getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Months from DatePicker start at 0, so month + 1 gives the calendar month; 0
				// becomes "01".
				AddOtherFragment.getPayDateView(fragment).setText(String.format("%d-%02d-%02d", year, month + 1, day));
			}
		}, AddOtherFragment.getYear(fragment), AddOtherFragment.getMonth(fragment),
				AddOtherFragment.getDay(fragment)).show();
	}
}
