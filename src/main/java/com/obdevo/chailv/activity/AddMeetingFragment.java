/*
 * Edits one trip report, held as a row of the report_info table: destination, start and end times,
 * aim, advance payment and allowance. onCreateView inflates the form, init binds the widgets and
 * records today's date, and in modify mode the report whose id the shared MyApp holds is read back
 * and shown through setValue, which also copies its start and end times into MyApp. insertToDB and
 * updateTODB gather the fields into one reused ContentValues, refuse a blank destination or start
 * time with a centred toast, and write through DBManager. Public static accessors taking the
 * fragment hand its private widgets and date fields to outside code.
 */
package com.obdevo.chailv.activity;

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

import com.obdevo.chailv.R;
import com.briritra.db.DBManager;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.MeetingCancelClickListener;
import unnamed.MeetingEndTimeClickListener;
import unnamed.MeetingSaveClickListener;
import unnamed.MeetingStartTimeClickListener;

public class AddMeetingFragment extends Fragment{
	private EditText destinationInput;
	private TextView startTimeView;
	private TextView endTimeView;
	private EditText aimInput;
	private EditText advancePaymentInput;
	private EditText allowanceInput;
	private InputMethodManager inputMethodManager;//软键盘管理器
	private Button saveButton;
	private Button cancelButton;
	private DBManager dbManager;
	private ContentValues values;
	private Toast toast;
	private MyApp app;
	private ImageView stateImage;
	
