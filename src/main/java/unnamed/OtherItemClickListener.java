package unnamed;

import android.support.v4.app.FragmentActivity;

import com.briritra.main.AddOtherFragment;
import com.briritra.main.ContentFragment;
import com.briritra.util.MyApp;
import com.obdevo.chailv.activity.LeftMenuFragment;

import java.util.List;
import java.util.Map;

/**
 * A other row of the content screen opens it in the other form for editing; the other entry of the
 * left menu opens the form for a new other expense.
 */
public class OtherItemClickListener extends ExpenseItemClickListener {
	public OtherItemClickListener(ContentFragment fragment) {
		super(fragment, null);
	}

	public OtherItemClickListener(LeftMenuFragment menu) {
		super(null, menu);
	}

	@Override
	List<?> rows() {
		return ContentFragment.getOtherData(fragment);
	}

	@Override
	void select(MyApp app, Map<?, ?> row) {
		app.setOther_id((String) row.get("other_id"));
	}

	@Override
	void open(FragmentActivity activity) {
		open(activity, new AddOtherFragment(), "addOther");
	}
}
