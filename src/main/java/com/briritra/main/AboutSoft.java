/*
 * Shows the about screen with no title bar and hands the back button's clicks to a listener built
 * with this activity.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import unnamed.AboutSoftClickListener;

public class AboutSoft extends Activity {
	
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new AboutSoftClickListener(this));
	}

}
