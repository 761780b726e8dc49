/*
 * Fragment for the first reset step. The user enters an account, and the next button sends it to
 * the email or phone step of the hosting FindPassWord activity. The field is prefilled from the
 * stored user info if there is any, otherwise from the "sms_tag" argument.
 */
package com.obdevo.chailv.user.findpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.user.EmailAutoCompleteTextView;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;

public class FindPassWordFragment extends BaseFragment implements View.OnClickListener {
	private Button btn_next;

	private View view;
	private EmailAutoCompleteTextView et_username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		 view = inflater.inflate(R.layout.find_password_content, container,
				false);

		initView();
		initData();
		return view;
	}

	@Override
	protected void initView() {
		et_username = (EmailAutoCompleteTextView) view
				.findViewById(R.id.et_findpassword_username);
		btn_next = (Button) view.findViewById(R.id.btn_findpassword_next);
		btn_next.setOnClickListener(this);
		// 设置button的点击状态
		btn_next.setClickable(false);
		et_username.addTextChangedListener(new BtnTextWatcher(btn_next));
		
		// A stored account takes priority over the argument.
		if(spManager.getUserInfo() != null){
			et_username.setText(spManager.getUserInfo().getUserAccount());
			// Closes the suggestion drop-down so it does not stay open after text is set in code.
			et_username.dismissDropDown();
		}else{
			if(getArguments() != null){
				et_username.setText(getArguments().getString("sms_tag"));
				et_username.dismissDropDown();
			}
		}
		
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpassword_next:
		String input = et_username.getText().toString().trim();
			// A result of 1 goes to the email step and 2 to the phone step; any other value only
			// shows an error toast.
			switch (RegexUtils.emailOrPhone(input)) {
			/**
			 * 发送邮件
			 * */
			case 1:
				((FindPassWord) getActivity()).findByEmail(input);
				break;
			case 2:
				((FindPassWord) getActivity()).findByPhone(input);
				break;
			default:
				ToastUtils.showToast(getActivity(), R.string.register_error_1);
				break;
			}
			break;
		default:
			break;
		}
	}
}
