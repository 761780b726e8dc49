/*
 * Shows a feedback form with no title bar, a back control, a submit button and two text fields for
 * the feedback and the contact. Click handling is given to listener objects that receive this
 * activity, and the static accessors let other classes read the two fields.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import unnamed.BackClickListener2;
import unnamed.SubmitClickListener2;

public class FeedbackActivity extends Activity {
	
	private ImageView backButton;
	private Button submitButton;
	private EditText feedbackEditText;
	private EditText contactEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);
        // Must run before the listeners below are attached, because it fills the button fields
        // they are set on.
        initView();
        submitButton.setOnClickListener(new SubmitClickListener2(this));
        backButton.setOnClickListener(new BackClickListener2(this));
	}
	
	public void initView() {
		backButton = (ImageView) findViewById(R.id.back_img);
		submitButton = (Button) findViewById(R.id.submit_button);
		contactEditText = (EditText) findViewById(R.id.contact_editText);
		feedbackEditText = (EditText) findViewById(R.id.feedback_editText);
	}
	
	/**
	 * Static accessors give outside classes access to the private fields.
	 */
	public static EditText getFeedbackEditText(FeedbackActivity activity) {
		return activity.feedbackEditText;
	}
	
	public static EditText getContactEditText(FeedbackActivity activity) {
		return activity.contactEditText;
	}
}
