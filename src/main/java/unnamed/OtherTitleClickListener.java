package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.briritra.main.AddOtherFragment;
import com.briritra.main.ContentFragment;

/**
 * Title of the other section: the form dialog offers a new other expense (primary) or the section's
 * list (secondary).
 */
public class OtherTitleClickListener extends ExpenseTitleClickListener {
	public OtherTitleClickListener(ContentFragment fragment) {
		super(fragment);
	}

	@Override
	Fragment form() {
		return new AddOtherFragment();
	}

	@Override
	String tag() {
		return "addOther";
	}

	@Override
	View.OnClickListener arrow() {
		return new OtherArrowClickListener(fragment);
	}
}
