/*
 * Shows the address read from the intent extra named by urlKey() in a WebView from layout().
 * Subclasses override only these two hooks. Each page title becomes the activity title, and Back
 * walks the WebView history before closing the screen.
 */
package com.obdevo.chailv.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 网页界面：在启用 JavaScript 的 WebView 中打开 COMMON_URL 传入的地址，标题取网页标题
 */
public class JsWebPagerActivity extends BaseActivity {
    public static final String COMMON_URL = "COMMON_URL";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        String url = getIntent().getStringExtra(urlKey());
        // Without the extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected int layout() {
        return R.layout.activity_js_web_pager;
    }

    protected String urlKey() {
        return COMMON_URL;
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first, and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
