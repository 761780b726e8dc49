package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.briritra.main.AddStayFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the stay section: the form dialog offers a new stay expense (primary) or the section's
 * list (secondary).
 */
public class StayTitleClickListener extends ExpenseTitleClickListener {
	public StayTitleClickListener(ContentFragment fragment) {
		super(fragment);
	}

	@Override
	Fragment form() {
		return new AddStayFragment();
	}

	@Override
	String tag() {
		return "addStay";
	}

	@Override
	View.OnClickListener arrow() {
		return new StayArrowClickListener(fragment);
	}
}
