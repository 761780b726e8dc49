/*
 * A started service that posts a download notification with a custom progress layout, then starts
 * a thread that downloads the APK named by the "url" and "macaddress" intent extras. The
 * notification, progress views, APK file, progress value, cancel flag and handler are kept in
 * fields. The handler and the thread reach those fields through static accessors that take the
 * service instance. installApk opens the system installer for a downloaded file.
 */
package com.briritra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.obdevo.chailv.R;
import com.obdevo.chailv.activity.MainActivity;

import java.io.File;

import unnamed.ApkDownloadThread;
import unnamed.UpdateHandler;

public class UpdateService extends Service{
	/**
	 * Assigned in onStartCommand; null until the service has been started.
	 */
	private NotificationManager notificationManager;
	private Notification notification;
	//更新的apk
	private File apkFile=null;
	//取消
	private boolean cancelled=false;
	//进度提示
	private int progress=0;
	//更新进度条
	private RemoteViews remoteViews;
	/**
	 * A fixed id makes every notify call update the same notification instead of adding a new one.
	 */
	private int notificationId=1234;
	/**
	 * Created in onStartCommand on the looper of the calling thread. Service callbacks run on the
	 * main thread, so the handler's messages are processed there.
	 */
	private UpdateHandler handler;
	

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it works only through startService.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		// Each start command rebuilds the notification, views and handler, replacing those from
		// any earlier start.
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		notification = new Notification();

		// The system download icon is used for the status bar.
		notification.icon = android.R.drawable.stat_sys_download;

		notification.tickerText = this.getString(R.string.app_name) + "更新";

		notification.when = System.currentTimeMillis();

		// Only the default lights are used, with no sound or vibration.
		notification.defaults = Notification.DEFAULT_LIGHTS;

		// 更新进度条
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.upadateapkprogressbar);
		// The custom progress layout is attached as the notification body.
		notification.contentView = remoteViews;
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent intent2 = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// The pending intent makes a tap on the notification open MainActivity.
		notification.setLatestEventInfo(this, "", "", intent2);
		//更新提示
		notificationManager.notify(notificationId, notification);
		//更新操作
		handler=new UpdateHandler(this, Looper.myLooper(), this);
		// This message, with what 3 and arg1 0, is queued before the download thread exists.
		Message msg=handler.obtainMessage(3,0);
		handler.sendMessage(msg);
		//下载更新的apk
		//接收下载网址
		String url=intent.getStringExtra("url");
		//接收mac地址
		String macAddress=intent.getStringExtra("macaddress");
		//开启下载线程
		ApkDownloadThread apkDownloadThread=new ApkDownloadThread(this, url, macAddress);
		// The download runs on its own thread, so onStartCommand returns without waiting for it.
		apkDownloadThread.start();
	
		// The service is not restarted if it is killed, so the download does not resume on its
		// own.
		return START_NOT_STICKY;
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void installApk(UpdateService service,File apkfile,Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);  
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile),  "application/vnd.android.package-archive");// File对象转化为uri  
        context.startActivity(i);
    }
    public UpdateService() {
		super();

	}

	public static NotificationManager getNotificationManager(UpdateService service) {
		return service.notificationManager;
	}

	public static Notification getNotification(UpdateService service) {
		return service.notification;
	}

	public static void setApkFile(UpdateService service, File apkFile) {
		service.apkFile = apkFile;
	}

	public static File getApkFile(UpdateService service) {
		return service.apkFile;
	}

	public static boolean isCancelled(UpdateService service) {
		return service.cancelled;
	}

	public static UpdateHandler getHandler(UpdateService service) {
		return service.handler;
	}

	public static void setProgress(UpdateService service, int progress) {
		service.progress = progress;
	}

	public static int getProgress(UpdateService service) {
		return service.progress;
	}

	public static RemoteViews getRemoteViews(UpdateService service) {
		return service.remoteViews;
	}

	public static int getNotificationId(UpdateService service) {
		return service.notificationId;
	}
}
