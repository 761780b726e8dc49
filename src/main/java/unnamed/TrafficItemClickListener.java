package unnamed;

import android.support.v4.app.FragmentActivity;

import com.briritra.main.AddTrafficFragment;
import com.briritra.main.ContentFragment;
import com.briritra.util.MyApp;

import java.util.List;
import java.util.Map;

/**
 * A traffic row of the content screen opens it in the traffic form for editing; the traffic entry of the
 * left menu opens the form for a new traffic expense.
 */
public class TrafficItemClickListener extends ExpenseItemClickListener {
	public TrafficItemClickListener(ContentFragment fragment) {
		super(fragment, null);
	}

	@Override
	List<?> rows() {
		return ContentFragment.getTrafficData(fragment);
	}

	@Override
	void select(MyApp app, Map<?, ?> row) {
		app.setTraffic_id((String) row.get("traffic_id"));
	}

	@Override
	void open(FragmentActivity activity) {
		open(activity, new AddTrafficFragment(), "addTraffic");
	}
}
