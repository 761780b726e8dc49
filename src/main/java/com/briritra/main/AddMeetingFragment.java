/*
 * Edits the trip report row of the report_info table: destination, start and end time, aim,
 * advance payment and allowance, plus a reimbursement badge that the form only displays.
 * onCreateView inflates the form and init binds the views and today's date. In modify mode the
 * form is then filled from the first report_info row for the app's report id. Click handling lives
 * in separate listener classes, which reach the private fields through the static getters.
 * insertToDB and updateTODB copy the form into one reused ContentValues, require a destination and
 * a start time, and publish the saved dates to the shared MyApp.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briritra.db.DBManager;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AddMeetingCancelListener;
import unnamed.AddMeetingEndTimeListener;
import unnamed.AddMeetingSaveListener;
import unnamed.AddMeetingStartTimeListener;

public class AddMeetingFragment extends Fragment {

	private EditText destinationEdit, aimEdit, advancePaymentEdit, allowanceEdit;
	private TextView startTimeView, endTimeView;
	private Button saveButton, cancelButton;
	/**
	 * Today's date, taken in init; month comes from Calendar and runs 0 to 11, so March is 2.
	 */
	private int year, month, day;
	private ImageView reimburseImage;
	private DBManager dbManager;
	/**
	 * One ContentValues reused by insertToDB and updateTODB; each call overwrites the same keys
	 * before writing.
	 */
	private ContentValues values;
	private InputMethodManager inputMethodManager;
	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private MyApp app;
	private Toast toast;
	
	/**
	 * Static accessors give the listener classes, which live in another package, read access to
	 * the private fields; each one takes the fragment explicitly.
	 */
	public static EditText getDestinationEdit(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.destinationEdit;
	}

	public static TextView getStartTimeView(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.startTimeView;
	}
	
	public static TextView getEndTimeView(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.endTimeView;
	}
	
	public static EditText getAimEdit(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.aimEdit;
	}

	public static EditText getAdvancePaymentEdit(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.advancePaymentEdit;
	}

	public static EditText getAllowanceEdit(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.allowanceEdit;
	}

	public static ImageView getReimburseImage(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.reimburseImage;
	}

	public static int getYear(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.year;
	}

	public static int getMonth(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.month;
	}
	
	public static int getDay(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.day;
	}

	public static MyApp getApp(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.app;
	}

	public static InputMethodManager getInputMethodManager(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.inputMethodManager;
	}

	public static Toast getToast(AddMeetingFragment addMeetingFragment) {
		return addMeetingFragment.toast;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_meeting_layout, null);
		init(view);
		// app is set after init but before setValue, which writes the loaded report dates into it.
		app = (MyApp) getActivity().getApplication();
		if (app.isModify()) {
			// Only the first row of the result is shown; an empty result leaves the form blank.
			records = Detail_Acitvity.getAllDataFromDB("report_info", app.getReport_id(), getActivity());
			if (records.size() != 0) {
				setValue(records);
			}
		}
		saveButton.setOnClickListener(new AddMeetingSaveListener(this));
		cancelButton.setOnClickListener(new AddMeetingCancelListener(this));
		return view;
	}
	
	public void init(View view) {
		// One Toast is reused for every message, so a new message replaces the text of the one on
		// screen instead of queueing behind it.
		toast  = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		saveButton = (Button) view.findViewById(R.id.meeting_bottom_save);
		reimburseImage = (ImageView) view.findViewById(R.id.reimburse_state);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		cancelButton = (Button) view.findViewById(R.id.meeting_bottom_cancel);
		destinationEdit = (EditText) view.findViewById(R.id.destination_edit);
		startTimeView = (TextView) view.findViewById(R.id.meeting_starttime_value);
		endTimeView = (TextView) view.findViewById(R.id.meeting_endtime_value);
		aimEdit = (EditText) view.findViewById(R.id.aim_edit);
		advancePaymentEdit = (EditText) view.findViewById(R.id.advance_payment_edit);
		allowanceEdit = (EditText) view.findViewById(R.id.allowance_edit);
		dbManager = new DBManager(getActivity());
		values = new ContentValues();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		startTimeView.setOnClickListener(new AddMeetingStartTimeListener(this));
		endTimeView.setOnClickListener(new AddMeetingEndTimeListener(this));
	}
	
	/**
	 * Fills the form from records.get(0). A reimburse_state of "1" shows the finished badge; any
	 * other value leaves the layout's default image.
	 */
	public void setValue(List<Map<String, String>> records) {
		destinationEdit.setText(records.get(0).get("destination"));
		startTimeView.setText(records.get(0).get("report_starttime"));
		endTimeView.setText(records.get(0).get("report_endtime"));
		aimEdit.setText(records.get(0).get("report_aim"));
		advancePaymentEdit.setText(records.get(0).get("advance_payment"));
		allowanceEdit.setText(records.get(0).get("allowance"));
		if (records.get(0).get("reimburse_state").equals("1")) {
			reimburseImage.setBackgroundResource(R.drawable.state_finished);
		}
		// The loaded start and end times go into MyApp, the same place insertToDB writes them
		// after a save.
		app.setReport_date(records.get(0).get("report_starttime"));
		app.setReport_end_date(records.get(0).get("report_endtime"));
	}
	
	public boolean updateTODB(String reportId) {
		// Every column, including reimburse_state reset to 0, goes into values before the checks.
		// The update runs only when the destination and start time are non-empty; otherwise a
		// toast names the missing field and false is returned. On success only the start date is
		// republished to MyApp, not the end date.
		boolean success = false;
		values.put("report_date", getReportDate(startTimeView.getText().toString().trim()));
		values.put("allowance", allowanceEdit.getText().toString().trim());
		values.put("advance_payment", advancePaymentEdit.getText().toString().trim());
		values.put("report_aim", aimEdit.getText().toString().trim());
		values.put("report_starttime", startTimeView.getText().toString().trim());
		values.put("report_endtime", endTimeView.getText().toString().trim());
		values.put("destination", destinationEdit.getText().toString().trim());
		values.put("reimburse_state",0);
		if (!destinationEdit.getText().toString().trim().equals("")) {
			if (!startTimeView.getText().toString().trim().equals("")) {
				success = dbManager.updateSQLite("report_info", values, "report_id=?", new String[]{reportId});
				if (success) app.setReport_date(startTimeView.getText().toString().trim());
			} else {
				toast.setText("起始时间不能为空");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast.setText("目的地不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return success;
	}
	
	/**
	 * Keeps the first two dash-separated parts of the start time, so "Y-M-D" becomes "Y-M"; null
	 * or empty input gives an empty string.
	 */
	public String getReportDate(String startTime) {
		String reportDate = "";
		if (startTime != null && !startTime.equals("")) {
			String [] date = startTime.split("-");
			reportDate = date[0] + "-" + date[1];
		}
		return reportDate;
	}
	
	//添加会议
	public boolean insertToDB() {
		// Puts the form into values with reimburse_state 0, then inserts only when the destination
		// and start time are non-empty, checked in that order. The new row id goes into MyApp,
		// where -1 marks a failed insert. On success the start and end times are also stored there
		// and a toast confirms the save. Returns whether the row was inserted.
		boolean success = false;
		values.put("reimburse_state", 0);
		values.put("report_date", getReportDate(startTimeView.getText().toString().trim()));
		
		values.put("allowance", allowanceEdit.getText().toString().trim());
		values.put("advance_payment", advancePaymentEdit.getText().toString().trim());
		values.put("report_aim", aimEdit.getText().toString().trim());
		values.put("report_starttime", startTimeView.getText().toString().trim());
		values.put("report_endtime", endTimeView.getText().toString().trim());
		values.put("destination", destinationEdit.getText().toString().trim());
		if (!destinationEdit.getText().toString().trim().equals("")) {//目的地不空
			if (!startTimeView.getText().toString().trim().equals("")) {//注意一定到判断起始日期
				app.setId(dbManager.insertSQLite("report_info", null, values));
				if (app.getId() != -1) {
					app.setReport_date(startTimeView.getText().toString().trim());
					app.setReport_end_date(endTimeView.getText().toString().trim());
					toast.setText("保存成功");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					success = true;
				} 
			} else {
				toast.setText("起始时间不能为空");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast.setText("目的地不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return success;
	}
	
	/**
	 * Joins the second and third dash-separated parts with no separator, so "Y-3-8" gives "38" and
	 * "Y-03-08" gives "0308".
	 */
	public String getMonthAndDay(String str) {
		String [] arr = str.split("-");
		String monthAndDay = arr[1] + arr[2];
		return monthAndDay;
	}
	
}
