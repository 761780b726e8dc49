package unnamed;

import android.view.View;

import com.briritra.util.MyApp;
import com.obdevo.chailv.activity.LeftMenuFragment;

/** The logout button of the left menu: forgets the server id and the user name. */
public class LogoutClickListener implements View.OnClickListener {
	private final LeftMenuFragment menu;

	public LogoutClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		MyApp app = LeftMenuFragment.getAppInstance(menu);
		app.setServer_id(null);
		app.setTitle_username(null);
		LeftMenuFragment.getTitleText(menu).setText("请点击登录");
		LeftMenuFragment.getToastMessage(menu).setText("已退出登录");
		LeftMenuFragment.getToastMessage(menu).show();
	}
}
