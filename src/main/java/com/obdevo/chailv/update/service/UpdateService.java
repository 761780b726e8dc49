/*
 * Checks a remote key-value entry for a newer app version and opens UpdateActivity when one
 * exists; later it launches the package installer for the finished download. onCreate configures
 * the HTTP client and registers DownloadReceiver for download completion and a custom update
 * action. onStartCommand sends the version request. The receiver first receives the download id
 * through the custom action and stores it in updateId, then uses that id when the
 * download-complete broadcast arrives. The service stays alive while an update is pending and
 * stops itself on every other outcome, and onDestroy unregisters the receiver.
 */
package com.obdevo.chailv.update.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obdevo.chailv.update.UpdateActivity;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
	private DownloadReceiver receiver = new DownloadReceiver();
	private HttpUtils httpUtils;
	/**
	 * Controls the up-to-date toast; each start intent overwrites it from its "common_data" extra,
	 * which defaults to false.
	 */
	private boolean enableOutput;

	private long updateId;

	public UpdateService(boolean enableOutput) {
		this.enableOutput = enableOutput;
	}

	public UpdateService() {
		this(false);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Timeout of 20 * 1000 = 20000 ms, that is 20 seconds, for the version request.
		httpUtils = new HttpUtils(20 * 1000);
		httpUtils.configUserAgent("Android Client/2.6.17");
		httpUtils.configHttpCacheSize(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction("com.obdevo.chailv.ACTION.update_app");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves the previous enableOutput value in place.
		if (intent != null) {
			enableOutput = intent.getBooleanExtra("common_data", false);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.appvendor.example/rest/keyValue/android_update", new RequestCallBack<String>
				() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					// The entry's value is itself a JSON string, so it is parsed a second time. A
					// value of {"version":46} gives 46 > 45 and opens the update screen; a version
					// that isn't there reads as -1 and counts as up to date.
					JSONObject data = new JSONObject(result.getJSONObject("data").getString("value"));
					// 45 is the version code of this build
					if (data.optInt("version", -1) > 45) {
						Intent updateIntent = new Intent(UpdateService.this, UpdateActivity.class);
						updateIntent.putExtra("common_data", data.toString());
						// Needed because the activity is started from a Service context rather
						// than an activity.
						updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(updateIntent);
					} else {
						if (enableOutput) {
							ToastUtils.showToast(UpdateService.this, "当前版本已经是最新了");
						}
						stopSelf();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopSelf();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				stopSelf();
			}
		});
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
					DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					Intent updateApk = new Intent(Intent.ACTION_VIEW);
					// Only the row for updateId is queried, and only a successful status opens the
					// file as an APK through ACTION_VIEW.
					Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(updateId));
					if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow
							(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
						updateApk.setDataAndType(Uri.fromFile(new File(cursor.getString(cursor.getColumnIndexOrThrow
								(DownloadManager.COLUMN_LOCAL_FILENAME)))), "application/vnd.android.package-archive");
						updateApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(updateApk);
					}
					if (cursor != null) {
						cursor.close();
					}
					// Stops after every completion broadcast, whether the download succeeded or
					// not.
					stopSelf();
					break;
				case "com.obdevo.chailv.ACTION.update_app":
					updateId = intent.getLongExtra("common_data", -1);
					// -1 means the extra was absent, so there is no download to wait for.
					if (updateId == -1) {
						stopSelf();
					}
					break;
			}

		}
	}
}
