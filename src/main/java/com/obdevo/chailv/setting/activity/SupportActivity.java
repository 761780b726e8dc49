/*
 * Shows a feedback web page in a WebView, with a progress bar that is hidden once loading reaches
 * 100. The settings turn on JavaScript, DOM storage, app cache and database storage, and store
 * them in app-private folders.
 */
package com.obdevo.chailv.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

public class SupportActivity extends BaseActivity {
    private static final String TAG = SupportActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_common);
        final WebView wvCommon = (WebView) findViewById(R.id.wv_common);

        final ProgressBar pbWeb = (ProgressBar) findViewById(R.id.pb_web);

        WebSettings settings = wvCommon.getSettings();
        // The cap is 10 * 1024 * 1024 = 10,485,760 bytes.
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        // getDir makes or returns a private app folder with this name.
        settings.setAppCachePath(this.getDir("cache", MODE_PRIVATE).getPath());

        settings.setDatabasePath(this.getDir("database", MODE_PRIVATE).getPath());

        //wvCommon settings
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // Setting a WebViewClient keeps links loading inside this WebView; every request is passed
        // to the default handling unchanged.
        wvCommon.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }
        });

        wvCommon.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbWeb.setProgress(newProgress);
                // The bar is hidden at 100 and shown again while a later page loads.
                if (newProgress == 100) {
                    pbWeb.setVisibility(View.GONE);
                } else {
                    pbWeb.setVisibility(View.VISIBLE);
                }
            }
        });

        // String.format with no arguments returns the text unchanged.
        wvCommon.loadUrl(String.format("https://clurl.cn/feedback"));
    }
}
