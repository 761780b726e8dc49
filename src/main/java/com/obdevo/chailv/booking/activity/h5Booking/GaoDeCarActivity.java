/*
 * Shows a car-booking web page in a WebView: onCreate sets the layout, wires the WebView in
 * initView, then loads the URL passed under COMMON_URL. The page may ask for location, which the
 * user grants or refuses in a dialog. Load progress drives the progress bar, and the page title
 * replaces the screen title. Back steps through the page history before closing the screen.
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

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 高德打车 H5 页面：在 WebView 中打开 COMMON_URL 传入的地址，页面可请求定位
 */
public class GaoDeCarActivity extends BaseActivity {
    /**
     * Intent extra key for the URL to open; if the extra is missing, null is handed to loadUrl.
     */
    public static final String COMMON_URL = "COMMON_URL";

    private WebView wv;
    private ProgressBar pb;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        wv = (WebView) findViewById(R.id.wv_common);
        pb = (ProgressBar) findViewById(R.id.pb_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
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
                // 打车需要定位，由用户确认是否允许
                new AlertDialog.Builder(GaoDeCarActivity.this).setMessage("是否允许 " + origin + " 获取您的位置信息？")
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The last argument false means the choice is not retained, so the
                                // page can prompt again on a later request.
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
                // The bar stays visible until progress reaches 100; for example, it shows at 60
                // and hides at 100.
                pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        // Placeholder title until onReceivedTitle replaces it with the page's own title.
        setTitle("高德打车");
        // initView must run before loadUrl, because wv is assigned there.
        initView();
        wv.loadUrl(getIntent().getStringExtra(COMMON_URL));
    }

    /**
     * 页面内可后退时先后退，否则关闭
     */
    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
