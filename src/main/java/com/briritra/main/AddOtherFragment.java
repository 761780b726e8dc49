/*
 * Edits one "other" expense row of the other_info table that belongs to a report. The form holds a
 * pay date, a kind picked from a popup list, an explanation, an amount, company-pay and invoice
 * check boxes, and an invoice photo taken from the gallery or the camera. onAttach keeps the host
 * activity as an ITodo callback, and onCreateView prefills the form in one of three ways depending
 * on the MyApp modify flags. Listener classes in another package drive the pickers and the save
 * button through the static accessors. Photo results and form fields gather in one ContentValues,
 * which insertTODB or updateTODB write after checking that a kind and an amount are filled in.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.briritra.db.DBManager;
import com.briritra.util.ITodo;
import com.briritra.util.MyApp;
import com.briritra.util.SelectPicPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AddOtherCompanyPayListener;
import unnamed.AddOtherDownloadCallback;
import unnamed.AddOtherInvoiceCheckListener;
import unnamed.AddOtherInvoiceClickListener;
import unnamed.AddOtherInvoiceToggleListener;
import unnamed.AddOtherKindAdapter;
import unnamed.AddOtherKindItemListener;
import unnamed.AddOtherPayDateListener;
import unnamed.AddOtherPayKindListener;
import unnamed.AddOtherPictureListener;
import unnamed.AddOtherSaveListener;

public class AddOtherFragment extends Fragment {

	private TextView payDateView, payKindView;
	private EditText explainEdit, moneyEdit;
	private Button saveButton, pictureButton;
	private ImageButton invoiceButton;//发票照片
	/**
	 * Date that seeds the pay-date picker, parsed from the app's report date in init; month counts
	 * from 0. All three stay 0 when there is no report date.
	 */
	private int year, month, day;
	private CheckBox invoiceCheckBox, companyPayCheckBox; 
	/**
	 * Values for the other_company_pay and other_any_invoice columns, set from outside through the
	 * static setters; null until a setter runs.
	 */
	private String anyInvoice, companyPay;
	private MyApp app;
	private DBManager dbManager;
	/**
	 * Shared by onActivityResult, insertTODB and updateTODB, so an invoice path put here by a
	 * photo result is written by the next save along with the form fields.
	 */
	private ContentValues values;
	private SelectPicPopupWindow picPopup;//选择弹出的popupwindow
	private InputMethodManager inputMethodManager;
	private ListView listView;
	/**
	 * Popup that holds listView; it is created and stored from outside through setPopupWindow.
	 */
	private PopupWindow popupWindow;
	private Toast toast;
	private Context context;
	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();	
	private ITodo callback;
	
	/**
	 * Static accessors and setters let the listener classes in another package reach these private
	 * fields.
	 */
	public static ImageButton getInvoiceButton(AddOtherFragment addOtherFragment) {
		return addOtherFragment.invoiceButton;
	}

	public static CheckBox getInvoiceCheckBox(AddOtherFragment addOtherFragment) {
		return addOtherFragment.invoiceCheckBox;
	}

	public static TextView getPayDateView(AddOtherFragment addOtherFragment) {
		return addOtherFragment.payDateView;
	}

	public static TextView getPayKindView(AddOtherFragment addOtherFragment) {
		return addOtherFragment.payKindView;
	}

	public static EditText getExplainEdit(AddOtherFragment addOtherFragment) {
		return addOtherFragment.explainEdit;
	}

	public static CheckBox getCompanyPayCheckBox(AddOtherFragment addOtherFragment) {
		return addOtherFragment.companyPayCheckBox;
	}

	public static EditText getMoneyEdit(AddOtherFragment addOtherFragment) {
		return addOtherFragment.moneyEdit;
	}

	public static void setAnyInvoice(AddOtherFragment addOtherFragment, String anyInvoice) {
		addOtherFragment.anyInvoice = anyInvoice;
	}

	public static int getYear(AddOtherFragment addOtherFragment) {
		return addOtherFragment.year;
	}

	public static int getMonth(AddOtherFragment addOtherFragment) {
		return addOtherFragment.month;
	}
	
	public static int getDay(AddOtherFragment addOtherFragment) {
		return addOtherFragment.day;
	}

	public static void setCompanyPay(AddOtherFragment addOtherFragment, String companyPay) {
		addOtherFragment.companyPay = companyPay;
	}

	public static MyApp getApp(AddOtherFragment addOtherFragment) {
		return addOtherFragment.app;
	}

	public static ITodo getCallback(AddOtherFragment addOtherFragment) {
		return addOtherFragment.callback;
	}

	public static void setPicPopup(AddOtherFragment addOtherFragment, SelectPicPopupWindow picPopup) {
		addOtherFragment.picPopup = picPopup;
	}
	
	public static SelectPicPopupWindow getPicPopup(AddOtherFragment addOtherFragment) {
		return addOtherFragment.picPopup;
	}

	public static InputMethodManager getInputMethodManager(AddOtherFragment addOtherFragment) {
		return addOtherFragment.inputMethodManager;
	}

	public static ListView getListView(AddOtherFragment addOtherFragment) {
		return addOtherFragment.listView;
	}

	public static void setPopupWindow(AddOtherFragment addOtherFragment, PopupWindow popupWindow) {
		addOtherFragment.popupWindow = popupWindow;
	}

	public static PopupWindow getPopupWindow(AddOtherFragment addOtherFragment) {
		return addOtherFragment.popupWindow;
	}

	public static Toast getToast(AddOtherFragment addOtherFragment) {
		return addOtherFragment.toast;
	}

	public static Context getContext(AddOtherFragment addOtherFragment) {
		return addOtherFragment.context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ITodo; any other host makes this cast throw
		// ClassCastException.
		callback = (ITodo) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_other_layout, null);
		// app has to be set before init, which reads the report date from it.
		app = (MyApp) getActivity().getApplication();
		init(view);
		String other_id = app.getOther_id();
		// There are three cases. Editing a saved expense loads its other_info row by the app's
		// other id. Modify mode without modify_update starts a new expense on an existing report,
		// with the report's start time as the pay date. Outside modify mode the pay date is the
		// app's report date.
		if (app.isModify()) {//修改操作
			if (app.isModify_update()) {
				if (other_id != null && !other_id.equals("")) {
					// The query is skipped when other_id is null or empty, which leaves the form
					// blank.
					records = Detail_Acitvity.getAllDataFromDB2("other_info", "other_id=?", other_id, getActivity());
					if (records.size() != 0) {
						setValue(records, other_id);//在setValue中完成网络加载资源
					}
				}
			} else {
				records = Detail_Acitvity.getAllDataFromDB("report_info", app.getReport_id(), getActivity());
				if (records.size() != 0) {
					payDateView.setText(records.get(0).get("report_starttime"));
				}
			}
		} else {
			payDateView.setText(app.getReport_date());
		}
		saveButton.setOnClickListener(new AddOtherSaveListener(this));
		invoiceCheckBox.setOnCheckedChangeListener(new AddOtherInvoiceCheckListener(this));
		invoiceButton.setOnClickListener(new AddOtherInvoiceClickListener(this));
		pictureButton.setOnClickListener(new AddOtherPictureListener(this));
		return view;
	}

	/**
	   * 0：从相册选择图片，1：拍照返回的图片
	   */ 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 is a gallery pick and 1 is a camera shot. resultCode is not checked, so
		// only a null data intent ends either case early.
		switch (requestCode) {
		// The gallery result is resolved to a file path via the MediaStore DATA column. A pick
		// that answers no cursor, or no such column, leaves the invoice picture unset.
		case 0:
			if (data != null) {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);			
				if (cursor == null)
					break;
				try {
					// The first row's DATA column is taken as the picked image's file path, stored
					// as other_invoice_local_path and shown on the invoice button.
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String imagePath = cursor.getString(column_index);
					values.put("other_invoice_local_path", imagePath);
					bitmapUtils.display(invoiceButton, imagePath);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						// The cursor is closed in finally whether or not the column lookup threw.
						cursor.close();
					}
				}
			}
			break;
		case 1:
			if (data != null) {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				// The camera returns its picture as a Bitmap under the "data" extra; a result
				// without extras saves nothing.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.get("data");//获取返回的图片
					File path = null;
					FileOutputStream fos = null;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChuChai" );//注意到路径的问题path是父目录
					}
					File imageFile = null;
					if (path != null) {
						if (!path.exists()) {
							path.mkdir();
						}
						// Each capture goes into the ChuChai folder on external storage, under a
						// .jpg name built from the current time in milliseconds.
						imageFile = new File(path, File.separator + System.currentTimeMillis() + ".jpg");
					}	
					// When external storage is not mounted, imageFile stays null and the picture
					// is not saved.
					if (imageFile == null) {
						break;
					}
					String filePath = imageFile.getAbsolutePath();
					imageFile = new File(filePath);
					try {
						// If the file cannot be opened the case ends before the path is stored, so
						// values keeps any earlier invoice path.
						fos = new FileOutputStream(imageFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						break;
					}
					// The path is stored before the bitmap is written and shown, and the stream is
					// closed only after both.
					values.put("other_invoice_local_path", filePath);
					// Quality 100 means the maximum JPEG quality. The stream is open
					// here.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					bitmapUtils.display(invoiceButton, imageFile.getAbsolutePath());
                    if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Pay kind and amount must be non-empty before the row is updated; a toast shows the outcome.
	 * companyPay and anyInvoice are written as they are, and may be null if never set.
	 */
	public void updateTODB(String otherId, String reportId) {	
		// All columns, report_id included, go into values before the checks, so they stay there
		// even when the update is refused.
		values.put("other_pay_date", payDateView.getText().toString().trim());
		values.put("other_pay_kind", payKindView.getText().toString().trim());
		values.put("other_explain", explainEdit.getText().toString().trim());
		values.put("other_money", moneyEdit.getText().toString().trim());	
		values.put("other_company_pay", companyPay);	
		values.put("other_any_invoice", anyInvoice);			
		values.put("report_id", reportId);			
		boolean success = false;
		if (!payKindView.getText().toString().trim().equals("")) {	
			if (!moneyEdit.getText().toString().trim().equals("")) {
				// Updates the row whose other_id equals otherId; the success toast below runs only
				// when this returns true.
				success = dbManager.updateSQLite("other_info", values, "other_id=?", new String[]{otherId});
			} else {
				toast.setText("   花费金额不能为空  ");
				toast.setDuration(Toast.LENGTH_SHORT);//两秒
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast.setText("   消费类型不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (success) {
			toast.setText("修改成功");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
	}
	
	public long insertTODB(String reportId) {
		// Returns the new row id, or -1 when nothing was inserted. Besides the kind and amount
		// checks, a reportId of "-1" is refused with a failure toast before any insert. A toast
		// confirms only a successful insert.
		long successId = -1;
		values.put("other_pay_date", payDateView.getText().toString().trim());
		values.put("other_pay_kind", payKindView.getText().toString().trim());
		values.put("other_explain", explainEdit.getText().toString().trim());
		values.put("other_money", moneyEdit.getText().toString().trim());	
		values.put("other_company_pay", companyPay);	
		values.put("other_any_invoice", anyInvoice);			
		values.put("report_id", reportId);	
		
		if (!payKindView.getText().toString().trim().equals("")) {
			if (!moneyEdit.getText().toString().trim().equals("")) {
				if (!reportId.equals("-1")) {
					successId = dbManager.insertSQLite("other_info", null, values);
					if (successId != -1) {
						toast.setText("其他信息保存成功");
						toast.setDuration(Toast.LENGTH_SHORT);//两秒
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					toast.setText("保存失败");
					toast.setDuration(Toast.LENGTH_SHORT);//两秒
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}						
			} else {
				toast.setText("   花费金额不能为空  ");
				toast.setDuration(Toast.LENGTH_SHORT);//两秒
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast.setText("   消费类型不能为空   ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return successId;			
	}
	
	public void init(View view) {
		// context is set first because the toast, the input method service and the kind list all
		// need it.
		context = getActivity();	
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		saveButton = (Button) view.findViewById(R.id.others_bottom_save);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		pictureButton = (Button) view.findViewById(R.id.takePictureOthers);
		invoiceButton = (ImageButton) view.findViewById(R.id.invoicePictureOthers);
		invoiceCheckBox = (CheckBox) view.findViewById(R.id.any_invoice_check);
		payDateView = (TextView) view.findViewById(R.id.other_paydate);
		payKindView = (TextView) view.findViewById(R.id.other_pay_kind);
		explainEdit = (EditText) view.findViewById(R.id.other_explain);
		companyPayCheckBox = (CheckBox) view.findViewById(R.id.company_pay_check);
		moneyEdit = (EditText) view.findViewById(R.id.other_money);	
		companyPayCheckBox.setOnCheckedChangeListener(new AddOtherCompanyPayListener(this));
		invoiceCheckBox.setOnCheckedChangeListener(new AddOtherInvoiceToggleListener(this));
		// The same array goes to the adapter and to the item listener, so a list position maps to
		// the same label in both; setValue matches these labels to choose a background.
		String [] kind_item = new String [] {"餐饮", "娱乐", "其它"};
		listView = (ListView) LayoutInflater.from(context).inflate(R.layout.listview_pay_kind, null);
		listView.setCacheColorHint(0);//防止滑动listview时候黑屏
		listView.setAdapter(new AddOtherKindAdapter(this, kind_item));
		payKindView.setOnClickListener(new AddOtherPayKindListener(this));
		listView.setOnItemClickListener(new AddOtherKindItemListener(this, kind_item));
		dbManager = new DBManager(getActivity());
		values = new ContentValues();
		// The report date is split on dashes into year, month and day, and the month part is
		// lowered by one because Calendar months count from 0, so "03" becomes 2.
		if (app.getReport_date() != null && !app.getReport_date().equals("")) {
			String [] date = app.getReport_date().split("-");
			year = Integer.parseInt(date[0]);
			month = Integer.parseInt(date[1]) - 1;//注意月份问题
			day = Integer.parseInt(date[2]);
		}		
		payDateView.setOnClickListener(new AddOtherPayDateListener(this));
	}
	
	public void setValue(List<Map<String, String>> records, String other_id) {
		// Fills the form from records.get(0). A known kind label also gets its selected
		// background; an empty or unknown kind leaves the view as it is.
		String payKind = records.get(0).get("other_pay_kind");
		if (payKind != null && !payKind.equals("")) {
			payKindView.setText(payKind);
			if (payKind.equals("餐饮")) {
				payKindView.setBackgroundResource(R.drawable.selected_food);
			} else if (payKind.equals("娱乐")) {
				payKindView.setBackgroundResource(R.drawable.selected_entertain);	
			} else if (payKind.equals("其它")) {
				payKindView.setBackgroundResource(R.drawable.selected_other);
			}
		}
		// An invoice flag of "1" shows the invoice button and loads the picture. The local file is
		// used while it still exists. Otherwise the picture is downloaded from the server path
		// into the public Downloads folder under a time-based .png name, only when external
		// storage is mounted, with a callback that receives other_id.
		invoiceCheckBox.setChecked(records.get(0).get("other_any_invoice").equals("1"));
		if (records.get(0).get("other_any_invoice").equals("1")) {
			invoiceButton.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			String uri = records.get(0).get("other_invoice_local_path");
			File file = new File(uri);
			if (file.exists()) {
				bitmapUtils.display(invoiceButton, uri);
			} else {
				HttpUtils httpUtils = new HttpUtils();
				String url = "http://203.0.113.10/XCFH/usermanager/downloadbackupimage?url=" + records.get(0).get("other_invoice_server_path");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					httpUtils.download(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() 
							+ File.separator + System.currentTimeMillis() + ".png", true, true, new AddOtherDownloadCallback(this, other_id));
				}
			}
		}
		payDateView.setText(records.get(0).get("other_pay_date"));
		explainEdit.setText(records.get(0).get("other_explain"));
		// Only a stored "1" checks the company-pay box.
		companyPayCheckBox.setChecked(records.get(0).get("other_company_pay").equals("1")?true:false);
		moneyEdit.setText(records.get(0).get("other_money"));
	}
	
}
