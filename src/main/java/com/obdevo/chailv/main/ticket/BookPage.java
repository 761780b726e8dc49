/*
 * Shows a booking web page inside a WebView, choosing the page from the integer sms_tag extra that
 * MainTicket sends for its five booking kinds. onCreate sets the layout, reports app start to the
 * push library, then runs initView to bind the views and initData to choose and load the address
 * and configure the WebView. For each booking kind an online-configured address takes priority
 * over a built-in one; for URL_MESSAGE the address comes from the plan_data extra instead. Two
 * inner clients keep navigation in the same view, update the title and progress bar, and ask the
 * user before granting location access.
 */
package com.obdevo.chailv.main.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 预订网页界面
 *
 */
public class BookPage extends BaseActivity implements View.OnClickListener {

    /**
     * Lookup keys passed to spManager.getOnlineKeyValue, one per booking kind, not addresses
     * themselves.
     */
    private static final String PLAN = "ctrip_flight"; // 携程飞机
    private static final String HOTEL = "ctrip_hotel"; // 携程酒店
    private static final String TRAIN = "ctrip_train"; // 携程火车
    private static final String CAR = "ctrip_car"; // 携程租车
    private static final String BUS = "ctrip_bus"; // bus365的访问地址

    /**
     * Bound in initView and used by initData and both inner clients, so initView must run before
     * initData.
     */
    private WebView wv;
    private ProgressBar pb_loading;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus365_layout);

        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {

        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        // Blank until the page reports its own title through onReceivedTitle.
        tv_title.setText("");
        pb_loading = (ProgressBar) findViewById(R.id.pb_ticket_loading);

        wv = (WebView) findViewById(R.id.wv_bus365);

        iv_close.setOnClickListener(this);
        // Hides the save icon if the layout shows it.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {

        // Yields -1 when the extra is absent; -1 matches no case below, so no page is loaded,
        // though the WebView is still configured.
        int tag = getIntent().getIntExtra("sms_tag",-1);

        //更新参数
        MobclickAgent.updateOnlineConfig(this);
        //获取参数
        String url_plan_umeng;
        String url_hotel_umeng;
        String url_train_umeng;
        String url_car_umeng;
        String url_bus_umeng;

        // Each booking case uses the same rule: a non-empty online value wins, otherwise the
        // built-in address. For tag 3 (TICKET_PLAN) the value under key PLAN is loaded if
        // non-empty; TextUtils.isEmpty treats null and an empty string alike, so a missing key
        // also falls back.
        switch (tag){
            case MainTicket.TICKET_HOTEL:
                url_hotel_umeng = spManager.getOnlineKeyValue(HOTEL);
                if (!TextUtils.isEmpty(url_hotel_umeng)){
                    wv.loadUrl(url_hotel_umeng);
                }else{
                   String url_hotel = "http://m.ctrip.com/webapp/hotel/";
                    wv.loadUrl(url_hotel);
                }
                break;
            case MainTicket.TICKET_CAR:
                url_car_umeng = spManager.getOnlineKeyValue(CAR);
                if (!TextUtils.isEmpty(url_car_umeng)){
                    wv.loadUrl(url_car_umeng);
                }else{
                    String url_car = "http://m.zuche.com/";
                    wv.loadUrl(url_car);
                }
                break;
            case MainTicket.TICKET_PLAN:
                url_plan_umeng = spManager.getOnlineKeyValue(PLAN);
                if (!TextUtils.isEmpty(url_plan_umeng)){
                    wv.loadUrl(url_plan_umeng);
                }else{
                    String url_plan = "http://m.ctrip.com/webapp/flight/";
                    wv.loadUrl(url_plan);
                }
                break;
            case MainTicket.TICKET_TRAIN:
                url_train_umeng = spManager.getOnlineKeyValue(TRAIN);
                if (!TextUtils.isEmpty(url_train_umeng)){
                    wv.loadUrl(url_train_umeng);
                }else{
                    String url_train = "http://m.ctrip.com/webapp/trains";
                    wv.loadUrl(url_train);
                }
                break;
            case MainTicket.TICKET_BUS:
                url_bus_umeng = spManager.getOnlineKeyValue(BUS);
                if (!TextUtils.isEmpty(url_bus_umeng)){
                    wv.loadUrl(url_bus_umeng);
                }else{
                    String url_bus = "http://www.bus365.cn";
                    wv.loadUrl(url_bus);
                }
                break;
            // Takes the address from the plan_data extra and loads it only if it is an http or
            // https URL; anything else leaves the view blank.
            case MainTicket.URL_MESSAGE:
                url_bus_umeng = getIntent().getStringExtra("plan_data");
                if (!TextUtils.isEmpty(url_bus_umeng) && URLUtil.isNetworkUrl(url_bus_umeng)){
                    wv.loadUrl(url_bus_umeng);
                }
                break;
        }
        // LOAD_DEFAULT uses cached responses when they are still valid and fetches from the
        // network otherwise.
        WebSettings webSettings = wv.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //启用JS交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        //启用数据库
        webSettings.setDatabaseEnabled(true);
        // getDir returns, creating it if needed, a directory private to the app; the same path is
        // used for the app cache and the geolocation database.
        String dir = BookPage.this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 启用缓存
        webSettings.setAppCacheEnabled(true);
        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        // 设置缓存目录
        webSettings.setAppCachePath(dir);

        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        // 启用定位
        webSettings.setGeolocationEnabled(true);
        // 页面加载完成前不加载网络图片
        webSettings.setBlockNetworkImage(true);

        // WvClient handles navigation and page completion; the WebChromeClient subclass named
        // WebViewClient handles title, progress and location prompts.
        wv.setWebViewClient(new WvClient());
        wv.setWebChromeClient(new WebViewClient());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves the screen straight away, unlike the hardware back key, which first steps
                // through the page history.
                super.onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only a back key-down: it goes back one page while history exists, otherwise
        // finishes; every other key or action goes to the base class.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (wv.canGoBack()) {
                            wv.goBack();
                        } else {
                            this.finish();
                        }
                        return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WvClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true for every URL stops the WebView navigating on its own; http and https
            // links are loaded again in this view, while other schemes are dropped with no effect.
            if(URLUtil.isNetworkUrl(url)){
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in initData, so text renders first and images load once
            // the page has finished.
            wv.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }
    }

    private class WebViewClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            tv_title.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Skips view updates while the activity is closing; at 100 the bar is hidden.
            if (!isFinishing()) {
                pb_loading.setProgress(newProgress);
                if (100 == newProgress) {
                    pb_loading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog cannot be dismissed without a choice; the final false passed to invoke
            // means the answer is not remembered, so the origin is asked again next time.
            new AlertDialog.Builder(BookPage.this)
                    .setMessage("是否允许 " + origin + " 获取您的位置？")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
