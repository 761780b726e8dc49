package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.briritra.main.AddOtherFragment;
import com.briritra.main.ContentFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obdevo.chailv.R;
import com.obdevo.chailv.activity.LeftMenuFragment;

import java.util.Map;

/**
 * A other row of the content screen opens it in the other form for editing; the other entry of the
 * left menu opens the form for a new other expense.
 */
public class OtherItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final ContentFragment fragment;
	private final LeftMenuFragment menu;

	public OtherItemClickListener(ContentFragment fragment) {
		this.fragment = fragment;
		this.menu = null;
	}

	public OtherItemClickListener(LeftMenuFragment menu) {
		this.fragment = null;
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> row = (Map<?, ?>) ContentFragment.getOtherData(fragment).get(position);
		ContentFragment.getApp(fragment).setOther_id((String) row.get("other_id"));
		ContentFragment.getApp(fragment).setModify_update(true);
		open(fragment.getActivity());
	}

	@Override
	public void onClick(View v) {
		((com.briritra.util.MyApp) menu.getActivity().getApplication()).setModify_update(false);
		open(menu.getActivity());
		((SlidingFragmentActivity) menu.getActivity()).toggle();
	}

	static void open(FragmentActivity activity, android.support.v4.app.Fragment form, String tag) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, form, tag).commit();
	}

	private void open(FragmentActivity activity) {
		open(activity, new AddOtherFragment(), "addOther");
	}
}
