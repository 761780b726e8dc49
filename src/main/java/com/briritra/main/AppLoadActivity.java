/*
 * Splash screen that shows the loading layout, waits two seconds on a background thread, then
 * opens LoginActivity and finishes itself.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class AppLoadActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView adds the content; Android
		// rejects it afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Intent gotoLogin = new Intent(AppLoadActivity.this,LoginActivity.class);
					startActivity(gotoLogin);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
