package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.briritra.util.UpdateManager;

/** "下载" in the update dialog: starts the update service with the apk's url and the mac address. */
public class DownloadClickListener implements DialogInterface.OnClickListener {
	private final UpdateManager manager;
	private final String url;
	private final String macAddress;

	public DownloadClickListener(UpdateManager manager, String url, String macAddress) {
		this.manager = manager;
		this.url = url;
		this.macAddress = macAddress;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClassName(UpdateManager.getContext(manager), "com.briritra.util.UpdateService");
		intent.putExtra("url", url);
		intent.putExtra("macaddress", macAddress);
		UpdateManager.getContext(manager).startService(intent);
	}
}
