/*
 * Shows the splash screen for two seconds and then routes either to the guide pages or to login,
 * depending on a stored flag. While the delay runs, initData starts push handling, fetches the
 * server key-value configuration into the preferences store, and loads a background image whose
 * address is read from that store. The delayed routing message goes through mHandler, and
 * onDestroy removes it. The image callback swaps the background and hides the name and logo images
 * once the bitmap arrives.
 */
package com.obdevo.chailv.loadpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseApplication;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.login.LoginActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载页面
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the routing message is handled; 2000 gives two seconds of
     * splash.
     */
    private static final long LOADING_DELAY_TIME = 2000;
    /**
     * The what value of the only message mHandler acts on; any other value falls to default and
     * does nothing.
     */
    private static final int LOADING_FIRST_TAG = 0;
    private ImageView iv_loading_name;
    private ImageView iv_loading_logo;
    private LinearLayout ll_loading_background;

    /**
     * Handler处理更新UI页面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread when the delayed message arrives. The stored flag stays false
        // until this branch first runs and sets it, so on a fresh install the guide pages open
        // once, and later starts go straight to LoginActivity. Both branches call finish, so Back
        // does not return to the splash.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_FIRST_TAG:
                    if (!spManager.isFirstLoad()) {
                        //第一次进入使用欢迎页面
                        //第一次登陆以后，设为true
                        spManager.setFirstLoad(true);
                        Intent intentPG = new Intent(LoadingActivity.this,
                                PageGuideActivity.class);
                        startActivity(intentPG);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LoadingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Back during the delay finishes the splash: its pending message must not open a screen.
        mHandler.removeMessages(LOADING_FIRST_TAG);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        iv_loading_name = (ImageView) findViewById(R.id.iv_loading_name);
        iv_loading_logo = (ImageView) findViewById(R.id.iv_loading_logo_1);
        ll_loading_background = (LinearLayout) findViewById(R.id.ll_loading_background);
    }

    /**
     * Posts the routing message first, so the two seconds count from here, then does the startup
     * work. None of these steps waits for the others, so the config reply or the image load can
     * arrive after this screen has already been left.
     */
    @Override
    protected void initData() {
        //使用Handler处理2秒延时后跳转
        mHandler.sendEmptyMessageDelayed(LOADING_FIRST_TAG, LOADING_DELAY_TIME);

        //友盟推送服务
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Enables push delivery and records the app start with the push SDK before the config
        // request goes out.
        mPushAgent.enable();
        mPushAgent.onAppStart();

        //更新服务端配置信息
        updateConfig();

        //加载在线配置中的背景图片
        bitmapUtils.display(ll_loading_background, spManager.getOnlineKeyValue(BaseApplication.onlineKeys[0]),
                new LoadCallBack());
    }

    /**
     * Requests the server key-value list and stores each entry of its data array in spManager
     * under that entry's keyName, as the entry's full JSON text. For example, an entry with
     * keyName k is saved under k. The background image in initData is read before this reply can
     * be handled, so that display uses the value saved by an earlier run.
     */
    private void updateConfig() {
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/rest/keyValue",
                new BaseRequestCallBack<String>(mHandler, LoadingActivity.this, false) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // One formatter is built per reply and passed with every entry, so all
                        // entries of a reply share it.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        try {
                            JSONArray data = new JSONObject(responseInfo.result).getJSONArray("data");
                            JSONObject onlineKV;
                            String name;
                            for (int i = 0; i < data.length(); i++) {
                                onlineKV = data.getJSONObject(i);
                                // getString throws if an entry lacks keyName. The catch then ends
                                // the loop: entries stored so far stay in place and the remaining
                                // ones are skipped.
                                name = onlineKV.getString("keyName");
                                spManager.setOnlineKeyValue(name, onlineKV.toString(), sdf);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 自定义loading页背景加载图片监听器，主要用来加载完成后的UI清除
     *
     */
    private class LoadCallBack extends BitmapLoadCallBack<View> {

        /**
         * Gets the loaded bitmap, makes it the container's background, and hides the name and logo
         * images so that only the downloaded picture shows.
         */
        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            //将图片设置为背景
            Drawable drawable = new BitmapDrawable(bitmap);
            container.setBackgroundDrawable(drawable);
            if (iv_loading_name.getVisibility() == View.VISIBLE) {
                iv_loading_name.setVisibility(View.GONE);
            }

            if (iv_loading_logo.getVisibility() == View.VISIBLE) {
                iv_loading_logo.setVisibility(View.GONE);
            }
        }

        /**
         * On failure the layout keeps its own background unless the loader supplies a non-null
         * failure drawable.
         */
        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            if (drawable != null) {
                container.setBackgroundDrawable(drawable);
            }
        }
    }

}
