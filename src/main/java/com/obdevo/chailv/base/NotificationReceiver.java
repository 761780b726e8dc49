/*
 * Handles taps on the push notification built in BaseApplication. It first clears the unread-dot
 * flag. It then checks up to 100 running tasks for one whose top or base activity belongs to this
 * package. If one is found, it opens Main, with MessageMainActivity on top when a user is stored.
 * Otherwise it opens Main alone with an "sms_tag" extra.
 */
package com.obdevo.chailv.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.message.MessageMainActivity;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SPManager spManager = new SPManager(context);
        User userInfo = spManager.getUserInfo();
        boolean appBackground = false;
        SPManager manager = new SPManager(context);
        // Clears the flag that sendDingMessage set when the push arrived.
        manager.setDotDingDing(false);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())
                    || info.baseActivity.getPackageName().equals(context.getPackageName())) {
                // True as soon as any listed task has this package at its top or its base.
                appBackground = true;
                break;
            }
        }
        if (appBackground) {
            Intent toApp = new Intent(context, Main.class);
            toApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (userInfo != null) {
                Intent toDetail = new Intent(context, MessageMainActivity.class);
                // Main sits under the message screen, so going back from the messages returns to
                // Main.
                Intent[] intents = new Intent[]{
                        toApp,
                        toDetail
                };
                context.startActivities(intents);
            } else {
                context.startActivity(toApp);
            }
        } else {
            Intent intentx = new Intent(context, Main.class);
            // Main receives "DingActivity" under "sms_tag" when no task of this app was found.
            intentx.putExtra("sms_tag", "DingActivity");   //自己定义的常量值
            intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentx);
        }
    }
}
