/*
 * Started service that decides, without user action, whether to prompt for an update. It uses the
 * KeyValue cached in preferences under "android_update" when one is present, and otherwise fetches
 * that key from the server. Either way checkUpdate parses the value JSON, opens UpdateActivity
 * when its version exceeds this build's, and then stops the service. Every failure of the fetch
 * also stops it.
 */
package com.obdevo.chailv.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.subscriber.NetSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.subscriptions.CompositeSubscription;

public class UpdateService extends Service {

    private static final String TAG = "UpdateService";
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A cached entry is used as is, with no network call to refresh it.
        KeyValue localUpdate = PreferenceUtils.getInstance(this).getKeyValue("android_update");
        if (localUpdate != null) {
            checkUpdate(localUpdate);
        } else {
            subscriptions.add(NetUtils.getInstance(UpdateService.this).onlineKeyValue("android_update", new NetSubscriber() {
                @Override
                protected void onSuccess(JsonElement data) {
                    KeyValue keyValue = new Gson().fromJson(data, KeyValue.class);
                    checkUpdate(keyValue);
                }

                @Override
                protected void onNetworkError(Throwable e) {
                    stopSelf();
                }

                @Override
                protected void onLogicError(int rc, String msg, JsonElement data) {
                    stopSelf();
                }

                @Override
                protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                    stopSelf();
                }
            }));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkUpdate(KeyValue keyValue) {
        JsonObject update = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
        // 96 is the version code of this build
        if (update.get("version").getAsInt() > 96) {
            // Opened only for a version above 96, such as 97, matching the check in AboutActivity.
            Intent toUpdateActivity = new Intent(UpdateService.this, UpdateActivity.class);
            toUpdateActivity.putExtra("delivery_entity", keyValue);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            toUpdateActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toUpdateActivity);
        }
        // Stops in both outcomes, so one start performs one check.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes a fetch that is still running when the service is destroyed.
        subscriptions.clear();
    }
}
