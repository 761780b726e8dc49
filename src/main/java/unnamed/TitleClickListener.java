package unnamed;

import android.content.Intent;
import android.view.View;

import com.obdevo.chailv.activity.LeftMenuFragment;

/**
 * The user name at the top of the left menu: opens the old program's login, whose answer (1001)
 * the menu reads in onActivityResult.
 */
public class TitleClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public TitleClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClassName(menu.getActivity(), "com.briritra.main.LoginActivity");
		menu.startActivityForResult(intent, 1001);
	}
}
