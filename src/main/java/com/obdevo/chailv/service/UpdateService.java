/*
 * Fetches the android_update key value once per start and opens UpdateActivity when its version is
 * above 45000. It stops itself after the check or on any error, and cancels a pending request in
 * onDestroy.
 */
package com.obdevo.chailv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetSubscriber;
import com.obdevo.chailv.setting.activity.UpdateActivity;

import rx.subscriptions.CompositeSubscription;

public class UpdateService extends Service{

    private static final String TAG = "UpdateService";

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Subscriptions are kept so that onDestroy can cancel a request that is still pending. All
        // error callbacks stop the service.
        subscriptions.add(NetUtils.getInstance(UpdateService.this).onlineKeyValue("android_update", new NetSubscriber(UpdateService.this) {

            @Override
            protected void onSuccess(JsonElement data) {

                // The response data is read into a KeyValue, whose value string checkUpdate parses
                // again as JSON.
                KeyValue keyValue = new Gson().fromJson(data, KeyValue.class);
                checkUpdate(keyValue);
            }

            @Override
            protected void onNetworkError(Throwable e) {
                stopSelf();
            }

            @Override
            protected void onLogicError(int code, String msg, JsonElement result) {
                stopSelf();
            }

            @Override
            protected void onFatalError(int code, String msg, JsonElement source, String fatalMessage) {
                stopSelf();
            }
        }));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        subscriptions.unsubscribe();
    }

    /**
     * The value must be JSON with an integer version, and the activity receives the whole KeyValue
     * as the delivery_entity extra. FLAG_ACTIVITY_NEW_TASK is needed because a Service has no
     * activity task to start into. stopSelf runs whether or not the activity was started.
     */
    private void checkUpdate(KeyValue keyValue) {

        // 版本code
        if (new Gson().fromJson(keyValue.getValue(), JsonObject.class).get("version").getAsInt() > 45000) {

            Intent intent = new Intent(UpdateService.this, UpdateActivity.class);
            intent.putExtra("delivery_entity", keyValue);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        stopSelf();
    }
}
