/*
 * Registration screen that reads a username, password and confirmation, validates them, and posts
 * an XML registration request. Checks run in order and stop at the first failure with a toast:
 * empty username, empty password, empty confirmation, mismatched passwords, then a format check by
 * LoginActivity.verifyUsernameAndPassword. On success, UpdateManager serializes a RegisterInfo to
 * XML, and when the network is up the request is sent, with RegisterCallback handling the reply.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.briritra.http.RegisterInfo;
import com.briritra.util.UpdateManager;
import com.briritra.util.UserPhoneInfo;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

import unnamed.RegisterCallback;

public class RegisterActivity extends Activity implements View.OnClickListener {
		
	private Toast toast;//弹出提示
	
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button registerButton;
	private Button backButton;
	/**
	 * Static accessor that exposes the private toast to code outside the class.
	 */
	public static Toast getToast(RegisterActivity registerActivity) {
		return registerActivity.toast;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);//设置布局
		
		getWindow().setWindowAnimations(R.style.downWindowsAnim);//设置Dialog、Activity进出动画
		
		toast=Toast.makeText(RegisterActivity.this, "", Toast.LENGTH_SHORT);
		
		usernameEdit=(EditText)findViewById(R.id.register_edit_username);//获得用户名输入框
		passwordEdit=(EditText)findViewById(R.id.register_edit_psd);//获得密码输入框
		confirmPasswordEdit=(EditText)findViewById(R.id.register_edit_com_psd);//获得确认密码输入框
		registerButton=(Button)findViewById(R.id.register_button_register);//获得注册按钮
		backButton=(Button)findViewById(R.id.register_button_back);//获得退出按钮
		
		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.register_button_register://注册
			// Input is trimmed, so whitespace-only fields count as empty and surrounding spaces
			// are never sent.
			String username=usernameEdit.getText().toString().trim();//得到用户名
			String password=passwordEdit.getText().toString().trim();//得到密码
			String confirm_password=confirmPasswordEdit.getText().toString().trim();//得到确认密码
			if(username.equals("")){
				toast.setText("用户名不能为空");
				toast.setDuration(Toast.LENGTH_SHORT);//设置显示的时长
				toast.show();
			}else if(password.equals("")){
				toast.setText("密码不能为空");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}else if(confirm_password.equals("")){
				toast.setText("确认密码不能为空");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}else if(password.equals(confirm_password)){
				
				//用户名和密码的检验
				boolean flag=LoginActivity.verifyUsernameAndPassword(username,password);
				// The format check runs only after both passwords match, so a mismatch is reported
				// before any format problem.
				if(flag){//格式正确
					
					//将用户名和密码上传服务器
					UpdateManager updateManager=new UpdateManager(this);	
						RegisterInfo registerInfo=new RegisterInfo();
						registerInfo.setUser_name(username);
						registerInfo.setUser_password(password);
					
					StringWriter writer = new StringWriter();
					updateManager.writeXMLToRegister(registerInfo, writer);
					String xml = writer.toString();
					RequestParams params = new RequestParams();
					try {
						StringEntity stringEntity = new StringEntity(xml);
						params.setBodyEntity(stringEntity); 
					} catch (UnsupportedEncodingException e) {
						// If the entity cannot be built, the params keep no body and the request
						// is still sent.
						e.printStackTrace();
					}
					
					if(UserPhoneInfo.isNetConnecting(this)){
						HttpUtils http=new HttpUtils();
						 // RegisterCallback gets this activity and the username to handle the
						 // server reply.
						 http.send(HttpMethod.POST, "https://203.0.113.10/XCFH/usermanager/register", params,new RegisterCallback(this,username));
					}else{//没网络
						toast.setText("当前没有网络");	
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					}
				}else{
					toast.setText("用户名或密码格式不正确，请重新输入");		
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				}
			}else{
				toast.setText("密码前后不一致");		
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case R.id.register_button_back://退出
			// The back button closes the screen without sending anything.
			this.finish();
			break;
		}
		
	}
	
	
	
}
