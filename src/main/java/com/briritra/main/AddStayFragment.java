/*
 * Lets the user enter a new hotel stay, or edit one, under a report and store it in the local
 * "stay_info" table. Which mode runs, and which row or report it uses, comes from flags and ids
 * shared through the MyApp application object. onCreateView calls init to bind views and date
 * pickers. Depending on those flags, it then fills the form from the stored stay, from the
 * report's start time, or from the report date. Gallery and camera results put the invoice image's
 * local path into the shared values, and the save button then adds the form fields to them and
 * inserts or updates the row.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.briritra.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddStayFragment extends Fragment
{

	private Button photoButton, saveButton;
	private ImageButton invoiceImage;
	private CheckBox anyInvoiceCheck;
	private TextView startTimeView, endTimeView;
	private EditText addressEdit, nameEdit, phoneEdit, moneyEdit;
	private CheckBox companyPayCheck;
	private DBManager dbManager;
	/**
	 * Each holds "1" when its checkbox is checked and "2" when it is unchecked; each stays null
	 * until its checkbox first changes state, and is stored as it is.
	 */
	private String companyPay, anyInvoice;
	/**
	 * One ContentValues is kept for the fragment's life: the image handlers put the invoice path
	 * here, and insertTODB and updateTODB add the form fields to the same object, so a picked
	 * image is saved with the next save.
	 */
	private ContentValues values;
	/**
	 * day, month and year are the starting date for both pickers, parsed in init from the report
	 * date; month is zero-based, and all three stay 0 when the report date is empty.
	 */
	private int day;
	private int month;
	private int year;
	private MyApp app;
	/**
	 * Starts as an empty list so the size checks in onCreateView work even when no query runs.
	 */
	private List<Map<String, String>> stayList = new ArrayList<Map<String, String>>();
	/**
	 * The host activity, cast in onAttach; Itodo_stay is called after a successful insert.
	 */
	private ITodo callback;
	private SelectPicPopupWindow picPopup;
	private InputMethodManager inputManager;
	/**
	 * One Toast is reused for every message, so each save shows its text through the same
	 * instance.
	 */
	private Toast toast;
	private Context context;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// A host that does not implement ITodo makes this cast throw ClassCastException when the
		// fragment attaches.
		callback = (ITodo) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_add_stay_fragment, null);
		app = (MyApp) getActivity().getApplication();
		// init must run first: the branches below write into views it looks up, and setValue uses
		// context and dbManager set there.
		init(view);

		String stay_id = app.getStay_id();
		// There are three cases: editing from the detail page loads the stay row by stay_id; any
		// other edit loads only the report's start time; a new stay takes the report date as its
		// start time.
		if (app.isModify())// 修改
		{
			if (app.isModify_update())// 详细页面跳过来的
			{
				if (stay_id != null && !stay_id.equals(""))
				{
					// Runs only for a non-empty stay_id; setValue reads row 0 of the result.
					stayList = Detail_Acitvity.getAllDataFromDB2("stay_info", "stay_id=?",
							stay_id, getActivity());
					if (stayList.size() != 0)
					{
						setValue(stayList, stay_id);
					}

				}
			} else
			{
				// In this edit case only the start time is filled; the other fields stay empty.
				stayList = Detail_Acitvity.getAllDataFromDB("report_info", app.getReport_id(),
						getActivity());
				if (stayList.size() != 0)
				{
					startTimeView.setText(stayList.get(0).get("report_starttime"));
				}
			}
		} else
		{
			startTimeView.setText(app.getReport_date());
		}

		photoButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(getActivity()).setItems(R.array.camera,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Item 0 starts the camera with request code 1; any other item
								// opens the gallery with code 0. onActivityResult switches on
								// these codes.
								if (which == 0)// 照相
								{
									Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用照相机
									startActivityForResult(intent, 1);
								} else
								// 相册
								{
									Intent intent = new Intent(Intent.ACTION_PICK, null);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent, 0);
								}
							}

						}).show();
			}
		});

		// This replaces the listener that init set on the same checkbox, so after onCreateView
		// toggling also shows or hides the invoice image. setValue runs earlier, under init's
		// listener, and sets the image visibility itself.
		anyInvoiceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					invoiceImage.setVisibility(View.VISIBLE);
					anyInvoice = "1";
				} else
				{
					invoiceImage.setVisibility(View.GONE);
					anyInvoice = "2";
				}
			}
		});
		invoiceImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 实例化SelectPicPopupWindow
				picPopup = new SelectPicPopupWindow(getActivity());
				// 显示窗口
				picPopup.showAtLocation((View) getView().findViewById(R.id.photo_layout),
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		saveButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (app.isModify())// 更新
				{
					// The activity finishes only when the update succeeds, so after a validation
					// toast the form stays open for correction.
					if (updateTODB(app.getStay_id(), app.getReport_id()))
					{
						if (app.isModify_update())// 详细页面跳过来的
						{
							// Editing from the detail page reopens that page for the same report
							// before this activity closes.
							Intent intent = new Intent(getActivity(), Detail_Acitvity.class);
							intent.putExtra("report_id", app.getReport_id());
							getActivity().startActivity(intent);
						}
						getActivity().finish();

					}

				} else
				// 保存到数据库中
				{
					long result = insertTODB(app.getReport_id());
					// insertTODB returns -1 on failed validation, on a report id of "-1", or when
					// the insert fails, so the host is told only after a real insert.
					if (result != -1)
					{
						// The host's report list shows the new row.
						callback.Itodo_stay();
					}

				}
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 0:
				// When no intent comes back, nothing is read and values keep any earlier path.
				if (data != null)
				{
					BitmapUtils bitmap = new BitmapUtils(getActivity());
					Uri uri = data.getData();

					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null,
							null);
					if (cursor == null)
					{
						// With no cursor, no path is stored and the image is left unchanged.
						break;
					}
					try
					{
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						String path = cursor.getString(column_index);
						values.put("stay_invoice_local_path", path);
						BitmapDisplayConfig config = new BitmapDisplayConfig();
						// The displayed bitmap is capped at 1600 by 1200 pixels; the stored path
						// still points at the full file.
						config.setBitmapMaxSize(new BitmapSize(1600, 1200));
						bitmap.display(invoiceImage, path, config);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} finally
					{
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}
				break;

			case 1:
				if (data != null)
				{
					BitmapUtils bitmap = new BitmapUtils(getActivity());
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						Bitmap bm = null;
						// The camera intent carries no output target, so the image comes back as a
						// Bitmap under the "data" extra.
						bm = (Bitmap) extras.get("data");
						File file1 = null;
						FileOutputStream output = null;
						File parent = null;

						// A file is made only when external storage is mounted; otherwise parent
						// stays null, file1 stays null, and the break below leaves values
						// unchanged.
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED))
						{
							parent = new File(Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ File.separator + "ChuChai");
						}
						if (parent != null)
						{
							if (!parent.exists())
							{
								parent.mkdir();
							}
							// The file is named by the current time in milliseconds plus ".jpg",
							// inside a "ChuChai" folder created on first use.
							file1 = new File(parent, File.separator + System.currentTimeMillis()
									+ ".jpg");
						}
						if (file1 == null)
						{
							break;
						}
						String path = file1.getAbsolutePath();
						File file = new File(path);
						try
						{
							output = new FileOutputStream(file);
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
							// If the file cannot be opened, the case ends before the path is put
							// into values.
							break;
						}
						// The path is recorded before the bitmap is written; JPEG quality 100
						// keeps the highest quality setting.
						values.put("stay_invoice_local_path", path);

						bm.compress(Bitmap.CompressFormat.JPEG, 100, output);
						BitmapDisplayConfig config = new BitmapDisplayConfig();
						config.setBitmapMaxSize(new BitmapSize(1600, 1200));
						bitmap.display(invoiceImage, file.getAbsolutePath(), config);
						if (output != null)
						{
							try
							{
								output.close();
							} catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}

				}
				break;

			case 2:
				if (data != null)
				{
					data.getExtras();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 保存（更新）到数据库
	 * 
	 * @param stay_id 该条记录在数据库中的id
	 * @param report_id 属于那份报告单
	 */
	public boolean updateTODB(String stay_id, String report_id)
	{
		// Only updates reset the invoice state to "0"; insertTODB does not set this column.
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
		// False unless both checks pass and updateSQLite reports success; the caller uses it to
		// decide whether to finish.
		boolean result = false;
		// Name is checked before money, so an empty name gives only the name toast, even when the
		// money is also empty.
		if (!nameEdit.getText().toString().trim().equals(""))// 不能为空
		{
			if (!moneyEdit.getText().toString().trim().equals(""))// 不能为空
			{
				result = dbManager.updateSQLite("stay_info", values, "stay_id=?",
						new String[] { stay_id });
			} else
			{
				toast.setText("   花费金额不能为空   ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else
		{
			toast.setText("   酒店名称不能为空    ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
		if (result)
		{
			toast.setText("修改成功 ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
		return result;
	}

	/**
	 * 保存到数据库中
	 * 
	 * @param report_id
	 */
	public long insertTODB(String report_id)
	{
		values.put("stay_starttime", startTimeView.getText().toString().trim());
		values.put("stay_money", moneyEdit.getText().toString().trim());
		values.put("stay_endtime", endTimeView.getText().toString().trim());
		values.put("stay_phonenumber", phoneEdit.getText().toString().trim());
		values.put("stay_address", addressEdit.getText().toString().trim());
		values.put("stay_name", nameEdit.getText().toString().trim());
		values.put("stay_company_pay", companyPay);
		values.put("stay_any_invoice", anyInvoice);
		values.put("report_id", report_id);
		// Stays -1 on every failure path, matching the caller's check.
		long result = -1;
		if (!nameEdit.getText().toString().trim().equals(""))// 不能为空
		{
			if (!moneyEdit.getText().toString().trim().equals(""))// 不能为空
			{
				// A report id of "-1" stops the insert and shows a failure toast.
				if (!report_id.equals("-1"))
				{
					result = dbManager.insertSQLite("stay_info", null, values);

					if (result != -1)
					{
						toast.setText("住宿信息保存成功");
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else
				{
					toast.setText("保存失败");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else
			{
				toast.setText("   花费金额不能为空  ");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else
		{
			toast.setText("   酒店名称不能为空  ");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}
		return result;

	}

	public void init(View view)
	{
		context = getActivity();
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		photoButton = (Button) view.findViewById(R.id.select_photo_button);
		inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		invoiceImage = (ImageButton) view.findViewById(R.id.invoice_image);
		anyInvoiceCheck = (CheckBox) view.findViewById(R.id.any_invoice_checkbox);
		saveButton = (Button) view.findViewById(R.id.save_stay_button);
		startTimeView = (TextView) view.findViewById(R.id.start_time_view);
		endTimeView = (TextView) view.findViewById(R.id.end_time_view);
		addressEdit = (EditText) view.findViewById(R.id.stay_address_edit);
		nameEdit = (EditText) view.findViewById(R.id.stayname_edit);
		phoneEdit = (EditText) view.findViewById(R.id.stay_phone_edit);
		companyPayCheck = (CheckBox) view.findViewById(R.id.company_pay_checkbox);
		moneyEdit = (EditText) view.findViewById(R.id.stay_money_edit);
		dbManager = new DBManager(getActivity());
		values = new ContentValues();
		// The report date is expected as year-month-day separated by "-".
		if ((null != app.getReport_date()) && (!app.getReport_date().equals("")))
		{
			String[] times = app.getReport_date().split("-");
			year = Integer.parseInt(times[0]);
			month = Integer.parseInt(times[1]) - 1;
			day = Integer.parseInt(times[2]);
		}
		startTimeView.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				@SuppressWarnings("deprecation")
				DatePickerDialog pick = new DatePickerDialog(getActivity(),
						new OnDateSetListener()
						{

							@Override
							public void onDateSet(DatePicker view, int years, int monthOfYear,
									int dayOfMonth)
							{
								// Adds 1 back to the zero-based month, so index 2 is written as 3,
								// with no zero padding.
								startTimeView.setText(years + "-" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}, year, month, day);
				pick.show();
			}
		});
		endTimeView.setOnClickListener(new OnClickListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				@SuppressWarnings("deprecation")
				DatePickerDialog pick = new DatePickerDialog(getActivity(),
						new OnDateSetListener()
						{

							// The year parameter hides the field only inside onDateSet; the
							// constructor arguments below still read the fields.
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth)
							{
								endTimeView.setText(year + "-" + (monthOfYear + 1) + "-"
										+ dayOfMonth);

							}
						}, year, month, day);
				pick.show();
			}
		});
		companyPayCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					companyPay = "1";
				} else
				{
					companyPay = "2";
				}
			}
		});
		// onCreateView later replaces this listener with one that also toggles the image, so this
		// one is active only while setValue fills the form.
		anyInvoiceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{

				if (isChecked)
				{
					anyInvoice = "1";
				} else
				{
					anyInvoice = "2";
				}
			}
		});
	}

	/**
	 * 显示以前已经填写的信息
	 * 
	 * @param stay_id
	 */
	public void setValue(List<Map<String, String>> list, final String stay_id)
	{
		// Only the first row of the list is read.
		if (list.get(0).get("stay_any_invoice").equals("1"))
		{
			anyInvoiceCheck.setChecked(true);

		} else
		{

			anyInvoiceCheck.setChecked(false);

		}
		// The invoice image is loaded only when the stored flag is "1"; otherwise its visibility
		// is left as the layout sets it.
		if (list.get(0).get("stay_any_invoice").equals("1"))
		{
			invoiceImage.setVisibility(View.VISIBLE);
			BitmapUtils bitmap = new BitmapUtils(context);
			String local_url = list.get(0).get("stay_invoice_local_path");
			File file = new File(local_url);
			// A stored local file is shown directly; only when it is missing is the image fetched
			// from the server.
			if (file.exists())
			{
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				config.setBitmapMaxSize(new BitmapSize(1600, 1200));
				bitmap.display(invoiceImage, local_url, config);
			} else
			// 下载图片
			{
				HttpUtils http = new HttpUtils();
				String server_url = list.get(0).get("stay_invoice_server_path");
				// The stored server path is appended as the url query parameter as it is, with no
				// encoding.
				String url = "http://203.0.113.10/app/usermanager/downloadbackupimage?url=" + server_url;
				// When external storage is not mounted, nothing is downloaded and the image stays
				// empty.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED))
				{
					http.download(
							url,
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
									+ File.separator + System.currentTimeMillis() + ".png", true, true,
							new RequestCallBack<File>()
							{

								@Override
								public void onFailure(HttpException error, String msg)
								{
									ToastUtils.showErrorServerToast(context);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo)
								{
									String path = responseInfo.result.getAbsolutePath();
									// If the user has picked a new image during the download, that
									// choice is kept on screen.
									if (!values.containsKey("stay_invoice_local_path"))
									{
										invoiceImage.setImageURI(Uri.parse(path));
									}
									// A separate ContentValues is used so that this update writes only
									// the new local path and leaves the other columns untouched.
									ContentValues pathValues = new ContentValues();
									pathValues.put("stay_invoice_local_path", path);
									// Writing the path back means the next call to setValue finds
									// the file locally and skips the download.
									dbManager.updateSQLite("stay_info", pathValues, "stay_id=?",
											new String[] { stay_id });
								}
							});
				}
			}
		}

		// The text fields are filled whatever the invoice flag, from the same first row.
		startTimeView.setText(list.get(0).get("stay_starttime"));
		endTimeView.setText(list.get(0).get("stay_endtime"));
		addressEdit.setText(list.get(0).get("stay_address"));
		nameEdit.setText(list.get(0).get("stay_name"));
		phoneEdit.setText(list.get(0).get("stay_phonenumber"));
		// Checking the box here fires init's listener, which sets companyPay to match; when the
		// stored value is not "1" and the box is already unchecked, no event fires and companyPay
		// stays null.
		if (list.get(0).get("stay_company_pay").equals("1"))
			companyPayCheck.setChecked(true);
		else
			companyPayCheck.setChecked(false);
		moneyEdit.setText(list.get(0).get("stay_money"));
	}
}
