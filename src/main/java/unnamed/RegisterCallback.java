package unnamed;

import android.widget.Toast;

import com.briritra.main.RegisterActivity;
import com.briritra.util.SharedPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The server's answer to a registration: "success" keeps the user name for the login and closes
 * the screen; any other answer means the name is taken.
 */
public class RegisterCallback extends RequestCallBack<String> {
	private final RegisterActivity activity;
	private final String username;

	public RegisterCallback(RegisterActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Toast toast = RegisterActivity.getToast(activity);
		if ("success".equals(responseInfo.result == null ? null : responseInfo.result.trim())) {
			SharedPreferencesUtil.setParam(activity, "username", username);
			toast.setText("注册成功");
			toast.show();
			activity.finish();
		} else {
			toast.setText("用户名已存在");
			toast.show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast toast = RegisterActivity.getToast(activity);
		toast.setText("注册失败，请稍后再试");
		toast.show();
	}
}
