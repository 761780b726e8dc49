package unnamed;

import android.content.Intent;
import android.view.View;

import com.briritra.main.Detail_Acitvity;
import com.obdevo.chailv.activity.LeftMenuFragment;

/** The report entry of the left menu: opens the reports' details by month. */
public class ReportTextClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public ReportTextClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.startActivity(new Intent(menu.getActivity(), Detail_Acitvity.class));
		menu.getActivity().finish();
	}
}
