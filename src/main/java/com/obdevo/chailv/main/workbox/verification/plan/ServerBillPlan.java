/*
 * Sends one boarding-pass verification request in the background and shows its outcome:
 * onPreExecute shows a progress dialog when the network is up, doInBackground fetches JSON through
 * NetUtils.req, and onPostExecute dismisses the dialog and passes a non-null result to
 * judgeResult. judgeResult stops on state "F", otherwise reads six nested content fields, renders
 * them onto an image via decodeJSON, fills accounts and arrayList, and hands them to setTrueFace,
 * whose button passes them to Traffic. Any exception from parsing, drawing or saving reaches
 * onPostExecute and becomes the error toast.
 */
package com.obdevo.chailv.main.workbox.verification.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.NetUtils;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 发送子线程访问服务器
 */
public class ServerBillPlan extends AsyncTask<Void, Void, JSONObject> {
	private Activity context;
	private View view;
	private String url;
	private Dialog dialog;
	/**
	 * Built by judgeResult and read later by the Traffic button listener.
	 */
	private Account accounts;
	/**
	 * Holds the picture attachment only when decodeJSON saved one; otherwise it is passed on
	 * empty.
	 */
	private ArrayList<ImageAccount> arrayList;

	public ServerBillPlan(Activity context, View view, String url) {
		this.context = context;
		this.view = view;
		this.url = url;
		dialog = new DialogProgress(context, context.getResources().getString(R.string.deal_data));
		arrayList = new ArrayList<>();
	}

	/**
	 * 检验json中的数据是否有效
	 *
	 * @param jo
	 * @throws Exception
	 */
	private void judgeResult(JSONObject jo) throws Exception {
		//检验是否存在state,若存在F，说明错误
		if (jo.has("state")) {
			String state = jo.getString("state");
			if ("F".equals(state)) {
				ToastUtils.showToast(context, R.string.verfication_plan_result_error);
				return;
			}
		}

		//登机牌内容
		StringBuilder sb = new StringBuilder();
		//金额
		String money = jo.getJSONObject("totaljson").getString("content");
		// getJSONObject and getString throw JSONException when a key is missing, which ends
		// verification with the error toast.
		sb.append("金额：").append(money).append("\n");
		//起点
		String from = jo.getJSONObject("fromjson").getString("content");
		sb.append("起点：").append(from).append("\n");
		//终点
		String to = jo.getJSONObject("fromjson1").getString("content");
		sb.append("终点：").append(to).append("\n");
		//日期
		String date = jo.getJSONObject("datejson").getString("content");
		sb.append("日期：").append(date).append("\n");
		//航班号
		String flight_nojson = jo.getJSONObject("flight_nojson").getString("content");
		sb.append("航班号：").append(flight_nojson).append("\n");
		//状态
		String flight_state = jo.getJSONObject("usejson").getString("content");
		sb.append("状态：").append(flight_state).append("\n");

		// This returns null when external storage is not mounted; no picture is attached then.
		String picPath = decodeJSON(jo);

		//生成图片附件对象
		ImageAccount imageAccount = new ImageAccount();
		//本地存储的表中对应的行数
		String id = DBUtils.getInsertId(19);
		// The row id from DBUtils.getInsertId is set only when non-empty, leaving the attachment's
		// default otherwise.
		if (!TextUtils.isEmpty(id)) {
			imageAccount.setImgId(id);
		}
		//user userId
		SPManager spManager = new SPManager(context);
		//user userId
		User user = spManager.getUserInfo();
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			imageAccount.setUserId(user.getUserId());
		}
		//RemarkContent
		imageAccount.setImgDescription(date + flight_nojson);
		//ImgTag
		imageAccount.setImgTime(System.currentTimeMillis());
		//ImgCreateTime
		imageAccount.setImgCreateTime(System.currentTimeMillis());
		//ImgUrl
		if (picPath != null) {
			imageAccount.setImgUrl(new File(picPath).getName());

			//把附件放入arrayList中
			arrayList.add(imageAccount);
		}

		//生成账单对象
		accounts = new Account();
		if (!TextUtils.isEmpty(money)) {
			// Takes the third piece of a split on two spaces, so "a  b  12.5" gives 12.5; fewer
			// than three pieces or a non-number throws and ends in the error toast, after the
			// image has already been saved.
			accounts.setAccountsSumMoney(Double.parseDouble(money.split("  ")[2]));
		}
		accounts.setAccountsStartData(from);
		accounts.setAccountsEndData(to);
		accounts.setAccountsRemarks(flight_nojson + "-" + flight_state);

