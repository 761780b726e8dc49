package unnamed;

import android.app.Activity;
import android.view.View;

/** Back button of the about screen: closes it. */
public class AboutSoftClickListener implements View.OnClickListener {
	private final Activity activity;

	public AboutSoftClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
