package unnamed;

import android.view.View;

import com.obdevo.chailv.activity.LeftMenuFragment;

/** The sync button of the left menu: shows the progress and backs up the invoice pictures. */
public class SyncClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public SyncClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		LeftMenuFragment.getSyncButton(menu).setClickable(false);
		LeftMenuFragment.getSyncStatusImage(menu).setVisibility(View.GONE);
		LeftMenuFragment.getSyncProgressBar(menu).setVisibility(View.VISIBLE);
		menu.backUpPic();
	}
}