		// Runs last, so the screen switches only when every field above was read.
		setTrueFace(view, sb.toString());
	}

	/**
	 * 如果登机牌是真的，显示并设置监听器
	 *
	 * @param view
	 * @param result
	 */
	private void setTrueFace(View view, String result) {
		TextView tv_invoices_result = (TextView) view.findViewById(R.id.tv_invoices_result);
		Button btn_account = (Button) view.findViewById(R.id.btn_plan_account);
		btn_account.setVisibility(View.VISIBLE);

		tv_invoices_result.setText(result);
		// The listener reads accounts and arrayList when clicked and passes them as serializable
		// extras with sms_tag 10.
		btn_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, Traffic.class);
				Bundle bundle = new Bundle();
				bundle.putInt("sms_tag", 10);
				bundle.putSerializable("plan_data", accounts);
				bundle.putSerializable("plan_image", arrayList);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		context.setContentView(view);
	}

	/**
	 * 解析JSON文件，同时生成图片
	 *
	 * @param json
	 * @return
	 * @throws Exception
	 */
	private String decodeJSON(JSONObject json) throws Exception {
		String path = null;
		//判断SD卡是否挂载
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

		} else {
			//获取背景图assets对象
			InputStream is = context.getAssets().open("bg.jpg");
			//把图片文件存放到bitmap中
			Bitmap bp;
			try {
				// The background is decoded from the bg.jpg asset, and the stream is closed even
				// if decoding throws.
				bp = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			int w = bp.getWidth();
			int h = bp.getHeight();
			//创建一个新的bitmap
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			//创建一个画布
			Canvas canvas = new Canvas(bitmap);
			//在画布上画上背景图
			canvas.drawBitmap(bp, 0, 0, null);
			//字体设置
			Typeface tf = Typeface.create("宋体", Typeface.BOLD);

			//初始化画笔
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(12);
			paint.setTypeface(tf);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);

			//根据JSON键值对来生成图片
			Iterator<String> it = json.keys();
			// Draws every top-level JSON object that has a content key, using width as x and high
			// plus 11 as the text baseline: width "20" and high "30" draw at (20, 41); such an
			// object must also carry numeric width and high or parsing throws.
			while (it.hasNext()) {
				String key = it.next();
				Object value = json.get(key);
				if (value instanceof JSONObject) {
					JSONObject jo = (JSONObject) value;
					if (jo.has("content")) {
						String content = jo.getString("content");
						float width = Float.parseFloat(jo.getString("width"));
						float high = Float.parseFloat(jo.getString("high")) + 11;

						canvas.drawText(content, width, high, paint);
					}
				}
			}

			//金额换色重画
			paint.setColor(Color.rgb(0x99, 0x06, 0x0A));
			// Draws totaljson a second time in dark red over its black copy from the loop.
			JSONObject ja = json.getJSONObject("totaljson");
			canvas.drawText(ja.getString("content"), Float.parseFloat(ja.getString("width")), Float.parseFloat(ja.getString("high")) + 11, paint);

			canvas.save();
			canvas.restore();
			// FileUtils.saveBitmapToSD writes the picture; judgeResult keeps only its file name in
			// the attachment.
			final File jpg = FileUtils.saveBitmapToSD(bitmap);
			assert jpg != null;
			//获取保存图片路径
			path = jpg.getAbsolutePath();
		}
		return path;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without a connection only a toast is shown; the task is not cancelled, so doInBackground
		// still runs.
		if (!PhoneNetUtils.isNetConnecting(context)) {
			ToastUtils.showToast(context, R.string.network_unavailable);
		} else {
			if (!context.isFinishing() && dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Nothing is shown once the activity is finishing.
		if (!context.isFinishing()) {
			if (result == null) {
				ToastUtils.showToast(context, R.string.server_request_failed);
			} else {
				try {
					judgeResult(result);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(context, R.string.verfication_plan_result_error);
				}

			}
		}

	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		NetUtils netUtils = new NetUtils();
		// NetUtils.req is called with the full URL and an empty second argument; a null return
		// becomes the request-failed toast.
		return netUtils.req(url, "");
	}

}
