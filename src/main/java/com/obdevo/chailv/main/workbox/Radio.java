/*
 * Shows an HTML page bundled in the app's assets inside a WebView with JavaScript turned on, under
 * a title bar whose back icon closes the screen and whose save icon is hidden. onCreate sets the
 * layout, then initView looks up the views and assigns webView, and only then does initData
 * configure and load it, so initData depends on initView having run first.
 */
package com.obdevo.chailv.main.workbox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

public class Radio extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	
	/**
	 * The empty onShowCustomView override accepts a page's request to show a full-screen custom
	 * view but never displays it or calls the callback.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {  
	     @Override  
	     public void onShowCustomView(View view, CustomViewCallback callback) {
	     }  
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workbox_radio);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		iv_close.setOnClickListener(this);
		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_save.setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText(R.string.radio_title);
		webView = (WebView) findViewById(R.id.wv_radio);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		// JavaScript is turned on before the chrome client is set and the asset URL is loaded, so
		// scripts in the page run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(m_chromeClient);
		webView.loadUrl("file:///android_asset/wlhd.html");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			super.onBackPressed();
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading an empty URL after super.onDestroy() so the page stops whatever it was playing,
		// then destroying the WebView so it no longer holds this activity.
		webView.loadUrl("");
		webView.destroy();
	}
}
