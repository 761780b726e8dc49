/*
 * Activity hosting the password-reset steps in one container. FindPassWordFragment takes the
 * account first, then FindByPhone or FindByEmail follows, each given the account under
 * "USER_NAME". Each step replaces the container's content without adding to the back stack, and
 * the "sms_tag" extra prefills the first step.
 */
package com.obdevo.chailv.user.findpassword;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.umeng.message.PushAgent;

public class FindPassWord extends BaseActivity implements View.OnClickListener {

	/**
	 * One instance is reused, so returning to the account step from the phone step shows the same
	 * fragment object.
	 */
	private FindPassWordFragment findPassWordFragment;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
        PushAgent.getInstance(this).onAppStart();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_close.setOnClickListener(this);
		if(iv_save.getVisibility() == View.VISIBLE){
			iv_save.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// May be null, in which case findPassword leaves the fragment without arguments.
		userName=getIntent().getStringExtra("sms_tag");
		findPassWordFragment = new FindPassWordFragment();
		findPassword();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The back icon behaves like the system back press.
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	/**按手机号查找密码*/
	public void findByPhone(String account) {
		FindByPhone phoneFindPassWord = new FindByPhone();
		Bundle b = new Bundle();
		b.putString("USER_NAME", account);
		phoneFindPassWord.setArguments(b);
		FragmentTransaction transactionRegister = getSupportFragmentManager()
				.beginTransaction();
		transactionRegister.replace(R.id.ll_findpassword_content,
				phoneFindPassWord);
		// commit() schedules the transaction, so the new step appears once the fragment manager
		// runs it.
		transactionRegister.commit();
	}
    /**按邮箱查找密码*/
	public void findByEmail(String account) {
		FindByEmail emailFindPassWord = new FindByEmail();
		Bundle b=new Bundle();
		b.putString("USER_NAME", account);
		emailFindPassWord.setArguments(b);
		FragmentTransaction transactionRegister = getSupportFragmentManager()
				.beginTransaction();
		transactionRegister.replace(R.id.ll_findpassword_content,
				emailFindPassWord);
		transactionRegister.commit();
	}
	/**加载第一个根据用户名查找密码的界面面*/
	public void findPassword() {
		if(!TextUtils.isEmpty(userName)){
			Bundle bundle = new Bundle();
			bundle.putString("sms_tag",userName);
			findPassWordFragment.setArguments(bundle);
		}
		FragmentTransaction transactionRegister = getSupportFragmentManager()
				.beginTransaction();
		transactionRegister.replace(R.id.ll_findpassword_content,findPassWordFragment);
		transactionRegister.commit();
	}
}
