/*
 * Sets up app-wide services when the process starts: crash reporting, the local database helper, a
 * shared Gson and SPManager, and the online_keys string array. It registers a push handler that
 * moves each custom message onto the main thread. There it records the click, parses the payload
 * as a Push, sets the unread-dot flag, broadcasts "PUSH_MESSAGE" and posts a notification whose
 * tap is sent to NotificationReceiver. isOnLineSend is a flag kept here for other code to read and
 * set.
 */
package com.obdevo.chailv.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.message.entity.Push;
import com.obdevo.chailv.utils.SPManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class BaseApplication extends Application {

    private Gson gson;
    private SPManager spManager;
    private DBOpenHelper dbHelper;
    private boolean isOnLineSend;
    /**
     * Static and filled only in onCreate, so it is null if read before the application is created.
     */
    public static String[] onlineKeys;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //	初始化本地数据库
        dbHelper = DBOpenHelper.getInstance(context);
        gson = new Gson();
        spManager = new SPManager(getApplicationContext());
        onlineKeys = getResources().getStringArray(R.array.online_keys);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages are handled through a Handler on the main looper, so tracking
                // and notification building run on the main thread.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        showNotification(context, msg);
                    }
                });
            }

            public void showNotification(Context context, UMessage msg) {
                Bitmap largelIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification_large);
                // msg.custom is expected to hold JSON for a Push, and its title and text become
                // the notification's title and text.
                Push push = gson.fromJson(msg.custom, Push.class);
                NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setAutoCancel(true);
                builder.setContentTitle(push.getTitle());
                builder.setContentText(push.getText());

                builder.setLargeIcon(largelIcon);
                builder.setSmallIcon(R.drawable.icon_notification_small);
                Notification mNotification = builder.build();
                // 设置为默认的声音和振动
                mNotification.defaults |= Notification.DEFAULT_SOUND;
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
                mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // The dot flag is set and the broadcast is sent before the notification is posted,
                // so open screens can update first.
                sendDingMessage();
                Intent intent = new Intent(context, NotificationReceiver.class);
                intent.setAction("NOTIFICATION_MESSAGE");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push,
                // replacing its contents each time.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                //点击跳转
                mNotification.contentIntent = pi;
                // A fixed id means each new push replaces the previous notification instead of
                // adding another.
                mManager.notify(0x67, mNotification);
            }
        };
        // 注册推送消息处理
        PushAgent.getInstance(this).setMessageHandler(messageHandler);
        Stetho.initialize(Stetho.newInitializerBuilder(context)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(context))
                .build());
    }

    private void sendDingMessage() {
        // Marks unread pushes, and NotificationReceiver clears the mark when the notification is
        // tapped. The "PUSH_MESSAGE" broadcast lets registered receivers react at once.
        spManager.setDotDingDing(true);
        Intent intentMessage = new Intent();
        intentMessage.setAction("PUSH_MESSAGE");
        sendBroadcast(intentMessage);
    }

    public boolean isOnLineSend() {
        return isOnLineSend;
    }

    public void setOnLineSend(boolean onLineSend) {
        isOnLineSend = onLineSend;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        dbHelper.close();
    }
}
