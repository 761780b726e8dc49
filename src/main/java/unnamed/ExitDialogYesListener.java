package unnamed;

import android.view.View;

import com.briritra.main.MainActivity;

/** "Yes" of the exit dialog: closes the dialog and the program's main screen. */
public class ExitDialogYesListener implements View.OnClickListener {
	private final MainActivity activity;

	public ExitDialogYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.getExitDialog(activity).dismiss();
		activity.finish();
	}
}
