/*
 * Shows the feedback screen: onCreate drops the title bar, sets the layout, looks up the back
 * button, submit button and two text fields, then attaches a submit listener and a back listener
 * that each receive this activity. The static getters let code outside the class read the private
 * content and contact fields.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdevo.chailv.R;

import unnamed.BackClickListener;
import unnamed.SubmitClickListener;

public class FeedbackActivity extends Activity{
	
	private ImageView backButton;
	private EditText contentEditText;
	private EditText contactEditText;
	private Button submitButton;
	
	
	public static EditText getContentEditText(FeedbackActivity activity) {
		return activity.contentEditText;
	}
	public static EditText getContactEditText(FeedbackActivity activity) {
		return activity.contactEditText;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must run before the listeners are attached, since they go on the fields it fills.
		initView();
		submitButton.setOnClickListener(new SubmitClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
	}
	
	public void initView(){
		backButton=(ImageView) findViewById(R.id.feedback_back);
		submitButton=(Button) findViewById(R.id.feedback_submit);
		contactEditText=(EditText) findViewById(R.id.feedback_contact);
		contentEditText=(EditText) findViewById(R.id.feedback_content);
	}
	
	
}
