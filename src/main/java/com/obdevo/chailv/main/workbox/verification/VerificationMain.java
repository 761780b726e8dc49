/*
 * Menu screen that offers two verification routes, ticket numbers and invoices, each opening its
 * own activity, with a back icon and a hidden save icon. onCreate calls initView and then
 * initData. initData uses the view fields that initView fills, so swapping the two calls would
 * fail with null fields.
 */
package com.obdevo.chailv.main.workbox.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.invoices.VerificationInvoices;
import com.obdevo.chailv.main.workbox.verification.plan.VerificationPlan;
import com.umeng.message.PushAgent;

public class VerificationMain extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verfication_main_layout);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initData();
	}

	private ImageView  iv_close;
	private TextView   tv_title;
	private ImageView  iv_save;
	private TextView   tv_plan;
	private TextView   tv_invoices;

	@Override
	protected void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		iv_save = (ImageView) findViewById(R.id.iv_save);
		tv_plan = (TextView) findViewById(R.id.tv_verfication_query_plan_invoices);
		tv_invoices = (TextView) findViewById(R.id.tv_verfication_query_invoices);
	}

	@Override
	protected void initData() {
		iv_close.setOnClickListener(this);
		tv_plan.setOnClickListener(this);
		tv_invoices.setOnClickListener(this);
		tv_title.setText(getResources().getString(R.string.setting_invoices));
		// Hides the shared title bar's save icon, which has no use on this screen.
		if(iv_save.getVisibility() == View.VISIBLE) iv_save.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Left unassigned on the back branch; each branch that starts an activity creates its own
		// intent.
		Intent intent;
		switch(v.getId()){
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_verfication_query_plan_invoices:
			intent = new Intent(this,VerificationPlan.class);
			startActivity(intent);
			break;
		case R.id.tv_verfication_query_invoices:
			intent = new Intent(this,VerificationInvoices.class);
			startActivity(intent);
			break;
		}
	}
}