	/**
	 * Empty unless modify mode loads a report; setValue only reads its first row.
	 */
	private List<Map<String,String>> reportList = new ArrayList<Map<String,String>>();
	/**
	 * Today's year, month and day, set in init; month follows Calendar.MONTH and is zero-based, so
	 * March gives 2.
	 */
	private int year;
	private int month;
	private int day;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_add_meeting, null);
		//初始化各个控件
		init(view);
		// app must be set before setValue runs, because setValue writes the loaded start and end
		// times back into it.
		app = (MyApp)getActivity().getApplication();
		if(app.isModify()){
			reportList = Detail_Acitvity.getAllDataFromDB("report_info",app.getReport_id(),getActivity());
			// An id with no matching row yields an empty list, and setValue would fail on get(0),
			// so it is skipped.
			if(reportList.size()!=0){
				setValue(reportList);
			}
			
		}
		
		//保存按钮
		saveButton.setOnClickListener(new MeetingSaveClickListener(this));
		//取消按钮
		cancelButton.setOnClickListener(new MeetingCancelClickListener(this));
		
		return view;
	}
	//**********初始化各个控件
	public void init(View view){
		// One Toast is created and reused: later calls change its text and show it again instead
		// of making a new toast per message.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		saveButton = (Button) view.findViewById(R.id.save_Metting);
		stateImage = (ImageView) view.findViewById(R.id.love_state);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//初始化软键盘管理器
		cancelButton = (Button) view.findViewById(R.id.cancel_meeting);
		destinationInput = (EditText) view.findViewById(R.id.trip_destination);
		startTimeView = (TextView) view.findViewById(R.id.trip_starttime);
		endTimeView = (TextView) view.findViewById(R.id.trip_endtime);
		aimInput = (EditText) view.findViewById(R.id.trip_aim);
		advancePaymentInput = (EditText) view.findViewById(R.id.trip_advance_payment);
		allowanceInput = (EditText) view.findViewById(R.id.trip_allowance);
		
		dbManager = new DBManager(this.getActivity());//初始化数据库I/O控制器
		// Shared by insertToDB and updateTODB; each call puts every key again, so earlier values
		// are overwritten rather than left stale.
		values = new ContentValues();//初始化ContentValues
		Calendar c = Calendar.getInstance(Locale.CHINA);
        year = c.get(Calendar.YEAR); //获取当前年份
        month = c.get(Calendar.MONTH);//获取当前月份
        day = c.get(Calendar.DAY_OF_MONTH);//获取当日期
       
        startTimeView.setOnClickListener(new MeetingStartTimeClickListener(this));
		endTimeView.setOnClickListener(new MeetingEndTimeClickListener(this));
		
	}
	
	/**
	 * Only the first row is used. A reimburse_state of "1" swaps in the love_yes background; any
	 * other value leaves the layout's default image.
	 */
	public void setValue(List<Map<String,String>> rList){
		destinationInput.setText(rList.get(0).get("destination"));
		startTimeView.setText(rList.get(0).get("report_starttime"));
		endTimeView.setText(rList.get(0).get("report_endtime"));
		aimInput.setText(rList.get(0).get("report_aim"));
		advancePaymentInput.setText(rList.get(0).get("advance_payment"));
		allowanceInput.setText(rList.get(0).get("allowance"));
		if(rList.get(0).get("reimburse_state").equals("1")){//这次差旅有没有报销
			stateImage.setBackgroundResource(R.drawable.love_yes);
		}
		app.setReport_date(rList.get(0).get("report_starttime"));
		app.setReport_end_date(rList.get(0).get("report_endtime"));
		
	}
	// 更新数据库
	public boolean updateTODB(String reportId) {
		// Returns true only when both required fields are filled and DBManager reports the update
		// succeeded; a blank destination or start time shows a toast and returns false without
		// touching the database.
		boolean flag = false;
		values.put("report_date", getReportDate(startTimeView.getText().toString().trim()));
		values.put("allowance", allowanceInput.getText().toString().trim());
		values.put("advance_payment", advancePaymentInput.getText().toString().trim());
		values.put("report_aim", aimInput.getText().toString().trim());
		values.put("report_starttime",
				startTimeView.getText().toString().trim());
		values.put("report_endtime", endTimeView.getText().toString().trim());
		values.put("destination", destinationInput.getText().toString().trim());
		values.put("reimburse_state", 0);
		if(!destinationInput.getText().toString().trim().equals("")){//目的地不为空
			if(!startTimeView.getText().toString().trim().equals("")){//开始时间不为空
				flag = dbManager.updateSQLite("report_info", values, "report_id=?", new String[]{reportId});//更新数据库
				
			}else{
				toast.setText("起始时间不能为空");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			toast.setText("目的地不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return flag;
	}
	
	// 报告年月，格式 年-月（不用于前台显示的）
		public String getReportDate(String reportDate) {
			// Empty text gives an empty string; otherwise the text is split on '-' and the first
			// two parts rejoined, so "yyyy-MM-dd" becomes "yyyy-MM".
			String result = "";
			if (!reportDate.equals("")&&reportDate!=null) {
				String[] temp = reportDate.split("-");
				String year = temp[0];
				String month = temp[1];
				result = (year + "-" + month);
			}
			return result;
		}
	//插入到数据库中
	public boolean insertToDB(){ //************插入到数据库
		// Same fields and checks as updateTODB, but inserts a new row. True is returned only when
		// the insert returns a row id other than -1; an insert failure returns false with no
		// toast.
		boolean flag = false;
		values.put("reimburse_state", 0);
		values.put("report_date", getReportDate((startTimeView.getText().toString().trim())));
		values.put("allowance", allowanceInput.getText().toString().trim());
		values.put("advance_payment", advancePaymentInput.getText().toString().trim());
		values.put("report_aim", aimInput.getText().toString().trim());
		values.put("report_starttime",
				startTimeView.getText().toString().trim());
		values.put("report_endtime", endTimeView.getText().toString().trim());
		values.put("destination", destinationInput.getText().toString().trim());
		if(!destinationInput.getText().toString().trim().equals("")){//目的地不为空
			if(!startTimeView.getText().toString().trim().equals("")){//开始时间不为空
				// The returned row id, including -1 on failure, is stored on MyApp and then read
				// back for the check.
				app.setId(dbManager.insertSQLite("report_info", null, values));//插入数据到sqlite中
				if(app.getId()!=-1){//插入数据库没有错误
					toast.setText("保存成功");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					flag = true;
				}
			}else{
				toast.setText("起始时间不能为空");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else{
			toast.setText("目的地不能为空");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return flag;
	}
	
	/**
	 * Splits on '-' and joins the second and third parts with no separator, so "yyyy-MM-dd" gives
	 * "MMdd"; the input needs at least three parts.
	 */
	public String getMonthAndDay(String time){
		String[] temp = time.split("-");
		return temp[1]+temp[2];
	}

	/**
	 * These static accessors expose the fragment's private widgets and state; each returns the
	 * field of the given instance.
	 */
	public static EditText getDestinationInput(AddMeetingFragment a){
		return a.destinationInput;
	}
	
	public static TextView getStartTimeView(AddMeetingFragment a){
		return a.startTimeView;
	}
	
	public static TextView getEndTimeView(AddMeetingFragment a) {
		return a.endTimeView;
	}
	
	public static EditText getAimInput(AddMeetingFragment a) {
		return a.aimInput;
	}
	
	public static EditText getAdvancePaymentInput(AddMeetingFragment a) {
		return a.advancePaymentInput;
	}
	
	public static EditText getAllowanceInput(AddMeetingFragment a) {
		return a.allowanceInput;
	}
	
	public static ImageView getStateImage(AddMeetingFragment a) {
		return a.stateImage;
	}
	
	/**
	 * Year, month and day are the values captured in init, not re-read; getMonth is zero-based.
	 */
	public static int getYear(AddMeetingFragment a) {
		return a.year;
	}

	public static int getMonth(AddMeetingFragment a) {
		return a.month;
	}
	
	public static int getDay(AddMeetingFragment a) {
		return a.day;
	}
	public static MyApp getApp(AddMeetingFragment a) {
		return a.app;
	}
	
	public static InputMethodManager getInputMethodManager(AddMeetingFragment a) {
		return a.inputMethodManager;
	}
	
	public static Toast getToast(AddMeetingFragment a){
		return a.toast;
	}
	
}
