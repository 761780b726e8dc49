/*
 * Edits one extra expense of a trip report, an other_info row linked by report_id, with kind,
 * date, explanation, amount, company-paid flag and optional invoice picture. onCreateView reads
 * the shared MyApp and, by its modify flags, fills the form from a stored expense, uses the
 * report's start time as the date, or uses MyApp's report date. Picked or photographed invoices
 * return through onActivityResult, whose path goes into the ContentValues that insertTODB and
 * updateTODB later complete and write. Static accessors let outside code read and set the widgets
 * and fields, including the company-pay and invoice strings saved with the row.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.briritra.db.DBManager;
import com.briritra.util.ITodo;
import com.briritra.util.MyApp;
import com.briritra.util.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ChooseInvoiceClickListener;
import unnamed.CompanyPayCheckListener;
import unnamed.InvoiceCheckListener;
import unnamed.InvoiceCheckToggleListener;
import unnamed.InvoiceDownloadCallback;
import unnamed.InvoiceImageClickListener;
import unnamed.KindItemClickListener;
import unnamed.KindListAdapter;
import unnamed.KindViewClickListener;
import unnamed.OtherDateClickListener;
import unnamed.OtherSaveClickListener;

public class AddOtherFragment extends Fragment{
	private ImageButton invoiceImage;//发票显示区域
	private CheckBox invoiceCheck;//发票checkbox
	private TextView dateView;//日期view
	private TextView kindView;//花费类型
	private EditText explainInput;//解释输入框
	private CheckBox companyPayCheck;//公司支付
	private EditText moneyInput;//金额
	private Context context;//上下文实例
	private InputMethodManager inputMethodManager;
	private Button chooseInvoiceButton;//点击选择发票的button
	private Button saveButton; //保存按钮
	private ListView kindList;//选择种类
	private DBManager dbManager;//初始化数据库操作类
	private ContentValues values;//初始化ContentValue
	private PopupWindow popupWindow;
	private Toast toast;
	/**
	 * Set only through setCompanyPay; stays null until then, and a null put into ContentValues is
	 * stored as NULL.
	 */
	private String companyPay;
	/**
	 * Same rule as companyPay, via setAnyInvoice; setValue treats a stored "1" as having an
	 * invoice.
	 */
	private String anyInvoice;// 获取到底有没有发票
	private ITodo callback;//todo回调接口
	private MyApp app;
	private SelectPicPopupWindow picPopup;//选择照片popupwindow
	private List<Map<String,String>> reportList = new ArrayList<Map<String,String>>();
	/**
	 * Parsed from MyApp's report date in init, with month made zero-based (a middle part of 05
	 * gives 4); all stay 0 when there is no report date.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Target for the camera picture; set through setPhotoFile and read when request code 1
	 * returns.
	 */
	private File photoFile;//照片文件
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ITodo, otherwise this cast throws ClassCastException
		// when the fragment attaches.
		callback = (ITodo)activity; //实例化todo的实例对象，回调用的
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_add_others, null);
		//获取全局变量
		app = (MyApp)getActivity().getApplication();
		//初始化全局变量
		init(view);
		String other_id = app.getOther_id();
		// Three cases: editing an existing expense (modify and modify_update), adding an expense
		// to a stored report (modify only), or a new report whose date is taken from MyApp.
		if(app.isModify()){
			if(app.isModify_update()){
				// A null or empty other_id leaves the form empty.
				if(other_id != null && !other_id.equals("")){
					reportList = Detail_Acitvity.getAllDataFromDB2("other_info", "other_id=?", other_id, getActivity());
					if(reportList.size()!=0){
						setValue(reportList,other_id);
					}
					
				}
			}else{
				// Only the report's start time is used, as the default payment date.
				reportList = Detail_Acitvity.getAllDataFromDB("report_info",app.getReport_id(),getActivity());
				if(reportList.size()!=0){
					dateView.setText(reportList.get(0).get("report_starttime"));
				}
			}
		}else{
			dateView.setText(app.getReport_date());
		}
		
		//保存按钮控件
		saveButton.setOnClickListener(new OtherSaveClickListener(this));
		//是否有发票点击controller
		invoiceCheck.setOnCheckedChangeListener(new InvoiceCheckToggleListener(this));
		//查看发票图像点击controllers
		invoiceImage.setOnClickListener(new InvoiceImageClickListener(this));
		//选择发票图片controller
		chooseInvoiceButton.setOnClickListener(new ChooseInvoiceClickListener(this));
		return view;
	}
	//照相拍照功能
	public static File createPhotoFile(AddOtherFragment a) {//创建拍照后(拍照功能)照片存取的文件
		// Returns null when external storage is not mounted. Otherwise the ChuChai folder is
		// created if missing and a path named by the current milliseconds with .jpg is returned;
		// the file itself is not created here.
		File f1 = null;
		File photoFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChuChai");
		}
		if (f1 != null) {
			if (!f1.exists()) {
				f1.mkdir();
			}
			// The leading separator in the child name still resolves inside f1.
			photoFile = new File(f1, File.separator + System.currentTimeMillis() + ".jpg");
		}

		return photoFile;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave values and the invoice image unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		//判断请求码
				String localPath = null;
				BitmapDisplayConfig config;
				switch (requestCode) {
				//相册功能
				case 0:
					// Gallery pick: the content URI is resolved through MediaStore's DATA column
					// to a file path; a null cursor or empty result records no path.
					if (data != null) {						
						BitmapUtils bitmapUtils = new BitmapUtils(this.getActivity());
						Uri selectImageUri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = this.getActivity().getContentResolver().query(selectImageUri, proj, null, null, null);
						if (actualimagecursor == null) {
							break;
						}
						try {
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (!actualimagecursor.moveToFirst()) {
							break;
						}
						String img_path = actualimagecursor.getString(actual_image_column_index);
						localPath = img_path;
						// The path sits in the shared values until the next insertTODB or
						// updateTODB writes it with the row.
						values.put("other_invoice_local_path", localPath);
						config = new BitmapDisplayConfig();
						// Limits the decoded bitmap to 1600 by 1200 for display; the stored path
						// still points to the full picture.
						config.setBitmapMaxSize(new BitmapSize(1600, 1200));
						bitmapUtils.display(invoiceImage, img_path, config);
						} finally {
						// The cursor is closed on every path once it has been opened.
						if (actualimagecursor!=null) {
							actualimagecursor.close();
						}
						}
						
					}
					break;
					//摄像机照相功能
				case 1:
					BitmapUtils bitmapUtils = new BitmapUtils(this.getActivity());
					// photoFile stays null if it was never set, so nothing is recorded for the
					// camera result.
					if (photoFile == null) {
						break;
					}
					String filePath = photoFile.getAbsolutePath();
					localPath = filePath;
					values.put("other_invoice_local_path", localPath);
					config = new BitmapDisplayConfig();
					config.setBitmapMaxSize(new BitmapSize(1600, 1200));
					bitmapUtils.display(invoiceImage, filePath, config);
					
					break;
					
				default:
					break;
				}
	}
	

	/*********
	 * updateTODB 更新数据库
	 * 
	 * @param other_id
	 *            其他信息ID
	 * @param report_id
	 *            差旅ID
	 *********/
	public void updateTODB(String other_id, String report_id) {
		// Writes the form back to the row with this other_id. A blank kind or amount shows a toast
		// and skips the update; a successful update shows a success toast, while a failed one with
		// valid input shows nothing.
		boolean flag = false;
		values.put("other_pay_date", dateView.getText().toString().trim());
		values.put("other_pay_kind", kindView.getText().toString().trim());
		values.put("other_explain", explainInput.getText().toString().trim());
		values.put("other_money", moneyInput.getText().toString().trim());
		values.put("other_company_pay", companyPay);
		values.put("other_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		if (!kindView.getText().toString().trim().equals("")) {// 消费类型不能为空
			if (!moneyInput.getText().toString().trim().equals("")) {// 金额不能为空
				flag = dbManager.updateSQLite("other_info", values, "other_id=?", new String[]{other_id});
			} else {
				toast.setText("   花费金额不能为空  ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast.setText("   消费类型不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (flag) {// 修改成功
			toast.setText("修改成功");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
	}
	/*********
	 * insertTODB 插入到数据库
	 * 
	 * @param report_id
	 *            差旅ID 成功时返回插入返回ID，否则返回-1
	 *********/
	public long insertTODB(String report_id) {
		// Returns the new row id, or -1 when kind or amount is blank, when report_id is "-1", or
		// when the insert fails; each case except a failed insert shows a toast.
		long id = -1;
		values.put("other_pay_date", dateView.getText().toString().trim());
		values.put("other_pay_kind", kindView.getText().toString().trim());
		values.put("other_explain", explainInput.getText().toString().trim());
		values.put("other_money", moneyInput.getText().toString().trim());
		values.put("other_company_pay", companyPay);
		values.put("other_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		if (!kindView.getText().toString().trim().equals("")) {// 消费类型不能为空
			if(!moneyInput.getText().toString().trim().equals("")){//金额不能为空
				// A report_id of "-1" is refused with a failure toast, so no expense row is
				// written without a report id.
				if (!report_id.equals("-1")) {// 外键不能为空
					id = dbManager.insertSQLite("other_info", null, values);
					if (id != -1) {// 插入数据库没有错误
						toast.setText("其他信息保存成功");
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					toast.setText("保存失败");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}else{
				toast.setText("   花费金额不能为空  ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		} else {
			toast.setText("   消费类型不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return id;
	}
	
	/*********
	 * init 初始化数据
	 * 
	 * @param view
	 *            父布局
	 *********/
	public void init(View view){
		context = this.getActivity();
		// A single Toast is reused by every message in this fragment; setText changes it rather
		// than creating another.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		saveButton = (Button)view.findViewById(R.id.save_others);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//查看发票图片
		invoiceImage = (ImageButton)view.findViewById(R.id.invoice_image);
		chooseInvoiceButton = (Button)view.findViewById(R.id.choose_invoice_picture);
		//是否有发票CheckBox
		invoiceCheck = (CheckBox)view.findViewById(R.id.any_invoice);
		//支出日期
		dateView = (TextView)view.findViewById(R.id.add_other_date);
		//消费类型
		kindView = (TextView)view.findViewById(R.id.other_expense_kind);
		//消费具体描述
		explainInput = (EditText)view.findViewById(R.id.expense_explain);
		//是否公司买单
		companyPayCheck = (CheckBox)view.findViewById(R.id.is_company_pay);
		//消费金额
		moneyInput = (EditText)view.findViewById(R.id.expense_money);
		//公司买单change controller
		companyPayCheck.setOnCheckedChangeListener(new CompanyPayCheckListener(this));
		//是否有发票change controller
		invoiceCheck.setOnCheckedChangeListener(new InvoiceCheckListener(this));
		
		//消费类型选择栏
		String[] kinds = new String[] { "餐饮", "娱乐", "其它" };
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The list is inflated on its own, not into the fragment's layout, and is reached through
		// getKindList.
		kindList = (ListView) layoutInflater.inflate(R.layout.invoice_list,null);
		// A zero cache colour hint is transparent, so scrolling does not paint a solid background
		// behind the rows.
		kindList.setCacheColorHint(0);
		// The same kinds array feeds the adapter and the item listener so a clicked position maps
		// to its label; setValue compares against these labels to pick a background.
		kindList.setAdapter(new KindListAdapter(this,kinds));
		//消费类型TextView的controller
		kindView.setOnClickListener(new KindViewClickListener(this));
		//消费类型list点击controller
		kindList.setOnItemClickListener(new KindItemClickListener(this,kinds));
		
		
		dbManager = new DBManager(this.getActivity());
		values = new ContentValues();
		
		// app is already set because onCreateView fetches it before init. The date needs three '-'
		// parts, as in yyyy-MM-dd.
		if(app.getReport_date()!=null&&!app.getReport_date().equals("")){
			String date[] = app.getReport_date().split("-");
			year = Integer.parseInt(date[0]);
			month = Integer.parseInt(date[1])-1;
			day = Integer.parseInt(date[2]);
		}
		// 日期选择
				dateView.setOnClickListener(new OtherDateClickListener(this));
		
		
	}
	
	/**
	 * Fills the form from the first row. Kind labels outside the three known ones keep the
	 * layout's background; others_id is handed to the download callback.
	 */
	public void setValue(List<Map<String,String>> rList,String others_id){
		String invoiceServerPath;
		String invoiceLocalPath;
		
		String kind = rList.get(0).get("other_pay_kind");
		if (kind!=null&&!kind.equals("")) {
			kindView.setText(kind);
			if (kind.equals("餐饮")) {
				kindView
				.setBackgroundResource(R.drawable.choose_kind_restaurant);
			} else if (kind.equals("娱乐")) {
				kindView.setBackgroundResource(R.drawable.choose_kind_entertainment);
			} else if (kind.equals("其它")) {
				kindView.setBackgroundResource(R.drawable.choose_kind_other);
			}
		}
		
		// setChecked notifies the InvoiceCheckListener from init only when the state changes;
		// onCreateView replaces that listener with an InvoiceCheckToggleListener only after
		// setValue returns, as a CompoundButton holds one.
		invoiceCheck.setChecked(rList.get(0).get("other_any_invoice").equals("1"));
		if (rList.get(0).get("other_any_invoice").equals("1")) {
			invoiceImage.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			invoiceLocalPath = rList.get(0).get("other_invoice_local_path");
			File f = new File(invoiceLocalPath);
			// A local invoice file is shown directly; if it no longer exists, the picture is
			// fetched from the server by its stored server path.
			if (f.exists()) {
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				config.setBitmapMaxSize(new BitmapSize(1600, 1200));
				bitmapUtils.display(invoiceImage, invoiceLocalPath, config);
			} else {
				HttpUtils http = new HttpUtils();
				invoiceServerPath = rList.get(0).get("other_invoice_server_path");
				String url = "http://203.0.113.10/XCFH/usermanager/downloadbackupimage?url="
						+ invoiceServerPath;
				// Without mounted external storage nothing is downloaded and the image area stays
				// empty.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The current time in milliseconds gives each download its own name.
					final String picName = System.currentTimeMillis() + ".png";
					 // picName is placed inside the Downloads folder.
					 http.download(url,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ File.separator + picName, true, true,
							new InvoiceDownloadCallback(this, others_id));

				}

			}
		}
		dateView.setText(rList.get(0).get("other_pay_date"));
		explainInput.setText(rList.get(0).get("other_explain"));
		// As with the invoice box, checking this fires the CompanyPayCheckListener set in init
		// when the state changes.
		companyPayCheck.setChecked((rList.get(0).get("other_company_pay").equals("1")));
		moneyInput.setText(rList.get(0).get("other_money"));
		
	}
	public static ImageButton getInvoiceImage(AddOtherFragment a){
		return a.invoiceImage;
	}
	public static CheckBox getInvoiceCheck(AddOtherFragment a) {
		return a.invoiceCheck;
	}
	
	public static TextView getDateView(AddOtherFragment a) {
		return a.dateView;
	}
	public static TextView getKindView(AddOtherFragment a) {
		return a.kindView;
	}
	
	public static EditText getExplainInput(AddOtherFragment a) {
		return a.explainInput;
	}
	
	public static CheckBox getCompanyPayCheck(AddOtherFragment a){
		return a.companyPayCheck;
	}
	
	public static EditText getMoneyInput(AddOtherFragment a) {
		return a.moneyInput;
	}
	
	/**
	 * This setter and setCompanyPay feed strings that only reach the database on the next insert
	 * or update.
	 */
	public static void setAnyInvoice(AddOtherFragment a, String anyInvoice){
		a.anyInvoice = anyInvoice;
	}
	
	public static int getYear(AddOtherFragment a) {
		return a.year;
	}

	public static int getMonth(AddOtherFragment a) {
		return a.month;
	}
	
	public static int getDay(AddOtherFragment a) {
		return a.day;
	}
	
	public static void setCompanyPay(AddOtherFragment a,String companyPay){
		a.companyPay = companyPay;
	}
	
	public static MyApp getApp(AddOtherFragment a) {
		return a.app;
	}
	
	public static ITodo getCallback(AddOtherFragment a) {
		return a.callback;
	}
	
	public static void setPicPopup(AddOtherFragment a,SelectPicPopupWindow picPopup) {
		a.picPopup = picPopup;
	}
	
	public static SelectPicPopupWindow getPicPopup(AddOtherFragment a){
		return a.picPopup;
	}
	
	public static InputMethodManager getInputMethodManager(AddOtherFragment a){
		return a.inputMethodManager;
	}
	
	public static ListView getKindList(AddOtherFragment a){ 
		return a.kindList;
	}
	
	public static void setPopupWindow(AddOtherFragment a,PopupWindow p){
		a.popupWindow = p;
	}
	
	public static PopupWindow getPopupWindow(AddOtherFragment a) {
		return a.popupWindow;
	}
	
	public static Toast getToast(AddOtherFragment a) {
		return a.toast;
	}
	public static Context getContext(AddOtherFragment a){
		return a.context;
	}
	
	/**
	 * Must be set before the camera result arrives, otherwise request code 1 records nothing.
	 */
	public static void setPhotoFile(AddOtherFragment a, File file){
		a.photoFile = file;
	}
	
	public static File getPhotoFile(AddOtherFragment a){
		return a.photoFile;
	}

}
