/*
 * Turns a tap on a row of the details list into an edit of that report. It sets the shared app
 * flags, opens the main screen with the report's id and closes the details screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.briritra.main.Detail_Acitvity;
import com.briritra.main.MainActivity;
import com.briritra.util.MyApp;

import java.util.Map;

/** A report of the details list: opens it on the main screen for editing. */
public class ListItemClickListener2 implements AdapterView.OnItemClickListener {
	private final Detail_Acitvity activity;

	public ListItemClickListener2(Detail_Acitvity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap position indexes the activity's data list directly, so that list must keep the
		// adapter's row order.
		Map<?, ?> report = (Map<?, ?>) Detail_Acitvity.getDataList(activity).get(position);
		MyApp app = Detail_Acitvity.getApp(activity);
		// Modify true with modify_update false marks an opened report, unlike the title dialog's
		// new-form path, which clears both flags.
		app.setModify(true);
		app.setModify_update(false);
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("report_id", (String) report.get("report_id"));
		activity.startActivity(intent);
		activity.finish();
	}
}
