/*
 * Fragment for resetting a password by phone. It requests an SMS code as soon as it is created,
 * counts 60 seconds before a new code can be asked for, fills the code field from SMS sent by
 * known numbers, and posts the code with the new password. The code request runs through
 * getAuthCode, ResultCallBack and dealResult, which starts the countdown; the confirm button runs
 * validation, resetPassWord, RestCallBack and dealRestResult. VALUES is shared by dealResult,
 * CuntDownRunnable and onDestroy. The resend button's label also serves as state, since a resend
 * click only acts when it reads register_phone_again. Both requests set a PreferencesCookieStore,
 * so cookies stored from the code request can go out with the reset request.
 */
package com.obdevo.chailv.user.findpassword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.setting.sms.SMSNumber;
import com.obdevo.chailv.setting.sms.SMSUtils;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindByPhone extends BaseFragment implements View.OnClickListener {
	private TextView tv_find_show;
	private Button btn_find_again;
	private EditText et_find_authCode;
	private EditText et_find_password;
	/**
	 * Seconds left in the countdown; it equals CunT_DOWN_TIME (60) whenever no countdown is
	 * running.
	 */
	private int VALUES = CunT_DOWN_TIME;
	private static final int CunT_DOWN_TIME = 60;
   	private static final long DELAYMILLIS = 1000;
	private String phoneNum;

	private View view;
	/**
	 * A single shared instance, so removeCallbacks in onDestroy cancels the pending tick.
	 */
	private CuntDownRunnable runnable;

	private BroadcastReceiver smsReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 view = inflater.inflate(R.layout.find_password_phone_layout,
				container, false);
		initView();
		initData();
		return view;
	}

	@Override
	protected void initView() {
		Button btn_find_up = (Button) view
				.findViewById(R.id.btn_findpassword_phone_up);
		Button btn_find_confirm = (Button) view
				.findViewById(R.id.btn_findpassword_phone_confirm);
		btn_find_again = (Button) view.findViewById(R.id.btn_findpassword_again);
		et_find_authCode = (EditText) view
				.findViewById(R.id.et_findpassword_authcode);
		et_find_password = (EditText) view
				.findViewById(R.id.et_findpassword_phone_password);
		tv_find_show = (TextView) view
				.findViewById(R.id.tv_findpassword_phone_show);
		btn_find_up.setOnClickListener(this);
		btn_find_confirm.setOnClickListener(this);
		btn_find_again.setOnClickListener(this);
		btn_find_confirm.setClickable(false);
		et_find_password.addTextChangedListener(new BtnTextWatcher(
				btn_find_confirm));
	}

	@Override
	protected void initData() {
		// Created here because initData runs from onCreateView, before onStart registers the
		// receiver.
		smsReceiver = new PhoneReceiver();
		runnable = new CuntDownRunnable();
		Bundle b =getArguments();
		if(b!=null){
			phoneNum =b.getString("USER_NAME");
		}
		if (!PhoneNetUtils.isNetConnecting(getActivity())) {
			ToastUtils.showToast(getActivity(), R.string.network_unavailable);
		} else {
			getAuthCode();
		}
	}

	private void getAuthCode() {
		// A null or empty phone number sends nothing.
		if(!TextUtils.isEmpty(phoneNum))
		{
			RequestParams params =new RequestParams("utf-8");
		 	params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		 	params.addBodyParameter("via", "phone");
		 	params.addBodyParameter("account", phoneNum);
		 	params.addBodyParameter("operator", "forgetPwd");
			//设置cookie
			httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));
			httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.appvendor.example/user/newUCToken.do", params, new ResultCallBack());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpassword_again:
			// While the label shows the fetching text, the countdown or the network-error text, a
			// click does nothing.
			if (getResources().getString(R.string.register_phone_again)
					.equals(btn_find_again.getText().toString().trim())) {// 重新获取
				getAuthCode();
			}
			break;
		// Returns to the account step; the host activity must be FindPassWord for this cast.
		case R.id.btn_findpassword_phone_up:
			((FindPassWord)getActivity()).findPassword();
			break;
		case R.id.btn_findpassword_phone_confirm:
			String password = et_find_password.getText().toString().trim();
			String authCode = et_find_authCode.getText().toString().trim();
			// The code must be exactly six characters, so "12345" only shows a toast; the password
			// is checked only after the code passes.
			if (TextUtils.isEmpty(authCode) || authCode.length() != 6) {
				ToastUtils.showToast(getActivity(),
						R.string.register_code_error);
			} else if (!RegexUtils.regularPW(password)) {// 密码正则表达式验证
				ToastUtils.showToast(getActivity(),
						R.string.pass_word_regex_error);
			} else {

				resetPassWord(password,authCode);
			}
			break;

		default:
			break;
		}
	}

	private void resetPassWord(String password, String authcode) {
		
		//发送网络请求
		RequestParams params =new RequestParams("utf-8");
	 	params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
	 	// The SMS code is sent under the "token" field.
	 	params.addBodyParameter("token", authcode);
	 	params.addBodyParameter("password", password);
		//设置cookie
		httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));
		httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.appvendor.example/user/resetPwdOnApp.do", params, new RestCallBack(mHandler, getActivity()));
	}

	/**
	 * Handles the reply to the code request. rc 0 shows the sent message with the phone number and
	 * starts the countdown. 2002 and 2004 show a specific toast, and they and any other rc set the
	 * label back so resending works. A reply without rc changes nothing.
	 */
	private void dealResult(JSONObject result) {
		if (result.has("rc")) {
			try {
				int state = result.getInt("rc");
				switch (state) {
				case 0:
					tv_find_show.setText(getString(R.string.yzm_send, phoneNum));
					// Starts the countdown only when it is idle. A second rc 0 while VALUES is,
					// say, 42 posts no extra runnable, which would otherwise make the count drop
					// twice per second.
					if (VALUES == CunT_DOWN_TIME) {
						mHandler.postDelayed(runnable, DELAYMILLIS);
					}
					break;
				case 2002:
					ToastUtils.showToast(getActivity(), R.string.server_code_2002);
					btn_find_again.setText(R.string.register_phone_again);
					break;
				case 2004:
					ToastUtils.showToast(getActivity(), R.string.server_code_2004);
					btn_find_again.setText(R.string.register_phone_again);
					break;
				default:
					btn_find_again.setText(R.string.register_phone_again);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * rc 0 shows a success toast and finishes the whole activity; 2002 and 2005 show a toast. Any
	 * other rc is ignored and the user stays on the form.
	 */
	private void dealRestResult(JSONObject jsonObject) throws JSONException {
			if(jsonObject!=null&&jsonObject.has("rc"))
			{
				int state =jsonObject.getInt("rc");
				switch(state)
				{
				case 0:
					ToastUtils.showToast(getActivity(), R.string.findpassowrd_success);
					getActivity().finish();
					break;
				case 2002:
					ToastUtils.showToast(getActivity(), R.string.server_code_2002);
					break;
				case 2005:
					ToastUtils.showToast(getActivity(), R.string.server_code_2005);
					break;
				}
			}
		
	}
	/**
	 * Joins the bodies of all PDUs in the broadcast and keeps the sender of the last one. The code
	 * is used only when that sender is a key of SMSNumber.getAuthMap(). The first run of six
	 * digits in the ToDBC result then fills the code field, so "code 1234567" gives "123456".
	 */
	class PhoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				Object[] objArray = (Object[]) bundle.get("pdus");
				StringBuilder sb = new StringBuilder();
				String smsNumber = null;
				if (objArray != null) {
					for (Object obj : objArray) {
						SmsMessage sms = SmsMessage
								.createFromPdu((byte[]) obj);
						sb.append(sms.getMessageBody());
						smsNumber = sms.getOriginatingAddress();
					}
					if (!TextUtils.isEmpty(smsNumber)) {
						if (SMSNumber.getAuthMap()
								.containsKey(smsNumber)) {
							String regex = "(\\d{6})";
							Pattern p = Pattern.compile(regex);
							Matcher m = p.matcher(SMSUtils.ToDBC(sb.toString()));
							if (m.find()) {
								et_find_authCode.setText(m.group());
							}
						}
					}

				}
			}
		}
	}

	class RestCallBack extends BaseRequestCallBack<String>{


		public RestCallBack(Handler mHandler, Context context) {
			super(mHandler, context);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Message 1001 is sent on every success, before the body is checked.
			FindByPhone.this.mHandler.sendEmptyMessage(1001);
			if(!TextUtils.isEmpty(responseInfo.result))
			{
				try {
					JSONObject jsonObject =new JSONObject(responseInfo.result);
					dealRestResult(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(getActivity(), R.string.server_request_failed);
				}
			}else
			{
				ToastUtils.showToast(getActivity(), R.string.server_request_failed);
			}
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// 短信接收
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 places this receiver early in the ordered SMS_RECEIVED broadcast.
		filter.setPriority(1000);
		getActivity().registerReceiver(smsReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If unregistering throws IllegalArgumentException, the lines after it in this block do
		// not run.
		try {
			getActivity().unregisterReceiver(smsReceiver);
			// Cancels the pending tick and returns the label and VALUES to the idle state.
			mHandler.removeCallbacks(runnable);
			btn_find_again.setText(getActivity().getResources().getString(R.string.register_phone_again));
			VALUES = CunT_DOWN_TIME;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for the code request that drives the resend label. It shows the fetching text when
	 * the request starts and the network-error text on failure, and on success it hands the reply
	 * to dealResult.
	 */
	private class ResultCallBack extends RequestCallBack<String> {
		@Override
		public void onStart() {
			super.onStart();
			btn_find_again.setText(R.string.get_ing);
		}

		@Override
		public void onFailure(HttpException e, String s) {
			btn_find_again.setText(R.string.net_error_hint_3);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (!TextUtils.isEmpty(responseInfo.result)) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					dealResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(getActivity(),
							R.string.server_request_failed);
					// A body that fails to parse restores the resend label so the user can retry,
					// while an empty body only shows a toast.
					btn_find_again.setText(R.string.register_phone_again);
				}
			} else {
				ToastUtils.showToast(getActivity(),
						R.string.server_request_failed);
			}
		}
	}

	/**
	 * Counts down once per second. Starting at 60, the first tick after one second shows 59 and
	 * the sixtieth shows 0. The next tick restores the resend label and resets VALUES to 60
	 * without rescheduling. If the fragment is no longer attached when VALUES reaches 0, the count
	 * stops without that reset.
	 */
	private class CuntDownRunnable implements Runnable {

		@Override
		public void run() {
			if (VALUES > 0) {
				VALUES--;
				btn_find_again.setText(getString(R.string.yzm_time, VALUES));
				mHandler.postDelayed(this, DELAYMILLIS);
			} else if (getActivity() != null) {
				btn_find_again.setText(getActivity().getResources().getString(
						R.string.register_phone_again));
				VALUES = CunT_DOWN_TIME;
			}
		}
	}
}
