package unnamed;

import android.support.v4.app.FragmentActivity;

import com.briritra.main.AddStayFragment;
import com.briritra.main.ContentFragment;
import com.briritra.util.MyApp;
import com.obdevo.chailv.activity.LeftMenuFragment;

import java.util.List;
import java.util.Map;

/**
 * A stay row of the content screen opens it in the stay form for editing; the stay entry of the
 * left menu opens the form for a new stay expense.
 */
public class StayItemClickListener extends ExpenseItemClickListener {
	public StayItemClickListener(ContentFragment fragment) {
		super(fragment, null);
	}

	public StayItemClickListener(LeftMenuFragment menu) {
		super(null, menu);
	}

	@Override
	List<?> rows() {
		return ContentFragment.getStayData(fragment);
	}

	@Override
	void select(MyApp app, Map<?, ?> row) {
		app.setStay_id((String) row.get("stay_id"));
	}

	@Override
	void open(FragmentActivity activity) {
		open(activity, new AddStayFragment(), "addStay");
	}
}
