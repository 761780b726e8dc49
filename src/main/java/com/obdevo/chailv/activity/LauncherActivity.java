/*
 * Shows the launch screen without a title bar and starts a new thread running LauncherRunnable
 * with this activity, so onCreate returns without waiting for it.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obdevo.chailv.R;

import unnamed.LauncherRunnable;

/**
 * 项目启动页面
 */
public class LauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		new Thread(new LauncherRunnable(this)).start();
	}
	
}
