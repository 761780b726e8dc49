/*
 * Shows a form for one lodging expense, fills it from SQLite rows or from the app's current
 * report, and saves it back through DBManager. onCreateView inflates the layout and calls init,
 * which binds the views, creates the shared ContentValues and wires the field listeners; it then
 * picks a fill path from the MyApp modify flags. Listener classes reach the private fields through
 * the static accessors and store the check-box flags. The photo result handler writes the invoice
 * image path into the shared values, which insertTODB or updateTODB later extend with the form
 * text and write to the stay_info table.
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

import unnamed.CameraClickListener;
import unnamed.InvoiceCheckListener;
import unnamed.InvoicePreviewClickListener;
import unnamed.SaveClickListener;
import unnamed.StartTimeClickListener;
import unnamed.EndTimeClickListener;
import unnamed.CompanyPayCheckListener;
import unnamed.InvoiceCheckChangeListener;
import unnamed.PhotoDownloadCallback;

public class AddStayFragment extends Fragment {

	private DBManager dbManager;
	/**
	 * Shared row buffer that lives as long as the view; the invoice path put here by
	 * onActivityResult stays until the next insert or update adds the form fields and writes the
	 * row.
	 */
	private ContentValues values;
	private List<Map<String, String>> stayList = new ArrayList<Map<String, String>>();
	private ITodo callback;
	private MyApp app;
	private EditText moneyEdit;
	private CheckBox invoiceCheck;
	private ImageButton invoicePreview;
	private TextView startTimeView;
	/**
	 * Stays null until a listener calls setAnyInvoice, so a save before any change writes null to
	 * stay_any_invoice.
	 */
	private String anyInvoice;

	private TextView endTimeView;
	
	/**
	 * Set only through setCompanyPay by a listener; null until then, and saved as is.
	 */
	private String companyPay;
	private Button saveButton;
	/**
	 * year, month and day stay 0 when the app has no report date; month is zero-based, as init
	 * subtracts one.
	 */
	private int year;
	private int month;
	private int day;
	private EditText addressEdit;
	private EditText nameEdit;
	private EditText phoneEdit;
	private CheckBox companyPayCheck;
	private Button cameraButton;

	/**
	 * Held here so listener classes can create and later reach the same popup through the static
	 * accessors.
	 */
	private SelectPicPopupWindow picPopup;

	private InputMethodManager inputManager;
	private Toast toast;
	private Context context;
	/**
	 * Target file for a camera capture, set through setPhotoFile; onActivityResult request 1 reads
	 * it back.
	 */
	private File photoFile;

	// 供监听器类访问字段的静态方法
	public static ImageButton getInvoicePreview(AddStayFragment fragment) {
		return fragment.invoicePreview;
	}

	public static CheckBox getInvoiceCheck(AddStayFragment fragment) {
		return fragment.invoiceCheck;
	}

	public static TextView getStartTimeView(AddStayFragment fragment) {
		return fragment.startTimeView;
	}

	public static TextView getEndTimeView(AddStayFragment fragment) {
		return fragment.endTimeView;
	}

	public static EditText getAddressEdit(AddStayFragment fragment) {
		return fragment.addressEdit;
	}

	public static EditText getNameEdit(AddStayFragment fragment) {
		return fragment.nameEdit;
	}

	public static EditText getPhoneEdit(AddStayFragment fragment) {
		return fragment.phoneEdit;
	}

	public static CheckBox getCompanyPayCheck(AddStayFragment fragment) {
		return fragment.companyPayCheck;
	}

	public static EditText getMoneyEdit(AddStayFragment fragment) {
		return fragment.moneyEdit;
	}

	public static void setCompanyPay(AddStayFragment fragment, String companyPay) {
		fragment.companyPay = companyPay;
	}

	public static void setAnyInvoice(AddStayFragment fragment, String anyInvoice) {
		fragment.anyInvoice = anyInvoice;
	}

	public static int getYear(AddStayFragment fragment) {
		return fragment.year;
	}

	public static int getMonth(AddStayFragment fragment) {
		return fragment.month;
	}

	public static int getDay(AddStayFragment fragment) {
		return fragment.day;
	}

	public static MyApp getApp(AddStayFragment fragment) {
		return fragment.app;
	}

	public static ITodo getCallback(AddStayFragment fragment) {
		return fragment.callback;
	}

	public static void setPicPopup(AddStayFragment fragment, SelectPicPopupWindow picPopup) {
		fragment.picPopup = picPopup;
	}

	public static SelectPicPopupWindow getPicPopup(AddStayFragment fragment) {
		return fragment.picPopup;
	}

	public static InputMethodManager getInputManager(AddStayFragment fragment) {
		return fragment.inputManager;
	}

	public static Toast getToast(AddStayFragment fragment) {
		return fragment.toast;
	}

	public static Context getAppContext(AddStayFragment fragment) {
		return fragment.context;
	}

	public static void setPhotoFile(AddStayFragment fragment, File photoFile) {
		fragment.photoFile = photoFile;
	}

	public static File getPhotoFile(AddStayFragment fragment) {
		return fragment.photoFile;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ITodo, otherwise this cast throws ClassCastException
		// when the fragment attaches.
		callback = (ITodo) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stay_activity_layout, null);
		app = ((MyApp) this.getActivity().getApplication());
		// init must run before the branches below, because they write into views that init binds
		// and read the app field set just above.
		init(view);
		String stay_id = app.getStay_id();
		// Editing an existing stay loads its row by stay_id and fills the whole form; a non-empty
		// stay_id is required, else the form stays blank.
		if (app.isModify()) {
			if (app.isModify_update()) {
				if (stay_id != null && !stay_id.equals("")) {
					stayList = Detail_Acitvity.getAllDataFromDB2("stay_info",
							"stay_id=?", stay_id, this.getActivity());
					if (stayList.size() != 0) {
						setValue(stayList, stay_id);
					}
				}
			} else {
				// Modify mode without the update flag only copies the report's start time from the
				// first report_info row into the start field.
				stayList = Detail_Acitvity.getAllDataFromDB("report_info",
						app.getReport_id(), this.getActivity());
				if (stayList.size() != 0) {
					startTimeView.setText(stayList.get(0).get("report_starttime"));
				}
			}
		}else{
			// New entry: the start field takes the current report date from the app.
			startTimeView.setText(app.getReport_date());
		}
		cameraButton.setOnClickListener(new CameraClickListener(this));
		
		// init already set InvoiceCheckChangeListener on this check box; a CheckBox keeps a single
		// checked-change listener, so this one replaces it.
		invoiceCheck.setOnCheckedChangeListener(new InvoiceCheckListener(this));
		
		invoicePreview.setOnClickListener(new InvoicePreviewClickListener(this));
		
		saveButton.setOnClickListener(new SaveClickListener(this));
		return view;
	}
	

	/**
	 * 创建拍照用的图片文件
	 */
	public static File createPhotoFile(AddStayFragment addStayFragment) {
		File photoFile = null;
		// 判断SD卡是否已挂载
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// Returns null when external storage is not mounted, so callers must check before using
		// the file.
		if (sdCardExist) { // 如果SD卡已挂载
			// 获取到SD卡路径
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "ChuChai");
			if (dir != null) {
				if (!dir.exists()) {
					dir.mkdir();
				}
				// The file name is the current time in milliseconds plus .jpg, so two calls in the
				// same millisecond give the same name.
				photoFile = new File(dir, File.separator
						+ System.currentTimeMillis() + ".jpg");
			}
		}
		return photoFile;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		// Request 0 is an image picked by URI, request 1 a camera capture into photoFile; any
		// other code is ignored.
		switch (requestCode) {
		case 0:
			// This branch checks only for non-null data, not resultCode.
			if (data != null) {
				BitmapUtils utils = new BitmapUtils(getActivity());
				uri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column; the cursor is closed in the finally block even if the column lookup
				// throws.
				Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
				try {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String fileLoadPath = cursor.getString(columnIndex);
				values.put("stay_invoice_local_path", fileLoadPath);
				BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
				// Caps decoding at 1600 by 1200 so a large photo is downsampled for the preview.
				bitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(1600, 1200));
				
				utils.display(invoicePreview, fileLoadPath, bitmapDisplayConfig);
				
				} finally {
				if (cursor != null) {
					cursor.close();
				}
				}
			}
			break;
		case 1:
			// Needs the photoFile that was set before the camera was launched; a cancelled capture
			// or missing file leaves values and the preview unchanged.
			if (resultCode == Activity.RESULT_OK && photoFile != null) {
				BitmapUtils utils = new BitmapUtils(getActivity());
				
				String filePath = photoFile.getAbsolutePath();
				values.put("stay_invoice_local_path", filePath);
				BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
				bitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(1600, 1200));
				utils.display(invoicePreview, filePath, bitmapDisplayConfig);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Copies the trimmed form text and both flags into values, then updates the row matching
	 * stay_id only if the name and money fields are non-empty; returns true only when DBManager
	 * reports success, and then shows a toast.
	 */
	public boolean updateTODB(String stay_id, String report_id){
		boolean isUpdate = false;
		// Every update resets stay_invoice_state to 0; insertTODB does not set this column.
		values.put("stay_invoice_state", "0");
		values.put("stay_starttime", startTimeView.getText().toString().trim());
		values.put("stay_money", moneyEdit.getText().toString().trim());
		values.put("stay_endtime", endTimeView.getText().toString().trim());
		values.put("stay_phonenumber", phoneEdit.getText().toString().trim());
		values.put("stay_address", addressEdit.getText().toString().trim());
		values.put("stay_name", nameEdit.getText().toString().trim());
		values.put("stay_company_pay", companyPay);
		values.put("stay_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		// Name is checked before money, so with both empty only the name toast appears.
		if (!nameEdit.getText().toString().trim().equals("")) {
			if (!moneyEdit.getText().toString().trim().equals("")) {
				if (dbManager.updateSQLite("stay_info", values, "stay_id=?", new String[]{stay_id})) {
					isUpdate = true;
				}
			}else{
				toast.setText("   \u82b1\u8d39\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a   ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			toast.setText("   \u9152\u5e97\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a    ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (isUpdate) {
			toast.setText("\u4fee\u6539\u6210\u529f ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			isUpdate = false;
		}
		return isUpdate;
	}

	/**
	 * Builds values like updateTODB and inserts into stay_info; returns the new row id, or -1 when
	 * validation fails, report_id is -1 or the insert fails.
	 */
	public long insertTODB(String report_id){
		long row = -1;
		values.put("stay_starttime", startTimeView.getText().toString().trim());
		values.put("stay_money", moneyEdit.getText().toString().trim());
		values.put("stay_endtime", endTimeView.getText().toString().trim());
		values.put("stay_phonenumber", phoneEdit.getText().toString().trim());
		values.put("stay_address", addressEdit.getText().toString().trim());
		values.put("stay_name", nameEdit.getText().toString().trim());
		values.put("stay_company_pay", companyPay);
		values.put("stay_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		
		if (!nameEdit.getText().toString().trim().equals("")) {
			if (!moneyEdit.getText().toString().trim().equals("")) {
				// A report_id of -1 means no report to link to, so the insert is skipped and a
				// failure toast is shown.
				if (!report_id.equals("-1")) {
					row = dbManager.insertSQLite("stay_info", null, values);
					if (row != -1) {
						toast.setText("\u4f4f\u5bbf\u4fe1\u606f\u4fdd\u5b58\u6210\u529f");
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				}else{
					toast.setText("\u4fdd\u5b58\u5931\u8d25");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}else{
				toast.setText("   \u82b1\u8d39\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a  ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			toast.setText("   \u9152\u5e97\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a  ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return row;
	}


	public void init(View view) {
		context = this.getActivity();
		// One Toast is built here and reused by every message, so a new message replaces the text
		// of one still showing.
		toast = Toast.makeText(this.getActivity(), "", Toast.LENGTH_SHORT);
		cameraButton = (Button) view.findViewById(R.id.stay_camera_button);

		inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		invoicePreview = (ImageButton) view
				.findViewById(R.id.stay_invoice_preview);
		invoiceCheck = (CheckBox) view.findViewById(R.id.stay_checkBox_1);
		saveButton = (Button) view.findViewById(R.id.stay_btn_save);
		startTimeView = (TextView) view.findViewById(R.id.stay_starttime_view);
		endTimeView = (TextView) view.findViewById(R.id.stay_endtime_view);

		addressEdit = (EditText) view.findViewById(R.id.stay_address_edit);
		nameEdit = (EditText) view.findViewById(R.id.stay_name_edit);
		phoneEdit = (EditText) view.findViewById(R.id.stay_phone_edit);
		companyPayCheck = (CheckBox) view.findViewById(R.id.stay_company_pay);
		moneyEdit = (EditText) view.findViewById(R.id.stay_money_edit);

		dbManager = new DBManager(this.getActivity());
		values = new ContentValues();

		

		// The report date is split on hyphens as year, month, day; a value with fewer than three
		// numeric parts throws here.
		if (app.getReport_date() != null && !app.getReport_date().equals("")) {
			String[] strings = app.getReport_date().split("-");
			year = Integer.parseInt(strings[0]);
			// Converts to the zero-based month form, so a second part of 5 gives month 4.
			month = Integer.parseInt(strings[1]) - 1;
			day = Integer.parseInt(strings[2]);
		}

		
		// These listeners receive the fragment itself and read or write its fields through the
		// static accessors.
		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
		companyPayCheck.setOnCheckedChangeListener(new CompanyPayCheckListener(this));
		invoiceCheck.setOnCheckedChangeListener(new InvoiceCheckChangeListener(this));
		
	}

/**
 * Reads only the first row of listMap, treating the string 1 as checked for both flags; the
 * invoice and company-pay columns must be non-null or equals throws.
 */
public void setValue(List<Map<String, String>> listMap, String stay_id) {
	invoiceCheck.setChecked(listMap.get(0).get("stay_any_invoice").equals("1")?true:false);
	if (listMap.get(0).get("stay_any_invoice").equals("1")) {
		invoicePreview.setVisibility(View.VISIBLE);
		BitmapUtils mUtils = new BitmapUtils(context);
		String filePath = listMap.get(0).get("stay_invoice_local_path");
		// A stored local path that still exists is shown directly; otherwise the image is fetched
		// again from its server path.
		File file = new File(filePath);
		if (file.exists()) {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapMaxSize(new BitmapSize(1600, 1200));
			
			mUtils.display(invoicePreview, filePath, config);
		}else{
			HttpUtils httpUtils = new HttpUtils();
			// The server path is appended to the query without encoding.
			String url = "http://203.0.113.10/XCFH/usermanager/downloadbackupimage?url="+ listMap.get(0).get("stay_invoice_server_path");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
						+ File.separator + System.currentTimeMillis() + ".png";
				// Downloads into the public Downloads folder under a time-based .png name, only
				// when external storage is mounted; PhotoDownloadCallback gets this fragment and
				// stay_id to act on the result.
				httpUtils.download(url, path, true, true,new PhotoDownloadCallback(this, stay_id));
			}
		}
	}
	startTimeView.setText(listMap.get(0).get("stay_starttime"));
	endTimeView.setText(listMap.get(0).get("stay_endtime"));
	addressEdit.setText(listMap.get(0).get("stay_address"));
	nameEdit.setText(listMap.get(0).get("stay_name"));
	phoneEdit.setText(listMap.get(0).get("stay_phonenumber"));
	// Setting the check state here can fire CompanyPayCheckListener, which may then update
	// companyPay.
	companyPayCheck.setChecked(listMap.get(0).get("stay_company_pay").equals("1")?true:false);
	moneyEdit.setText(listMap.get(0).get("stay_money"));
}

}
