/*
 * Fragment that asks the server to start a password reset for the email account in its "USER_NAME"
 * argument and shows the outcome in a single TextView. The request is sent once, from initData
 * during view creation. ResultCallBack parses the reply, and dealResult turns its rc code into a
 * success or failure message. initView must run before initData because the reply writes to
 * tv_find_result.
 */
package com.obdevo.chailv.user.findpassword;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FindByEmail extends BaseFragment {

   
    private TextView tv_find_result;
    private View view;
    private String find_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
         view = inflater.inflate(R.layout.find_password_email, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    protected void initData() {
    	Context context = getActivity();
    	// When offline it only shows a toast: no request is sent and the result text stays empty.
    	if (!PhoneNetUtils.isNetConnecting(context)) {
    		ToastUtils.showToast(context, R.string.network_unavailable);
			return;
		}
    	Bundle bundle=getArguments();
    	if(bundle!=null)
    	find_email=bundle.getString("USER_NAME");
    	// A null bundle or an empty account sends nothing.
    	if(!TextUtils.isEmpty(find_email))
    	{
    		RequestParams params =new RequestParams("utf-8");
         	params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
         	params.addBodyParameter("via", "email");
         	params.addBodyParameter("account", find_email);
         	params.addBodyParameter("operator", "forgetPwd");
         	// Form-encoded fields: via=email, the account, and operator=forgetPwd.
         	httpHandler=httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.appvendor.example/user/newUCToken.do", params, new ResultCallBack(mHandler,getActivity()));
    	}

    }

    @Override
    protected void initView() {
        tv_find_result= (TextView) view.findViewById(R.id.tv_find_result);
    }

 
    /**
     * Only rc 0 counts as success and any other integer shows the failure text. A reply without rc
     * changes nothing, and a non-integer rc is only logged.
     */
    private void dealResult(JSONObject result) {
        if(result.has("rc"))
        {
            try {
                int state=result.getInt("rc");
                if(state==0)
                    tv_find_result.setText(getResources().getString(R.string.findpassowrd_success_email));
                else
                    tv_find_result.setText(getResources().getString(R.string.findpassowrd_failure));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    class ResultCallBack extends BaseRequestCallBack<String>{

		public ResultCallBack(Handler mHandler, Context context) {
			super(mHandler, context);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Message 1001 goes out on every success, before the body is checked.
			FindByEmail.this.mHandler.sendEmptyMessage(1001);
			// An empty body and a body that fails to parse both end in the server_request_failed
			// toast.
			if(!TextUtils.isEmpty(responseInfo.result))
			{
				try {
					JSONObject jsonObject =new JSONObject(responseInfo.result);
					dealResult(jsonObject);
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
}
