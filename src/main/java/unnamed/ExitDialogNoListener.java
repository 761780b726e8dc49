package unnamed;

import android.view.View;

import com.briritra.main.MainActivity;

/** "No" of the exit dialog: closes the dialog only. */
public class ExitDialogNoListener implements View.OnClickListener {
	private final MainActivity activity;

	public ExitDialogNoListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.getExitDialog(activity).dismiss();
	}
}
