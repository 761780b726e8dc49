/*
 * Fragment form for entering one traffic expense and saving it as a row of traffic_info through
 * DBManager. The fields are date, time, route, ticket number, amount, kind, and the company-pay
 * and invoice flags. Shared MyApp flags pick the mode when the view is built: a fresh form seeded
 * with the report date, a new row in an existing report seeded with its start time, or editing the
 * row named by the stored traffic id. onCreateView calls init to bind the views and create the
 * shared values, then fills the form. The save button validates, calls insertTODB or updateTODB,
 * then notifies the host activity through ITodo, and onActivityResult stages an invoice image path
 * into the same values before the next save.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.briritra.db.DBManager;
import com.briritra.util.ITodo;
import com.briritra.util.MyApp;
import com.briritra.util.SelectPicPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AddTrafficFragment extends Fragment{
	/**
	 * Rows returned by the Detail_Acitvity queries; only the first element is ever read.
	 */
	private List<Map<String, String>> trafficRecords = new ArrayList<Map<String, String>>();
	private TextView dateText,timeText,kindText;
	private Button saveButton,addInvoiceButton;
	private EditText startEdit,destinationEdit,numberEdit,moneyEdit;
	private CheckBox  invoiceCheckBox,companyPayCheckBox;
	private Toast toast;
	/**
	 * One ContentValues is reused by every save and by onActivityResult, so an invoice path put
	 * here stays until replaced.
	 */
	private ContentValues values;
	private DBManager dbManager;
	private ListView typeListView; 
	/**
	 * Seed values for the pickers: year, month and day come from the report date, with month
	 * zero-based, and hour and minute come from the current time.
	 */
	private int year,month,day,hour,minute;
	/**
	 * "1" or "0" strings written by the checkbox listeners; both stay null until their box changes
	 * state.
	 */
	private String companyPay,anyInvoice;
	public ImageButton mBillTestButton;
	private SelectPicPopupWindow picPopupWindow;
	private ITodo todoCallback;
	private Context context;
	private MyApp app;
	private InputMethodManager inputMethodManager;
	private PopupWindow popupWindow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ITodo; any other activity makes this cast throw
		// ClassCastException.
		todoCallback = (ITodo) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_add_traffic_info, null);
		app = (MyApp) getActivity().getApplication(); 
		// init has to run before the mode checks below, because setValue and the date text need
		// the views, the context and the values it sets up.
		init(mView);
		
		String traffic_id = app.getTraffic_id();
		if(app.isModify()){
			if(app.isModify_update()){
				if(traffic_id != null && !traffic_id.equals("")){
					// Edit mode: only the first matching row is used by setValue.
					trafficRecords = Detail_Acitvity.getAllDataFromDB2("traffic_info", "traffic_id=?", traffic_id,getActivity());
					if(trafficRecords.size() != 0){
						setValue(trafficRecords, traffic_id);
					}
				}
			}else{
				String report_id = app.getReport_id();
				// Here trafficRecords holds report_info rows rather than traffic rows; only the
				// report start time is taken from them.
				trafficRecords = Detail_Acitvity.getAllDataFromDB("report_info", report_id,getActivity());
				if(trafficRecords.size() != 0){
					dateText.setText(trafficRecords.get(0).get("report_starttime"));
				}
			}
		}else{
			dateText.setText(app.getReport_date());
		}
		
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in this chain's order; the first empty field shows its toast and
				// ends the tap, so at most one message appears per tap.
				if(dateText.getText().toString().trim().equals("")){
					toast.setText("   日期不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(timeText.getText().toString().trim().equals("")){
					toast.setText("   时间不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(startEdit.getText().toString().trim().equals("")){
					toast.setText("   起点不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(destinationEdit.getText().toString().trim().equals("")){
					toast.setText("   终点不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(numberEdit.getText().toString().trim().equals("")){
					toast.setText("   机票|车次|航班号不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(moneyEdit.getText().toString().trim().equals("")){
					toast.setText("   花费金额不能为空   ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else if(kindText.getText().toString().trim().equals("")){
					toast.setText("   交通类型不能为空    ");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// After an insert, traffic_id holds the new rowid as a string and both flags are
				// set true, so the next tap goes through updateTODB instead of inserting a
				// duplicate row. A failed insert (rowid -1) leaves the flags and the id as they were.
				String report_id = app.getReport_id(); //跳转进此页面时获取预先存好的report_id
				if(app.isModify()){
					if(app.isModify_update()){
						// updateTODB shows its own success toast, and the callback below fires
						// whether or not the update went through.
						updateTODB(app.getTraffic_id(),report_id);//作修改使用
						todoCallback.Itodo_traffic();
					}else{
						long rowid = insertTODB(report_id);
						if(rowid == -1)
							return;
						app.setModify_update(true);
						app.setModify(true);
						app.setTraffic_id(rowid + "");
						todoCallback.Itodo_traffic();
					}
				}
				else{
					long rowid = insertTODB(report_id);
					if(rowid == -1)
						return;
					app.setTraffic_id(rowid + "");
					app.setModify(true);
					app.setModify_update(true);
					todoCallback.Itodo_traffic();
				}
			}
		});
		invoiceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking only records the flag; unchecking hides the image button, but checking
				// does not make it visible.
				if(isChecked){
					anyInvoice = "1";
				}else{
					mBillTestButton.setVisibility(View.GONE);
					anyInvoice = "0";
				}	
			}
		});
		addInvoiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//拍照
				picPopupWindow = new SelectPicPopupWindow(getActivity());
				// The anchor view is looked up through the activity at click time, when the
				// fragment view is already attached.
				picPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.add_traffic_info_layout),
						Gravity.BOTTOM, 0, 0);
			}
		});
		mBillTestButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		return mView;
	} 
   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 expects a content Uri in data and resolves it to a file path through the
		// MediaStore DATA column. Code 1 expects a Bitmap under the "data" extra and writes it to
		// a file. Other codes do nothing.
		switch (requestCode) {
		case 0:
			if(data != null){
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null,  
						null);
				// With no cursor from the resolver, no path is stored and no image is shown.
				if(cursor == null)
					break;
				try {
				cursor.moveToFirst();
				String path = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// The path is only staged in values; it reaches the database at the next insert or
				// update.
				values.put("traffic_invoice_local_path", path);
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				// The image is decoded to at most 1600x1200 for display, so a large photo is not
				// loaded at full size.
				config.setBitmapMaxSize(new BitmapSize(1600, 1200));
				bitmapUtils.display(mBillTestButton, path, config);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
				if(cursor != null)
					cursor.close();
				}
			}
			break;
		case 1:
			if(data != null){
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				Bundle bundle = data.getExtras();
				if(bundle != null){
					Bitmap bitmap = (Bitmap) bundle.get("data");
					File file = null;
					// Without mounted external storage no file is made, and the case ends at the
					// null check below.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						file = new File(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + File.separator + "ChuChai");
					}
					File fileParent = null;
					File fileChild = null;
					if(file != null){
						fileParent = file;
						if(!fileParent.exists())
							fileParent.mkdir();
						// The file is named after the current time in milliseconds, so each
						// capture gets its own file.
						fileChild = new File(fileParent, File.separator + System.currentTimeMillis() + ".jpg"); //文件名时间戳
					}
					if(fileChild == null)
						break;
					String path = fileChild.getAbsolutePath();
					File fileLocal = new File(path);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(fileLocal);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						break;
					}
					values.put("traffic_invoice_local_path", path);
					// Quality 100 is the highest JPEG setting; the stream is closed only after the
					// write and the display request.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					BitmapDisplayConfig config = new BitmapDisplayConfig();
					config.setBitmapMaxSize(new BitmapSize(1600, 1200));
					bitmapUtils.display(mBillTestButton, fileLocal.getAbsolutePath(), config);
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改数据
	 * @param traffic_id
	 * @param report_id
	 */
	public void updateTODB(String traffic_id,String report_id){
		// All fields are staged before validation, so even a rejected update leaves them in values
		// for the next save.
		values.put("traffic_date", dateText.getText().toString().trim());
		values.put("traffic_time", timeText.getText().toString().trim());
		values.put("traffic_number", numberEdit.getText().toString().trim());
		values.put("traffic_start", startEdit.getText().toString().trim());
		values.put("traffic_destination", destinationEdit.getText().toString().trim());
		values.put("traffic_money", moneyEdit.getText().toString().trim());
		values.put("traffic_kind", kindText.getText().toString());
		values.put("traffic_company_pay", companyPay);
		values.put("traffic_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		boolean flag = false;
		// Kind and money are checked again here, so callers other than the save button get these
		// two checks as well.
		if(kindText.getText().toString().trim().equals("")){
			toast.setText("   交通类型不能为空    ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if(moneyEdit.getText().toString().trim().equals("")){
			toast.setText("   花费金额不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			// Only the boolean from updateSQLite decides whether the success toast appears.
			flag = dbManager.updateSQLite("traffic_info", values, "traffic_id=?", new String[]{traffic_id});
		}
		if(flag){
			toast.setText("   修改成功    ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	public long insertTODB(String report_id){
		values.put("traffic_date", dateText.getText().toString().trim());
		values.put("traffic_time", timeText.getText().toString().trim());
		values.put("traffic_start", startEdit.getText().toString().trim());
		values.put("traffic_destination", destinationEdit.getText().toString().trim());
		values.put("traffic_number", numberEdit.getText().toString().trim());
		values.put("traffic_money", moneyEdit.getText().toString().trim());
		values.put("traffic_kind", kindText.getText().toString());
		values.put("traffic_company_pay", companyPay);
		values.put("traffic_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		// -1 is the failure result, both for a rejected form and for a failed SQLite insert; the
		// save button then keeps the form in insert mode.
		long flag = -1l;
		if(kindText.getText().toString().trim().equals("")){
			toast.setText("   交通类型不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
		}else if(moneyEdit.getText().toString().trim().equals("")){
			toast.setText("   花费金额不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
		}else if(report_id.equals("-1")){
			toast.setText("保存失败");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
		}else{
			// On success the rowid is returned to the save button, which stores it as the traffic
			// id.
			flag = dbManager.insertSQLite("traffic_info", null, values);
			if(flag != -1l){
				toast.setText("交通信息保存成功");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0,0);
				toast.show();
			}
		}
		return flag;
	}
	
	public void init(View v){
		context = getActivity();
		// A single Toast is reused for every message, so a new message replaces the shown text
		// rather than stacking another toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		saveButton = (Button) v.findViewById(R.id.traffic_save_button);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		dbManager = new DBManager(getActivity());
		addInvoiceButton = (Button) v.findViewById(R.id.add_invoice_list_button);
		mBillTestButton = (ImageButton) v.findViewById(R.id.bill_test_text);
		invoiceCheckBox = (CheckBox) v.findViewById(R.id.invoice_ckeched_checkbox);
		dateText = (TextView) v.findViewById(R.id.traffic_time_text);
		timeText = (TextView) v.findViewById(R.id.traffic_conkind_text);
		numberEdit = (EditText) v.findViewById(R.id.traffic_number_edit);
		moneyEdit = (EditText) v.findViewById(R.id.traffic_money_edit);
		startEdit = (EditText) v.findViewById(R.id.traffic_home_edit);
		destinationEdit = (EditText) v.findViewById(R.id.traffic_end_edit);
		kindText = (TextView) v.findViewById(R.id.traffic_kind_text);
		companyPayCheckBox = (CheckBox) v.findViewById(R.id.traffic_company_pay_checkbox);
		// companyPay gets "1" or "0" only once the box changes state.
		companyPayCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					companyPay = "1";
				else
					companyPay = "0";
			}
		});
		// onCreateView later registers an identical listener, which replaces this one.
		invoiceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					anyInvoice = "1";
				}else{
					mBillTestButton.setVisibility(View.GONE);
					anyInvoice = "0";
				}
			}
		});
		//交通类型
		final String[] strList = new String[]{
			"飞机",  //plane
			"火车",  //train
			"出租车", //taxi
			"长途汽车",  //coach
			"公交", //bus
			"地铁", //subway
			"其它" //other
		};
		// The order of strList defines the list positions: the item-click switch maps positions 0
		// to 6 to icons in this order, and setValue matches the same names when editing.
		LayoutInflater inflater = LayoutInflater.from(getActivity());   
        // This one ListView is inflated once and reused by every popup the kind field opens.
        typeListView  = (ListView) inflater.inflate(R.layout.traffic_type_list,null);   
        typeListView.setCacheColorHint(0);
        typeListView.setAdapter(new MyAdapter(strList));
        
        kindText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any earlier popup is dismissed first, so only one popup holds the list at a
				// time.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The width follows the kind field's current width, and the height wraps the rows.
				popupWindow = new PopupWindow(typeListView,kindText.getWidth(), LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(kindText);  
			}
		});
        
        typeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 3 and 4 share the bus icon. The same position indexes strList, so the
				// field's text becomes the chosen name.
				switch (position) {
				case 0:
					kindText.setBackgroundResource(R.drawable.plane_64);
					break;
				case 1:
					kindText.setBackgroundResource(R.drawable.coach_64);
					break;
				case 2:
					kindText.setBackgroundResource(R.drawable.car_64);
					break;
				case 3:
					kindText.setBackgroundResource(R.drawable.ic_launcher_bus);
					break;
				case 4:
					kindText.setBackgroundResource(R.drawable.ic_launcher_bus);
					break;
				case 5:
					kindText.setBackgroundResource(R.drawable.subway_64);
					break;
				case 6:
					kindText.setBackgroundResource(R.drawable.selector_55_hover);
					break;
				default:
					break;
				}
				kindText.setText(strList[position]);
				popupWindow.dismiss();
			}
		});
        
		// values is created here; onActivityResult and both database methods put into it.
		values = new ContentValues();
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		// With no report date, year, month and day keep their current values (0 on a fresh
		// fragment), and those values seed the date picker.
		if (app.getReport_date() != null && !app.getReport_date().equals("")) {
			// 格式: yyyy-MM-dd
			String[] dates = app.getReport_date().split("-");
			year = Integer.parseInt(dates[0]);
			// Calendar months are zero-based, so a month part of 03 becomes 2, which is what
			// DatePickerDialog expects.
			month = Integer.parseInt(dates[1]) - 1;
			day = Integer.parseInt(dates[2]);
		}
		
		dateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the year, month and day set in init, not at the text now in
				// dateText.
				new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based and both parts are padded: monthOfYear
								// 3 and day 7 give "04" and "07", so the text always has two-digit
								// month and day.
								String mon = monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1)
										+ "";
								String day = dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth + "";
								dateText.setText(year + "-" + mon + "-" + day);
							}
						}, year, month, day).show();
			}
		});
		timeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The dialog opens at the time init read, in 24-hour mode.
				new TimePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT,
						new TimePickerDialog.OnTimeSetListener() {          
							@Override   
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Both parts are padded to two digits: 9 and 5 give "09:05".
								String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
								String minite = minute < 10 ? "0" + minute : minute + "";
								timeText.setText(hour + ":" + minite);
							}
						}, hour, minute, true).show();
			}
		});
	}
	
	/**
	 * 作修改使用
	 * @param dataList
	 * @param traffic_id
	 */
	public void setValue(List<Map<String, String>> dataList,final String traffic_id){
		// Only the first row of dataList is read, so the list must be non-empty, which
		// onCreateView checks before calling.
		String traffic_kind = dataList.get(0).get("traffic_kind");
		// A kind name with no match still becomes the text but keeps the field's current
		// background.
		if(traffic_kind != null && !traffic_kind.equals("")){
			kindText.setText(traffic_kind);
			if(traffic_kind.equals("飞机")){  //plane
				kindText.setBackgroundResource(R.drawable.plane_64);
			}else if(traffic_kind.equals("火车")){  //train
				kindText.setBackgroundResource(R.drawable.coach_64);
			}else if(traffic_kind.equals("出租车")){ //taxi
				kindText.setBackgroundResource(R.drawable.car_64);
			}else if(traffic_kind.equals("长途汽车")){  //coach
				kindText.setBackgroundResource(R.drawable.ic_launcher_bus);
			}else if(traffic_kind.equals("公交")){ //bus
				kindText.setBackgroundResource(R.drawable.ic_launcher_bus);
			}else if(traffic_kind.equals("地铁")){ //subway
				kindText.setBackgroundResource(R.drawable.subway_64);
			}else if(traffic_kind.equals("其它")){ //other
				kindText.setBackgroundResource(R.drawable.selector_55_hover);
			}
		}
		// traffic_any_invoice must be non-null or this equals throws. setChecked fires the invoice
		// listener only when the state changes, so anyInvoice is set from here only in that case.
		if(dataList.get(0).get("traffic_any_invoice").equals("1"))
			invoiceCheckBox.setChecked(true);
		else
			invoiceCheckBox.setChecked(false);
		
		if(dataList.get(0).get("traffic_any_invoice").equals("1")){
			mBillTestButton.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			String localPath = dataList.get(0).get("traffic_invoice_local_path");
			// traffic_invoice_local_path must be non-null, since new File rejects a null path.
			File file = new File(localPath);
			if(file.exists()){
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				config.setBitmapMaxSize(new BitmapSize(1600, 1200));
				bitmapUtils.display(mBillTestButton, localPath, config);
			}else{
				//下载到本地，用于修改界面时直接加载本地图片
				String report_server_path = dataList.get(0).get("traffic_invoice_server_path");
				HttpUtils httpUtils = new HttpUtils();
				// When the local file is gone, the server copy is downloaded to the public
				// Downloads directory. On success only the row's local path is updated; the image
				// is not shown now, only the next time this row is loaded.
				String baseUrl = "http://203.0.113.10/XCFH/usermanager/downloadbackupimage?url=" + report_server_path;
				// 文件将被保存的目录
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The timestamp names the file inside the Downloads directory.
					httpUtils.download(baseUrl,
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
									+ File.separator + System.currentTimeMillis() + ".png", true, true,
									new RequestCallBack<File>() {
								@Override
								public void onFailure(HttpException exception, String msg) {
								}
								@Override
								public void onSuccess(ResponseInfo<File> respnse) {
									File file = respnse.result; 
									if(file != null){
										String path =file.getAbsolutePath();
										// A fresh ContentValues and DBManager are used, so the
										// form's shared values are untouched. The update is keyed
										// by the traffic_id parameter captured by this callback.
										ContentValues values = new ContentValues();
										values.put("traffic_invoice_local_path", path);
										new DBManager(context).updateSQLite("traffic_info", values, "traffic_id=?", new String[]{traffic_id});
									}
								}
							});
				}
			}
		
		}
	    // The text fields are filled last; traffic_company_pay must be non-null, like the invoice
	    // flag, for the equals below.
	    dateText.setText(dataList.get(0).get("traffic_date"));
		startEdit.setText(dataList.get(0).get("traffic_start"));
		destinationEdit.setText(dataList.get(0).get("traffic_destination"));
		timeText.setText(dataList.get(0).get("traffic_time"));
		numberEdit.setText(dataList.get(0).get("traffic_number"));
		if(dataList.get(0).get("traffic_company_pay").equals("1"))
			companyPayCheckBox.setChecked(true);
		else
			companyPayCheckBox.setChecked(false);
		moneyEdit.setText(dataList.get(0).get("traffic_money"));
	}
	
	/**
	 * Adapter over the fixed type-name array: one row per name, and each item id equals its
	 * position.
	 */
	class MyAdapter extends BaseAdapter{
    	
		  private String[] data;
		  
	      public MyAdapter(String[] data){  
	          this.data = data;  
	      }  
	      
	      @Override
	      public int getCount() {
	    	  return data.length;
	      }
	      
	      @Override
	      public Object getItem(int position) {
	    	  return data[position];
	      }
	      
	      @Override
	      public long getItemId(int position) {
	    	  return position;
	      }
	      
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	    	  // Rows are recycled: a new row stores its ViewHolder as its tag, and a reused
	    	  // convertView hands it back, so findViewById runs once per row view.
	    	  ViewHolder viewHolder = null;  
	    	  if (convertView == null) {  
	  	          viewHolder = new ViewHolder();  
	  	          convertView = View.inflate(getActivity(), R.layout.popup_list_item, null); 
	  	          viewHolder.textType = (TextView)convertView.findViewById(R.id.text_type); 
	  	          convertView.setTag(viewHolder);  
	  	      } else {  
	  	          viewHolder = (ViewHolder) convertView.getTag();  
	  	      }    
	      	  viewHolder.textType.setText(data[position]); 
	      	  return convertView;
	      }
	      
	      class ViewHolder{    
		      public TextView textType;    
		  }
	  }
}
