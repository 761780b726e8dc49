package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.briritra.main.ContentFragment;
import com.briritra.util.MyApp;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obdevo.chailv.R;
import com.obdevo.chailv.activity.LeftMenuFragment;

import java.util.List;
import java.util.Map;

/**
 * A row of one section of the content screen opens it in that section's form for editing; the
 * section's entry of the left menu opens the form for a new expense. Each section names its rows,
 * its id and its form.
 */
abstract class ExpenseItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	final ContentFragment fragment;
	final LeftMenuFragment menu;

	ExpenseItemClickListener(ContentFragment fragment, LeftMenuFragment menu) {
		this.fragment = fragment;
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select(ContentFragment.getApp(fragment), (Map<?, ?>) rows().get(position));
		ContentFragment.getApp(fragment).setModify_update(true);
		open(fragment.getActivity());
	}

	@Override
	public void onClick(View v) {
		((MyApp) menu.getActivity().getApplication()).setModify_update(false);
		open(menu.getActivity());
		((SlidingFragmentActivity) menu.getActivity()).toggle();
	}

	static void open(FragmentActivity activity, android.support.v4.app.Fragment form, String tag) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, form, tag).commit();
	}

	abstract List<?> rows();

	abstract void select(MyApp app, Map<?, ?> row);

	abstract void open(FragmentActivity activity);
}
