package unnamed;

import com.briritra.main.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** Answer to the online information sent at start: on failure it is sent again at the next start. */
public class OnlineInfoCallback extends RequestCallBack<String> {
	private final MainActivity activity;
	private final String macAddress;

	public OnlineInfoCallback(MainActivity activity, String macAddress) {
		this.activity = activity;
		this.macAddress = macAddress;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		MainActivity.getApp(activity).setTempUserInfo(false);
	}
}
