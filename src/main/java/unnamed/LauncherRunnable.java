package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.briritra.main.MainActivity;

/** The launcher's wait: after two seconds the main screen opens and the launcher closes. */
public class LauncherRunnable implements Runnable {
	private final Activity activity;

	public LauncherRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
