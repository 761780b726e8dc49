/*
 * Two modes, chosen by the constructor. With MainActivity it only toasts success or failure. With
 * the left menu it counts successes in LeftMenuFragment's static counter; when the count reaches
 * total it resets the counter and ends the sync. Any failure resets the counter and ends the sync
 * at once.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.briritra.main.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obdevo.chailv.activity.LeftMenuFragment;

/**
 * Answer to one invoice picture's backup. From the left menu it counts the pictures down and ends
 * the sync when the last one is in.
 */
public class BackupImageCallback extends RequestCallBack<String> {
	private final MainActivity activity;
	private final LeftMenuFragment menu;
	/**
	 * The number of pictures expected in this sync; 0 in the activity mode.
	 */
	private final int total;

	public BackupImageCallback(MainActivity activity) {
		this.activity = activity;
		this.menu = null;
		this.total = 0;
	}

	public BackupImageCallback(LeftMenuFragment menu, int total) {
		this.activity = null;
		this.menu = menu;
		this.total = total;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (menu == null) {
			Toast.makeText(activity, "图片备份成功", Toast.LENGTH_SHORT).show();
			return;
		}
		// The counter is static and shared by every callback of one sync. With total 3, successes
		// raise it to 1, 2 and 3, and the third ends the sync.
		LeftMenuFragment.setPendingBackups(LeftMenuFragment.getPendingBackups() + 1);
		if (LeftMenuFragment.getPendingBackups() >= total) {
			LeftMenuFragment.setPendingBackups(0);
			finish("同步完成");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (menu == null) {
			Toast.makeText(activity, "图片备份失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// After a failure the count restarts from 0. With total 3, a failure after one success
		// leaves the two later successes at 2, so the sync does not end a second time.
		LeftMenuFragment.setPendingBackups(0);
		finish("同步失败");
	}

	/**
	 * Restores the sync controls: the button is clickable again, the progress bar is hidden, the
	 * status image is shown, and a toast shows the given text.
	 */
	private void finish(String text) {
		LeftMenuFragment.getSyncButton(menu).setClickable(true);
		LeftMenuFragment.getSyncProgressBar(menu).setVisibility(View.GONE);
		LeftMenuFragment.getSyncStatusImage(menu).setVisibility(View.VISIBLE);
		LeftMenuFragment.getToastMessage(menu).setText(text);
		LeftMenuFragment.getToastMessage(menu).show();
	}
}
