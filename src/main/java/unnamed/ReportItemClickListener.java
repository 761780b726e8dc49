package unnamed;

import android.content.Intent;
import android.view.View;

import com.briritra.main.Detail_Acitvity;
import com.obdevo.chailv.activity.LeftMenuFragment;

/** The cost-statistics entry of the left menu: opens the reports' details by month. */
public class ReportItemClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public ReportItemClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.startActivity(new Intent(menu.getActivity(), Detail_Acitvity.class));
		menu.getActivity().finish();
	}
}
