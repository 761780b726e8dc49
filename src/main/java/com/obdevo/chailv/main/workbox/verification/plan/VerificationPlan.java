/*
 * Entry screen for boarding-pass checks: submitting a non-empty number opens PlanContent with it
 * in the PLANNUMBER extra, and the scan icon starts BillCamera for a result with a cache file
 * path. The file is kept in result between launching the camera and onActivityResult, which then
 * opens ImageOverView on the photo.
 */
package com.obdevo.chailv.main.workbox.verification.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.BillCamera;
import com.obdevo.chailv.main.workbox.verification.ImageOverView;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.io.File;

public class VerificationPlan extends BaseActivity implements View.OnClickListener {
	/**
	 * Target file for the camera photo, named by the current time in milliseconds; set on each
	 * scan click and read in onActivityResult.
	 */
	private File result;
	private EditText et_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//校验登机牌布局
		setContentView(R.layout.verfication_plan_layout);

		PushAgent.getInstance(this).onAppStart();

		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		//关闭图标的id
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		//标题栏的id
		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		//扫描图标的id
		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		//查询按钮的id
		Button btn_add = (Button) findViewById(R.id.btn_bill_submit);
		//登机牌输入框的id
		et_number = (EditText) findViewById(R.id.et_bill_code);

		btn_add.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_save.setOnClickListener(this);

		tv_title.setText(getResources().getString(R.string.verfication_query_phone_invoices));
		iv_save.setImageResource(R.drawable.btn_saomiao);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

	}

	/**
	 * 点击事件：返回，扫描，提交
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bill_submit: {
				doSubmit();
				break;
			}

			case R.id.iv_back: {
				//触发手机的返回键
				onBackPressed();
				break;
			}

			case R.id.iv_save: {
				//取得系统当前时间作为文件名
				result = FileUtils.getCacheFile(String.valueOf(System.currentTimeMillis()));
				if (result == null) { //判断SD卡是否存在
					ToastUtils.showToast(this, R.string.sd_error_hint_1);
					return;
				}
				Intent intent = new Intent(this, BillCamera.class);
				// The camera activity receives the target path under the sms_tag extra and request
				// code 1.
				intent.putExtra("sms_tag", result.getAbsolutePath());
				startActivityForResult(intent, 1);

				break;
			}

			default:
				break;
		}
	}

	/**
	 * 接收拍照返回AbsolutePath路径值
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果拍照成功，进入操作图像的界面
		if (resultCode == 1 && requestCode == 1) {
			if (result != null && result.exists()) {
				Intent intent = new Intent(this, ImageOverView.class);
				intent.putExtra("city_list_title", result.getAbsolutePath()); //图像的AbsolutePath路径值
				// ImageOverView gets the path under city_list_title and "PLAN" under sms_tag.
				intent.putExtra("sms_tag", "PLAN");
				startActivity(intent);
			}
		}
	}

	/**
	 * 登机牌按钮提交
	 */
	private void doSubmit() {
		//获取登机牌号码
		String number = et_number.getText().toString().trim();
		//判断登机牌号码是否为空
		if (TextUtils.isEmpty(number)) {
			// Only the trimmed number is checked for emptiness; its format is not validated here.
			ToastUtils.showToast(this, R.string.verfication_plan_number_error);
		} else {
			//不为空进入登机牌内容输入界面
			Intent intent = new Intent(this, PlanContent.class);
			intent.putExtra("PLANNUMBER", number);
			startActivity(intent);
		}
	}
}
