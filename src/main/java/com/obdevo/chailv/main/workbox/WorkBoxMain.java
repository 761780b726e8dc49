/*
 * Hub screen that opens the workbox features: invoice verification, code scanning, the invoice
 * list, routes, the asset web page and SMS import. Each tap on a feature first records an
 * analytics event through MobclickAgent, except the SMS entry, and then starts the matching
 * activity. Two entries are gated on a network check, and scanning also needs a logged-in user, so
 * failing those checks shows a toast instead of opening anything. The title bar is reused from the
 * shared layout: the back icon closes the screen and the save icon is hidden.
 */
package com.obdevo.chailv.main.workbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.invoices.InvoicesList;
import com.obdevo.chailv.main.workbox.mileage.RouteActivity;
import com.obdevo.chailv.main.workbox.verification.VerificationMain;
import com.obdevo.chailv.setting.sms.ImportSms;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zbar.lib.CaptureActivity;

/*工作助手*/
public class WorkBoxMain extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_workbox_layout);
		// Reports the app start to the Umeng push agent each time this screen is created.
		PushAgent.getInstance(this).onAppStart();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		TextView tv_workBox       = (TextView) findViewById(R.id.tv_scan_invoices);
		TextView tv_radio         = (TextView) findViewById(R.id.tv_workbox_radio);
		TextView tv_workBox_mileage = (TextView) findViewById(R.id.tv_workbox_mileage);
		TextView tv_workBox_invoice = (TextView) findViewById(R.id.tv_workbox_invoice);
		TextView tv_workBox_scan    = (TextView) findViewById(R.id.tv_workbox_scan);
		TextView tv_workBox_sms    = (TextView) findViewById(R.id.tv_workbox_sms);
		tv_workBox.setOnClickListener(this);
		tv_radio.setOnClickListener(this);
		tv_workBox_invoice.setOnClickListener(this);
		tv_workBox_mileage.setOnClickListener(this);
		tv_workBox_scan.setOnClickListener(this);
		tv_workBox_sms.setOnClickListener(this);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		iv_close.setOnClickListener(this);
		iv_save.setVisibility(View.GONE);
		tv_title.setText(R.string.work_box);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Stays null for the back and guard cases; each branch that starts an activity builds its
		// own intent.
		Intent intent = null;
		switch(v.getId()){
		case R.id.iv_back:
			super.onBackPressed();
			break;
		// The view with id tv_scan_invoices opens the verification menu, not the scanner.
		case R.id.tv_scan_invoices:
			 MobclickAgent.onEvent(this, "work_box_invoices");
			 intent = new Intent(this, VerificationMain.class);
			 startActivity(intent);
			break;
		case R.id.tv_workbox_scan:
			MobclickAgent.onEvent(this, "work_box_scan");
			// The network is checked before login, so a user who is offline and also logged out
			// sees only the network message. The returns leave onClick early, which has the same
			// effect as break because nothing runs after the switch.
			if(!PhoneNetUtils.isNetConnecting(this)){
			     ToastUtils.showToast(this, R.string.network_unavailable);
			     return;
		    }else if(spManager.getUserInfo() == null){
			     ToastUtils.showToast(this, R.string.not_logged_in);
			     return;
		     }else {
		    	 // Opens the capture activity only once both checks have passed.
		    	 intent = new Intent(this,CaptureActivity.class);
		    	 startActivity(intent);
		     }
			break;
		case R.id.tv_workbox_invoice:
			MobclickAgent.onEvent(this, "main_bill");
			intent = new Intent(this, InvoicesList.class);
			startActivity(intent);
			break;
		case R.id.tv_workbox_mileage:
			MobclickAgent.onEvent(this, "work_box_mileage");
			// Uses setClass on an empty intent, which targets the same activity as the
			// two-argument constructor used elsewhere.
			intent = new Intent();
			intent.setClass(this, RouteActivity.class);
			startActivity(intent);
			break;
		// The asset web page requires only a network connection, not a logged-in user.
		case R.id.tv_workbox_radio:
			MobclickAgent.onEvent(this, "work_box_radio");
			if(!PhoneNetUtils.isNetConnecting(this)){
			     ToastUtils.showToast(this, R.string.network_unavailable);
			     return;
		     }else {
		    	 intent = new Intent(this, Radio.class);
		    	 startActivity(intent);
		     }
			break;
		// No analytics event is recorded for SMS import, and no network or login check is done.
		case R.id.tv_workbox_sms:
			intent = new Intent(this, ImportSms.class);
			startActivity(intent);
			break;
		}
	}
}
