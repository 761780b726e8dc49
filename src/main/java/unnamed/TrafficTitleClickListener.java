package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.briritra.main.AddTrafficFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the traffic section: the form dialog offers a new traffic expense (primary) or the section's
 * list (secondary).
 */
public class TrafficTitleClickListener extends ExpenseTitleClickListener {
	public TrafficTitleClickListener(ContentFragment fragment) {
		super(fragment);
	}

	@Override
	Fragment form() {
		return new AddTrafficFragment();
	}

	@Override
	String tag() {
		return "addTraffic";
	}

	@Override
	View.OnClickListener arrow() {
		return new TrafficArrowClickListener(fragment);
	}
}
