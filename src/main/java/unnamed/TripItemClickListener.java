package unnamed;

import android.view.View;

import com.briritra.main.AddTrafficFragment;
import com.briritra.util.MyApp;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obdevo.chailv.activity.LeftMenuFragment;

/** The trip entry of the left menu: opens the traffic form for a new expense. */
public class TripItemClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public TripItemClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		((MyApp) menu.getActivity().getApplication()).setModify_update(false);
		TrafficItemClickListener.open(menu.getActivity(), new AddTrafficFragment(), "addTraffic");
		((SlidingFragmentActivity) menu.getActivity()).toggle();
	}
}
