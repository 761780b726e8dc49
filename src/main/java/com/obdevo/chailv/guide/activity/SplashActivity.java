/*
 * Shows a splash image and then opens LoginActivity after a delay. If the cached "splashes"
 * key-value is enabled and not "default", a remote image is chosen whose size in its URL is
 * closest to the screen's aspect ratio; a skip button is shown and the wait is 3 seconds.
 * Otherwise the bundled image shows for 1 second. Navigation is driven by a delayed message 302 on
 * actionHandler, which the skip button removes before navigating at once. Meanwhile getSplash
 * refreshes the key-values from the server into preferences.
 */
package com.obdevo.chailv.guide.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends BaseActivity {

    private ImageView iv_loading;
    private TextView tv_skip;
    private TextView tv_copyright;
    /**
     * Chosen once in onCreate from the cached key-value. setSplash uses it instead of parsing the
     * value again.
     */
    private String url;

    private void getSplash() {
        NetUtils.getInstance(this)
                .onlineKeyValues(new NetHandleSubscriber(actionHandler, this, false, "rest/keyValue") {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "自定义选择器::SplashActivity开始请求keyvalue---getSplash()");
                        setUserEventLister("----SplashActivity--getSplash()----");
                        super.onStart();
                    }

                    @Override
                    protected void onSuccess(JsonElement obj) {
                        // Only saves the list to preferences. The splash already on screen is not
                        // changed, so new values take effect on a later launch.
                        ArrayList<KeyValue> data = gson.fromJson(obj, new TypeToken<ArrayList<KeyValue>>() {
                        }.getType());

                        PreferenceUtils.getInstance(SplashActivity.this).setKeyValues(data);
                    }
                });
    }

    private String parseScale(String obj) {
        JsonArray array = gson.fromJson(obj, JsonArray.class);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen height over width: a 1080-wide, 1920-tall display gives 1.778.
        double scale = (double) dm.heightPixels / (double) dm.widthPixels;

        ArrayList<Pair<Double, String>> scales = new ArrayList<>();

        // Finds a size such as "1920x1080." inside each URL. The first number is divided by the
        // second.
        Pattern pattern = Pattern.compile("\\d+x\\d+\\.");

        for (int i = 0; i < array.size(); i++) {
            String url = array.get(i).getAsString();

            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // "1920x1080." loses its dot and splits into "1920" and "1080", giving a ratio of
                // 1.778. URLs without this pattern are left out.
                String[] params = matcher.group().replace(".", "").split("x");
                double tmp = Double.valueOf(params[0]) / Double.valueOf(params[1]);
                scales.add(new Pair<>(tmp, url));
            }
        }

        Collections.sort(scales, new Comparator<Pair<Double, String>>() {
            @Override
            public int compare(Pair<Double, String> o1, Pair<Double, String> o2) {
                // Sorts by distance from the screen ratio. For a 1.778 screen, candidates
                // 1920x1080 (1.778, distance 0) and 2340x1080 (2.167, distance 0.389) put the
                // first one on top. The sort is stable, so ties keep array order.
                return Double.compare(Math.abs(o1.first - scale), Math.abs(o2.first - scale));
            }
        });

        if (scales.isEmpty()) {
            return null;
        }
        return scales.get(0).second;
    }

    private void setSplash(boolean isFirst) {
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("splashes");

        long millis;
        // The remote splash needs a cached value that is enabled and whose value is not "default";
        // anything else falls back to the bundled image.
        if (keyValue != null && keyValue.isEnable() && !"default".equals(keyValue.getValue())) {
            millis = 3000;
            tv_copyright.setVisibility(View.GONE);
            // Loads the URL chosen in onCreate, or parses the cached value here if none was
            // chosen.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(url != null ? url : parseScale(keyValue.getValue()));
            requestBuilder.error(R.drawable.splash_default);
            requestBuilder.placeholder(R.drawable.splash_default);
            requestBuilder.fallback(R.drawable.splash_default);
            requestBuilder.into(iv_loading);
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            millis = 1000;
            iv_loading.setImageResource(R.drawable.splash_default);
        }

        // The countdown runs one second longer than the navigation delay with one-second ticks, so
        // it is still counting when message 302 fires.
        new MyCountDownTimer(millis + 1000, 1000).start();

        // On a repeat call, any pending 302 is removed first so only one navigation stays queued.
        // onCreate passes true.
        if (isFirst) {
            actionHandler.sendEmptyMessageDelayed(302, millis);
        } else {
            actionHandler.removeMessages(302);
            actionHandler.sendEmptyMessageDelayed(302, millis);
        }
    }

    @Override
    protected void onStartRequest(String api) {

    }

    @Override
    protected void onEndRequest() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 302 is the delayed navigation message sent by setSplash.
            case 302:
                //进入登录页面
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            default:
                break;
        }
        // The message is passed on to the base handler whether or not it was handled here.
        return super.handleMessage(msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        iv_loading = findViewById(R.id.iv_loading);
        tv_skip = findViewById(R.id.iv_skip);
        tv_copyright = findViewById(R.id.tv_copyright);

        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("splashes");
        if (keyValue != null && keyValue.isEnable() && !"default".equals(keyValue.getValue())) {
            // Computed only when the same enabled conditions as in setSplash hold. setSplash uses url
            // only when the enabled conditions hold.
            url = parseScale(keyValue.getValue());
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored. Removing 302 stops the timer's message from
                // opening a second LoginActivity.
                if(RepeatedlyClickUtils.isNotFastClick()) {
                    actionHandler.removeMessages(302);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
        setSplash(true);
        getSplash();
        // Resets the update-shown flag every time the splash is created.
        PreferenceUtils.getInstance(this).setUpdateShowed(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog held in fatalDialog so it does not outlive this activity.
        if (fatalDialog != null) {
            fatalDialog.dismiss();
            fatalDialog = null;
        }
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d(TAG, "自定义选择器::SplashActivity开始倒计时");
        }

        @Override
        public void onFinish() {
            tv_skip.setText("正在跳转");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left through the skip string resource. Integer division
            // truncates, so 2500 ms shows 2.
            tv_skip.setText(getString(R.string.skip, millisUntilFinished / 1000));
        }
    }
}
