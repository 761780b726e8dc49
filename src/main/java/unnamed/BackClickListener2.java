package unnamed;

import android.app.Activity;
import android.view.View;

/** Back button of the feedback screen: closes it. */
public class BackClickListener2 implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
