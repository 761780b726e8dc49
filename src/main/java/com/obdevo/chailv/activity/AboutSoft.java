/*
 * Shows the about screen without a title bar; an AboutCloseClickListener given this activity
 * handles the close button.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.obdevo.chailv.R;

import unnamed.AboutCloseClickListener;

public class AboutSoft extends Activity {
	private Button closeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The title feature must be requested before setContentView; Android throws once content
		// exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		closeButton = (Button) findViewById(R.id.close_about);
		closeButton.setOnClickListener(new AboutCloseClickListener(this));
	}
}
