/*
 * Logs a user in to the old server. onClick checks the typed name and password locally, then fills
 * a LoginInfo and has UpdateManager write it as XML into a StringWriter. That text is POSTed to
 * HttpURL.USERLOGIN with xUtils. A reply that is not blank and not "error" is taken as the server
 * id: it is stored in MyApp and in SharedPreferences, then MainActivity opens and this screen
 * finishes. onResume refills the name field from the saved "username" preference, which a
 * successful login here writes.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.briritra.http.LoginInfo;
import com.briritra.util.HttpURL;
import com.briritra.util.MyApp;
import com.briritra.util.SharedPreferencesUtil;
import com.briritra.util.UpdateManager;
import com.briritra.util.UserPhoneInfo;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * The old program's login screen: it sends the login form's XML to the server; the answer is the
 * user's server id, which the main screen's backup uses, or "error".
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * One Toast is reused for every message, so each setText and show replaces the text shown
	 * rather than creating another toast.
	 */
	private Toast toast;//弹出提示

	private EditText usernameEdit;
	private EditText passwordEdit;

	/** A user name of 4 to 16 and a password of 6 to 16 letters, digits or underscores. */
	public static boolean verifyUsernameAndPassword(String username, String password) {
		// matches needs the whole string to fit the pattern. For example, "abc" fails the
		// 4-character minimum and "user-1" fails on the hyphen; both the name and the password
		// must pass.
		return username.matches("[A-Za-z0-9_]{4,16}") && password.matches("[A-Za-z0-9_]{6,16}");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_login);
		// The toast is created once with empty text, so later messages only call setText and show.
		toast = Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT);
		usernameEdit = (EditText) findViewById(R.id.login_edit_username);
		passwordEdit = (EditText) findViewById(R.id.login_edit_psd);
		Button loginButton = (Button) findViewById(R.id.login_button_login);
		Button registerButton = (Button) findViewById(R.id.login_button_register);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// This runs on every return to the screen, including coming back from RegisterActivity;
		// the "" + turns whatever getParam returns into a String.
		super.onResume();
		//注册后带出用户名
		usernameEdit.setText("" + SharedPreferencesUtil.getParam(this, "username", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button_login://登录
			final String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// Checks run in order: empty fields, then format, then network. Only the first failure
			// is toasted, and no request is sent unless all three pass.
			if (username.equals("") || password.equals("")) {
				toast.setText("用户名和密码不能为空");
				toast.show();
			} else if (!verifyUsernameAndPassword(username, password)) {
				toast.setText("用户名或密码格式不正确，请重新输入");
				toast.show();
			} else if (!UserPhoneInfo.isNetConnecting(this)) {
				toast.setText("当前没有网络");
				toast.show();
			} else {
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setLogin_name(username);
				loginInfo.setLogin_password(password);
				loginInfo.setLogin_platform("android");
				StringWriter writer = new StringWriter();
				// The XML body is written into writer, and its text becomes the POST body below.
				new UpdateManager(this).writeXMLToLogin(loginInfo, writer);
				RequestParams params = new RequestParams();
				try {
					// If the entity can't be built, the exception is only printed and the request
					// is still sent.
					params.setBodyEntity(new StringEntity(writer.toString()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				new HttpUtils().send(HttpMethod.POST, HttpURL.USERLOGIN, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null result counts as empty, so it ends at the wrong-credentials toast
						// just like the literal reply "error".
						String uid = responseInfo.result == null ? "" : responseInfo.result.trim();
						if (uid.equals("") || uid.equals("error")) {
							toast.setText("用户名或密码错误");
							toast.show();
							return;
						}
						// The id goes to MyApp for this process and to preferences as online_T_id
						// for later runs; the username is saved for the prefill in onResume.
						MyApp app = (MyApp) getApplication();
						app.setServer_id(uid);
						app.setTitle_username(username);
						SharedPreferencesUtil.setParam(LoginActivity.this, "username", username);
						SharedPreferencesUtil.setParam(LoginActivity.this, "online_T_id", uid);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						// finish takes the login screen off the back stack once MainActivity
						// starts.
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network or HTTP failure only a toast is shown, and the form keeps
						// its input.
						toast.setText("登录失败，请稍后再试");
						toast.show();
					}
				});
			}
			break;
		case R.id.login_button_register://注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
}
