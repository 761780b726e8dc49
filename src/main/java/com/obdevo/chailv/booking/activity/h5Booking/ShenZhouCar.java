/*
 * Opens a car-booking web page only after a login request: onCreate builds the WebView, then login
 * sends the current company's staff id and, on success, loads the URL from the response. Code 1001
 * is reported with a toast, a network failure closes the screen, and other logic errors go to the
 * shared subscriber handling. Back goes through the page history first and otherwise asks for
 * confirmation before leaving.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;

/**
 * 神州专车 H5 页面：以当前公司的员工免登录，然后在 WebView 中打开服务端返回的地址
 */
public class ShenZhouCar extends BaseActivity {

    private WebView wv;
    private ProgressBar pb;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);
        // Same WebView setup as the other car page: links stay in this view, location prompts ask
        // the user without remembering the answer, and the progress bar hides at 100.
        wv.setWebViewClient(new WebViewClient());
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(ShenZhouCar.this).setMessage("是否允许 " + origin + " 获取您的位置信息？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb.setProgress(newProgress);
                pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
    }

    private void login(String staffId) {
        // The request is added to subscriptions alongside this screen's other requests.
        subscriptions.add(NetUtils.getInstance(this).szzcLogin(staffId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                // Code 1001 sends message 1001 to the handler and shows the no-booking-permission
                // toast. The screen stays open with nothing loaded.
                if (code == 1001) {
                    actionHandler.sendEmptyMessage(1001);
                    Toast.makeText(ShenZhouCar.this, R.string.no_booking_permission, Toast.LENGTH_SHORT).show();
                } else {
                    super.onLogicError(code, msg, data);
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                // The default network-error handling runs first, then the screen closes, since
                // there is no URL to show.
                super.onNetworkError(e);
                finish();
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // Expects data to be a JSON object with a string field url; that URL is what the
                // WebView then shows.
                wv.loadUrl(data.getAsJsonObject().get("url").getAsString());
            }
        }));
    }

    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
            return;
        }
        new AlertDialog.Builder(this).setTitle("确定退出吗？")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Qualified super call from inside the listener, so the activity's default
                        // back handling runs and the screen closes.
                        ShenZhouCar.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        setTitle("神州专车");
        initView();
        // initView has already run, so wv exists when the login response arrives. The staff id
        // comes from the cached current company.
        login(PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().getStaffId());
    }
}
