/*
 * Lets a logged-in user attach an email address or phone number to their account. The entry field
 * is wired to the next button through a BtnTextWatcher. A click checks the text, the stored user
 * and the network, then posts a JSON body with the user's third-party id and the entered value.
 * The response goes through ResultCallBack into dealResult, which on "success" raises user state 1
 * to 2, saves the user and opens Main. The User loaded in initData is shared by these steps and is
 * edited before the server has answered.
 */
package com.obdevo.chailv.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.user.EmailAutoCompleteTextView;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	private EmailAutoCompleteTextView et_bound_number;

	private User user;

	private static final String RESULT_TAG = "boundState";
	private static final String SUCCESS = "success";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view must be inflated before initView, because initView looks up its widgets through
		// this field.
		view = inflater.inflate(R.layout.login_bound_content, container, false);
		initView();
		initData();
		return view;
	}

	protected void initView() {
		et_bound_number = (EmailAutoCompleteTextView) view.findViewById(R.id.et_findpassword_username);
		final Button btn_bound_next = (Button) view.findViewById(R.id.btn_findpassword_next);
		btn_bound_next.setOnClickListener(this);
		// The button starts unclickable, and the BtnTextWatcher attached below is handed this same
		// button.
		btn_bound_next.setClickable(false);
		et_bound_number.addTextChangedListener(new BtnTextWatcher(btn_bound_next));
	}

	protected void initData() {
		// onClick checks this field for null and shows not_logged_in instead of sending anything.
		user = spManager.getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_findpassword_next:
				// Trimmed, so surrounding spaces neither affect the email/phone check nor end up
				// in the value sent.
				String str = et_bound_number.getText().toString().trim();
				switch (RegexUtils.emailOrPhone(str)) {
					// 1: email, 2: phone number
					case 1:
					case 2:
						// These exceptions can only come from sendMessage building the request
						// body; they are printed and the user sees no toast.
						try {
							if (user != null) {
								if (PhoneNetUtils.isNetConnecting(getActivity())) {
									sendMessage(str);
								} else {
									ToastUtils.showToast(getActivity(), R.string.network_unavailable);
								}
							} else {
								ToastUtils.showToast(getActivity(), R.string.not_logged_in);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					default:
						// Any other classification, such as text that is neither an email nor a
						// phone number, shows register_error_1 and sends nothing.
						ToastUtils.showToast(getActivity(), R.string.register_error_1);
						break;
				}
				break;
			default:
				break;
		}
	}

	private void sendMessage(String str) throws JSONException, UnsupportedEncodingException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", user.getThirdUserId());
		jsonObject.put("thirdTools", str);
		// The in-memory user is changed before the server replies; it is written to storage only
		// in dealResult after a "success" answer, but the change stays on this object even if
		// binding fails.
		user.setUserAccount(str);
		// emailOrPhone runs again on the same string, so it gives the same code that onClick
		// already accepted.
		if (RegexUtils.emailOrPhone(str) == 1) user.setUserEmail(str);
		else if (RegexUtils.emailOrPhone(str) == 2) user.setUserPhoneNum(str);

		RequestParams requestParams = new RequestParams("utf-8");
		requestParams.setContentType("application/json");
		requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
		// A preferences-backed cookie store lets cookies saved from earlier requests go out with
		// this one.
		httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.expenseapp.example/app/UserInfoAction/thirdBindingAction", requestParams, new ResultCallBack(mHandler, getActivity()));
	}

	class ResultCallBack extends BaseRequestCallBack<String> {

		public ResultCallBack(Handler mHandler, Context context) {
			super(mHandler, context);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Message 1001 goes to the handler first, on every successful transport, before the
			// body is even checked.
			BoundFragment.this.mHandler.sendEmptyMessage(1001);
			if (!TextUtils.isEmpty(responseInfo.result)) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					dealResult(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(getActivity(), R.string.server_request_failed);
				}
			} else {
				ToastUtils.showToast(getActivity(), R.string.server_request_failed);
			}
		}
	}

	private void dealResult(JSONObject jsonObject) {
		// A reply without a boundState key falls through silently, with no toast at all.
		boolean bound_result = jsonObject.has(RESULT_TAG);
		try {
			if (bound_result) {
				String result = jsonObject.getString(RESULT_TAG);
				if (SUCCESS.equals(result)) {
					// Only state 1 is promoted, to 2; a user in any other state is saved
					// unchanged.
					switch (user.getUserState()) {
						case 1:
							user.setUserState(2);
							break;
					}
					// Main opens only if saving succeeds; if setUserInfo returns false, no toast
					// appears and this screen stays open.
					if (spManager.setUserInfo(user)) {
						ToastUtils.showToast(getActivity(), R.string.bound_success);
						Intent intent = new Intent(getActivity(), Main.class);
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				} else {
					ToastUtils.showToast(getActivity(), R.string.bound_failure);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
