/*
 * A popup menu with one create button: after checking login and network, a click asks the server
 * which companies the user has joined, then routes by the tag given to the constructor.
 * ResultCallBack hides the loading dialog through mHandler and hands the parsed JSON to
 * dealResult. dealResult opens ChoiceCompany with the company list, or goes straight to
 * CreateExpense or PlanCreateDetail. The httpHandler field is shared between onClick, which sets
 * it, and the loading dialog's dismiss listener, which cancels that request.
 */
package com.obdevo.chailv.expense.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.expense.create.ChoiceCompany;
import com.obdevo.chailv.expense.create.CreateExpense;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.create.PlanCreateDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseListMorePopWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * -1 means no tag was given; only 20 and 22 lead to a new screen in dealResult, and other
	 * values at most show a toast.
	 */
	private int tag = -1;
	private Activity context;
	private HttpUtils httpUtils;
	/**
	 * The latest request started by onClick, kept so the loading dialog's dismiss listener can
	 * cancel it.
	 */
	private HttpHandler<String> httpHandler;

	private Dialog dialogLoading;
	private Gson gson;
	private User user;

	@SuppressLint("InflateParams")
	public ExpenseListMorePopWindow(Activity context, int tag) {
		super(context);
		this.tag = tag;
		this.context = context;

		gson = new Gson();
		SPManager spManager = new SPManager(context);
		user = spManager.getUserInfo();
		
		try {
			// xUtils client with a 20000 ms timeout; the preferences cookie store keeps cookies
			// from earlier responses and sends them again on later requests.
			httpUtils = new HttpUtils(20000);
			httpUtils.configCookieStore(new PreferencesCookieStore(context));
			// If the package lookup throws, the client is still used, only without the custom user
			// agent.
			httpUtils.configUserAgent("Android Client/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		/*对话框*/
		dialogLoading = new DialogProgress(context,
				context.getResources().getString(R.string.deal_data));
		// Closing the loading dialog, whether by the user or through message 1001, cancels the
		// request in httpHandler if it is still running.
		dialogLoading.setOnDismissListener(new DialogCancelListener());
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.expense_more_popup_layout,
				null);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setAnimationStyle(android.R.style.Animation_Dialog);

		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));

		Button btnCreate = (Button) mMenuView.findViewById(R.id.btn_expense_create);
		btnCreate.setOnClickListener(this);
		// Tag 22 only relabels the button; the click does the same thing, and the branching on the
		// tag happens in dealResult.
		if(tag != -1 && tag == 22){
			btnCreate.setText(R.string.create_plan_form);
		}
		// Every touch on the content view is consumed: a press becomes performClick on that view,
		// and returning true keeps the event from other handlers.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.performClick();
				}
					break;

				}

				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_expense_create:
			MobclickAgent.onEvent(context, "expense_list_create_expense");
			// A missing user or an empty user id stops here with a toast, and no request is sent.
			if (user == null || TextUtils.isEmpty(user.getUserId())) {
				ToastUtils.showToast(context, R.string.not_logged_in);
				return;
			} else {
				if (!PhoneNetUtils.isNetConnecting(context)) {
					ToastUtils.showToast(context,
							R.string.network_unavailable);
					return;
				}
			}

			// The popup closes right after the request starts; ResultCallBack handles the reply
			// later and still reaches context and tag through this instance.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-expense.example/company/joined.do", new ResultCallBack(mHandler,context));
			this.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**对返回结果的处理*/
	private void dealResult(JSONObject result) throws JSONException{
		// A response without rc is ignored silently.
		if (result.has("rc")) {
			int key = result.getInt("rc");
			switch (key) {
			// With rc 0, data holds the joined companies. An empty array does nothing; otherwise
			// the list goes under sms_tag and plan_data carries the tag, e.g. tag 22 starts
			// ChoiceCompany with plan_data 22.
			case 0:
				JSONArray arrayCompany = result.getJSONArray("data");
				if (arrayCompany.length() != 0) {
					ArrayList<Company> retList;
					// Gson builds an ArrayList for a List type token, so this cast holds and the
					// list can be stored as Serializable.
					retList = (ArrayList<Company>) gson.fromJson(
							arrayCompany.toString(),
							new TypeToken<List<Company>>() {}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("sms_tag", retList);
					if (tag != -1 && tag == 20) {
						Intent intent0 = new Intent(context,
								ChoiceCompany.class);
						intent0.putExtras(bundle);
						intent0.putExtra("plan_data", 20);
						context.startActivity(intent0);
					}else if(tag != -1 && tag == 22){
						Intent intent0 = new Intent(context,
								ChoiceCompany.class);
						intent0.putExtras(bundle);
						intent0.putExtra("plan_data", 22);
						context.startActivity(intent0);
					}

				}
				break;
			// rc 2007 skips choosing a company and opens the create screen with an empty Expense
			// for tag 20 or an empty ApplyInfo for tag 22; any other tag does nothing.
			case 2007:
				switch (tag) {
				case 20:
					Expense expense = new Expense();
					Intent intent = new Intent(context, CreateExpense.class);
					intent.putExtra("sms_tag", expense);
					context.startActivity(intent);
					break;
				
				case 22:
					ApplyInfo applyInfo = new ApplyInfo();
					Intent intentPlan = new Intent(context, PlanCreateDetail.class);
					intentPlan.putExtra("sms_tag", applyInfo);
					context.startActivity(intentPlan);
					break;
				}
				break;
			// Any other rc is reported as a failure to create.
			default:
				ToastUtils.showToast(context,
						R.string.create_expense_failure);
				break;

			}

		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		// Message 1000 shows the loading dialog and 1001 hides it; both first check that the
		// activity is not finishing, because a dialog cannot be shown on a window that is going
		// away.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000 :
				if (!context.isFinishing() && dialogLoading != null
						&& !dialogLoading.isShowing()) {
					dialogLoading.show();
				}
				break;

			case 1001 :
				if (!context.isFinishing() && dialogLoading != null
						&& dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * 停止取消
	 * 
	 * @param httpHandler
	 */
	private void stopDownload(HttpHandler<String> httpHandler) {
		// A request that is null or already cancelled is left alone.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
	}
	
	/**对话框取消监听*/
	private class DialogCancelListener implements
	DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			stopDownload(httpHandler);
		}

	}
	
	class ResultCallBack extends BaseRequestCallBack<String>{

		public ResultCallBack(Handler mHandler, Context context){
			super(mHandler, context);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The dialog is hidden before parsing; a JSON error is logged and shown as a failed
			// request.
			mHandler.sendEmptyMessage(1001);
			// An empty body is treated the same as a failed request.
			if (!TextUtils.isEmpty(responseInfo.result)) {
				JSONObject result;
				try {
					result = new JSONObject(responseInfo.result);
					dealResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(context,
							R.string.server_request_failed);
				}
			}else{
				ToastUtils.showToast(context,
						R.string.server_request_failed);
			}
		}
	
	}
	
}
