/*
 * Static helpers for messages. The pull request is wrapped in a MessagePullCallBack that stores
 * the result and later sends the reset request with the same caller callback. The reset request
 * delivers its reply straight to that callback. getBeforeTime shortens recent timestamps for
 * display.
 */
package com.obdevo.chailv.message.utils;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.obdevo.chailv.utils.SPManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MessageUtils {

    /**
     * 拉取
     */
    public static void getMessage(HttpUtils httpUtils, Context context, Handler mHandler, RequestCallBack<String> callBack) {
        // Each call builds a new Gson, a new SPManager and a new MessagePullCallBack, so no state
        // carries over between pulls except what is saved in preferences.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/message/pull.do", new MessagePullCallBack(new Gson(), httpUtils, context, new SPManager(context), mHandler, callBack));
    }

    /**
     * 重置
     */
    public static void resetMessage(HttpUtils httpUtils, RequestCallBack<String> callBack) {
        // The reply goes straight to the given callback, with no loading-dialog messages of its
        // own.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/message/reset.do", callBack);
    }

    /**
     * get time; within the last day only hour and minute are returned
     */
    public static String getBeforeTime(String selectTime) {
        DecimalFormat df = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            long time = sdf.parse(selectTime).getTime();
            long currentTime = c.getTimeInMillis();
            long l = currentTime - time;
            // Only a time from 1 ms up to 24 hours in the past is shortened. For example, a time
            // three hours ago at 9:05:30 returns "9:05", with the hour unpadded and the minute
            // padded to two digits. A time that is now, in the future, or older, or that cannot be
            // parsed, comes back unchanged.
            if (l > 0 && l <= 24 * 60 * 60 * 1000) {
                c.setTimeInMillis(time);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                selectTime = hour + ":" + df.format(minute);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return selectTime;
    }
}
