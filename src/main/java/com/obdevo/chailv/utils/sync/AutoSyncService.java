/*
 * Runs a background sync every 30 seconds while the service is alive. onCreate builds one shared
 * HttpUtils client and starts a Timer, and each tick of MyTask decides whether to sync. A tick
 * goes ahead only when no cookies were just purged as expired, cookies and user info are present,
 * and the shared WorkQueue is empty. It then hands the client to SyncAccount, which enqueues
 * uploads, and to SyncPic. onDestroy cancels the timer.
 */
package com.obdevo.chailv.utils.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.obdevo.chailv.utils.SPManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.cookie.Cookie;

/**
 * 自动同步服务，定时检查登录状态，尝试同步账目和图片
 */
public class AutoSyncService extends Service {

    private Context context;
    private HttpUtils httpUtils;
    private Timer timer;

    public AutoSyncService() {
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // 20 * 1000 is a timeout in milliseconds. If the package lookup throws, the client
            // already exists but lacks the custom user agent and cache setting.
            httpUtils = new HttpUtils(20 * 1000);
            httpUtils.configUserAgent("Android Client/" + getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName);
            httpUtils.configHttpCacheSize(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // The timer is cancelled in onDestroy and runs on its own thread, so the tasks below do blocking
        // work off the main thread.
        timer = new Timer();
        //每隔30秒进行一次检查
        timer.schedule(new MyTask(), 0, 30 * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only while started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancelling stops further MyTask runs; without it the timer thread would keep syncing
            // after the service is gone.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private class MyTask extends TimerTask {

        @Override
        public void run() {
            if (new PreferencesCookieStore(context).clearExpired(new Date())) {
                //Cookie过期，不应该进行同步
                return;
            } else {
                List<Cookie> cookies = new PreferencesCookieStore(context).getCookies();
                if (cookies == null || cookies.size() == 0 || new SPManager(context).getUserInfo()
                        == null) {
                    return;
                }
            }

            //如果上次发送的消息还没有返回的话
            LinkedList<WorkRunnable> queue = WorkQueue.getInstance(context).getQueue();
            // Rows keep their pending state until an upload succeeds, so enqueuing again while
            // earlier tasks wait would add duplicates; the tick waits for the queue to drain.
            if (queue != null && queue.size() > 0) {
                return;
            }

            httpUtils.configCookieStore(new PreferencesCookieStore(context));
            //同步账目
            SyncAccount syncAccount = SyncAccount.getInstance(context);
            // Accounts go before pictures, and within each the order is new rows, then edits, then
            // deletions.
            if (syncAccount != null) {
                syncAccount.queryNever(httpUtils);
                syncAccount.queryUpdate(httpUtils);
                syncAccount.queryDelete(httpUtils);
            }

            //同步图片
            SyncPic syncPic = SyncPic.getInstance(context);
            if (syncPic != null) {
                syncPic.queryNever(httpUtils);
                syncPic.queryUpdate(httpUtils);
                syncPic.queryDelete(httpUtils);
            }
        }
    }
}
