/*
 * Lets the user circle the number area on a captured photo, sends the cropped region to an OCR web
 * service, and turns the recognised text into a verification request. onCreate reads the photo
 * path and a mode tag from the intent, wraps the photo in an OCRView, then deletes the photo file.
 * Pressing the complete button swaps in the entry form, and a worker thread crops the circled
 * region, uploads it, and has OCRCallBack fill the form fields. The submit button validates the
 * fields and opens either the invoice or the ticket lookup screen, depending on the tag.
 * Worker-thread and callback results reach the UI through mHandler messages 0 to 4.
 */
package com.obdevo.chailv.main.workbox.verification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.invoices.InvoicesContent;
import com.obdevo.chailv.main.workbox.verification.plan.PlanContent;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.view.DialogProgress;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageOverView extends BaseActivity implements View.OnClickListener{
	
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		PushAgent.getInstance(this).onAppStart();
		// The entry form is inflated now but shown only when the complete button is pressed; its
		// widgets are cached in fields so onClick and OCRCallBack can reach them before and after
		// the swap.
		view = LayoutInflater.from(ImageOverView.this).inflate(R.layout.activity_invoice_typein_camera_layout, null);
		dialog = new DialogProgress(this, getResources().getString(R.string.deal_data));
		iv_result = (ImageView) view.findViewById(R.id.iv_result);
		et_code = (EditText) view.findViewById(R.id.et_bill_code);
		et_number = (EditText) view.findViewById(R.id.et_bill_number);
		btn = (Button) view.findViewById(R.id.btn_bill_submit);
		TextView tv_camera_hint = (TextView) findViewById(R.id.tv_camera_hint);
		
		Intent intent = getIntent();
		int screenHeight = DisplayUtils.getDisplayRealHeight(this);
		int screenWidth = DisplayUtils.getDisplayWidth(this);
		// The extra named city_list_title carries the photo file path that OCRView decodes and
		// that is then deleted.
		String result = intent.getStringExtra("city_list_title");
		tag = intent.getStringExtra("sms_tag");
		
		String hint = "圈出发票代码和发票号码区域";
		// The tag value PLAN selects ticket-number mode; null or any other value keeps invoice
		// mode with both code and number fields.
		if(tag != null && tag.equals("PLAN")){
			hint = "圈出电子票号/行程单号区域";
		}
		tv_camera_hint.setText(hint);
		
		// With an empty path no OCRView is made, and the worker thread later passes a null bitmap
		// to doOcr, which then does nothing.
		if(!TextUtils.isEmpty(result)){
			ocrView = new OCRView(this,screenWidth,screenHeight,result);
		}
		LinearLayout ll_overview = (LinearLayout) findViewById(R.id.ll_overview);
		if(ocrView != null){
			ll_overview.addView(ocrView);
		}
		// Runs after the OCRView constructor has already decoded the file; moving it before the
		// construction would leave nothing to decode.
		FileUtils.deleteFile(result);
		ImageView btn_complete = (ImageView) findViewById(R.id.btn_overview_complete);
		ImageView btn_cancle   = (ImageView) findViewById(R.id.btn_overview_cancle);
		btn_complete.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}
	private OCRView ocrView;
	/**
	 * Written by the worker thread and read on the main thread once message 0 arrives.
	 */
	private Bitmap ocrBitmap;
	private View view;
	private Button btn;
	/**
	 * These belong to this screen instance and point at its own inflated form.
	 */
	private EditText et_code;
	private EditText et_number;
	private Dialog dialog;
	private String tag;
	private User user;
	private ImageView iv_result;
	
	@Override
	protected void initView() {
	}
	

	/**
	 * Ticket mode needs only a non-empty trimmed code and passes it under PLANNUMBER; no length
	 * rule applies.
	 */
	private void doSubmitPlan(){
		String code = et_code.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtils.showToast(this, R.string.verfication_invoices_number_error);
		}else{
			Intent intent = new Intent(this,PlanContent.class);
			intent.putExtra("PLANNUMBER", code);
			startActivity(intent);
		}
	}
	
	/**
	 * Checks run in order and the first failure shows its toast: empty code, empty number, code
	 * under 12 characters, number under 8. For example, code 1234567890 (10 characters) with
	 * number 12345678 stops at the length check; longer values are accepted.
	 */
	private void doSubmit(){
		String code = et_code.getText().toString().trim();
		String number = et_number.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtils.showToast(this, R.string.verfication_invoices_code_error);
		}else if(TextUtils.isEmpty(number)){
			ToastUtils.showToast(this, R.string.verfication_invoices_number_error);
		}else if(code.length() < 12){
			ToastUtils.showToast(this, R.string.verfication_invoices_number_error_1);
		}else if(number.length() < 8){
			ToastUtils.showToast(this, R.string.verfication_invoices_number_error_1);
		}else{
			Intent intent = new Intent(this,InvoicesContent.class);
			intent.putExtra("BILLCODE", code);
			intent.putExtra("BILLNUMBER", number);
			startActivity(intent);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				iv_result.setImageBitmap(ocrBitmap);
				break;
			case 1:
				if(!ImageOverView.this.isFinishing() && dialog != null && !dialog.isShowing()){
					dialog.show();
				}
				break;
			case 2:
				if(!ImageOverView.this.isFinishing() && dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			case 3:
				ToastUtils.showToast(ImageOverView.this, R.string.not_logged_in);
				break;
			case 4:
				ToastUtils.showToast(ImageOverView.this, R.string.network_unavailable);
				break;
			}
		};
	};
	
	/**
	 * Runs on the worker thread started from onClick. The login check comes before the network
	 * check, and both report through the handler because toasts cannot be shown directly from this
	 * thread. The bitmap is written to a file and posted as the multipart field img with lang set
	 * to num.
	 */
	private void doOcr(Bitmap bitmap){
		if(bitmap != null){
			user = spManager.getUserInfo();
			if (user == null) {
				mHandler.sendEmptyMessage(3);
				return;
			} else if (!PhoneNetUtils.isNetConnecting(this)) {
				mHandler.sendEmptyMessage(4);
				return;
			}
			File file = FileUtils.saveBitmapToSD(bitmap);
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("img", file);
			params.addBodyParameter("lang", "num");
			// A cookie store backed by preferences is attached so the request carries the cookies
			// saved there.
			httpUtils.configCookieStore(new PreferencesCookieStore(this));
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,"https://public.api.expense-app.example/internal/ocr.do", params, 
					new OCRCallBack(file));
		}
	}
	
	/**
	 * Keeps the uploaded file so that success, failure and cancellation each delete it and dismiss
	 * the progress dialog that onStart showed.
	 */
	class OCRCallBack extends RequestCallBack<String>{
		private File file;
		public OCRCallBack(File file){
			this.file = file;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			mHandler.sendEmptyMessage(2);
			FileUtils.deleteFile(file.getAbsolutePath());
			if(!TextUtils.isEmpty(responseInfo.result)){
				JSONObject object = null;
				try {
					object = new JSONObject(responseInfo.result);
					// When rc is 0, the first array element fills the code field and the second
					// fills the number field, and a one-element array fills only the code. A
					// missing rc, or a value other than 0, 1000, 6000 or 6001, shows nothing. A
					// missing data array throws JSONException and shows the error toast.
					if(object.has("rc")){
						int rc = object.getInt("rc");
						switch(rc){
						case 0:
							JSONArray array = object.getJSONArray("data");
							if(array.length()>0){
								et_code.setText(array.getString(0));
							}
							if(array.length()>1){
								et_number.setText(array.getString(1));
							}
							break;
						case 1000:
							ToastUtils.showToast(ImageOverView.this, R.string.server_code_1000);
							break;
						case 6000:
							ToastUtils.showToast(ImageOverView.this, R.string.server_code_6000);
							break;
						case 6001:
							ToastUtils.showToast(ImageOverView.this, R.string.server_code_6001);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(ImageOverView.this, R.string.net_error_hint_3);
				}
			}else{
				ToastUtils.showToast(ImageOverView.this, R.string.net_error_hint_3);
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			FileUtils.deleteFile(file.getAbsolutePath());
			mHandler.sendEmptyMessage(2);
		}
		@Override
		public void onCancelled() {
			super.onCancelled();
			FileUtils.deleteFile(file.getAbsolutePath());
			mHandler.sendEmptyMessage(2);
		}
		@Override
		public void onStart() {
			super.onStart();
			mHandler.sendEmptyMessage(1);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_overview_cancle:
			onBackPressed();
			break;
		case R.id.btn_overview_complete:
			// Replaces the drawing layout with the pre-inflated form, so the submit button and the
			// form's back icon get their listeners only from this point.
			setContentView(view);
			btn.setOnClickListener(this);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_back);
			ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save);
			iv_save.setVisibility(View.GONE);
			TextView tv_ocr_code   = (TextView) view.findViewById(R.id.tv_ocr_code);
			LinearLayout ll_ocr_result = (LinearLayout) view.findViewById(R.id.ll_ocr_result);
			// Ticket mode hides the second result row and relabels the first field.
			if(tag != null && tag.equals("PLAN")){
				if(ll_ocr_result.getVisibility() == View.VISIBLE){
					ll_ocr_result.setVisibility(View.GONE);
				}
				tv_ocr_code.setText("票号:");
			}
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_name);
			tv_title.setText(R.string.setting_invoices);
			
			iv_close.setOnClickListener(this);
			// Cropping and the upload run off the main thread; the crop reads the touch points
			// collected by OCRView.
			new Thread(){
				public void run() {
					/**OCR识别*/
					ocrBitmap = ocrView != null ? ocrView.crop() : null;
					mHandler.sendEmptyMessage(0);
					doOcr(ocrBitmap);
				};
			}.start();
			break;
		case R.id.btn_bill_submit:
			if(tag != null && tag.equals("PLAN")){
				doSubmitPlan();
			}else{
				doSubmit();
			}
			break;
		case R.id.iv_back:
			super.onBackPressed();
			break;
		}
	}
	
	@Override
	protected void initData() {
	}
	
}
