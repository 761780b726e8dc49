/*
 * Checks the feedback screen's input, then posts the feedback and contact as body parameters
 * through xUtils, closing the screen once the server answers. Empty feedback or no network stops
 * the click before any request is built.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.briritra.main.FeedbackActivity;
import com.briritra.util.HttpURL;
import com.briritra.util.UserPhoneInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** Submit button of the feedback screen: sends the feedback and the contact to the server. */
public class SubmitClickListener2 implements View.OnClickListener {
	private final FeedbackActivity activity;

	public SubmitClickListener2(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so feedback of only spaces counts as empty. The contact may be
		// empty and is sent as it is.
		String feedback = FeedbackActivity.getFeedbackEditText(activity).getText().toString().trim();
		String contact = FeedbackActivity.getContactEditText(activity).getText().toString().trim();
		if (feedback.equals("")) {
			Toast.makeText(activity, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!UserPhoneInfo.isNetConnecting(activity)) {
			Toast.makeText(activity, "当前没有网络", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("feedback", feedback);
		params.addBodyParameter("contact", contact);
		// The send is asynchronous: the screen closes only in onSuccess, which reads no body, so
		// any successful answer counts as accepted. A failure leaves the screen and its text in
		// place for another try.
		new HttpUtils().send(HttpMethod.POST, HttpURL.FEEDBACK_STRING, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(activity, "反馈失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
