/*
 * Shows one month's expense reports in a list and lets the user move between months and years with
 * a popup picker. onCreate finds the views and calls init. init reads the year range from the
 * distinct report dates, then loads months of the current year from 12 down until one has rows.
 * Each month or year change rewrites the picker's text views, which hold the shown year and month,
 * and calls addDataForListView with year-month text to requery report_info and replace the
 * adapter. Each row's total combines the report's own allowance and advance with sums queried from
 * traffic_info, stay_info and other_info for its report_id.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briritra.db.DBOpenHelper;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DateTextClickListener;
import unnamed.ListItemClickListener;

@SuppressWarnings({"unused", "deprecation"})
public class Detail_Acitvity extends Activity  {	

    // Padded with "" at both ends so month-1 and month+1 are valid indexes for months 1 to 12:
    // month 1 gets a blank previous abbreviation and month 12 a blank next one.
    private static final String[] monthNames = { "", "Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };

	private  ListView listView;
	private TextView dateText;
	private MListViewAdapter listAdapter;
	// Replaced by each addDataForListView call with the rows of the shown month, and the adapter
	// holds this same list.
	private List<Map<String,String>> dataList=new ArrayList<Map<String,String>>();
	private View listBackground;//listview的背景图
	private ImageView prevMonthButton;
	private ImageView nextMonthButton;
	private ImageView yearDownButton;
	private ImageView yearUpButton;
	private TextView prevMonthText;
	private TextView currentMonthText;
	private TextView nextMonthText;
	private TextView prevMonthAbbr;
	private TextView currentMonthAbbr;
	private TextView nextMonthAbbr;
	private Toast toast;
	// Set from the device calendar in init; the year buttons change yearText, not this field.
	private int currentYear;
	// 1-based month; the field starts at 0, so init fills it from the calendar on a fresh
	// instance.
	private int currentMonth;
	TextView yearText;
	// Oldest and newest years among report dates, bounding the year buttons; both fall back to the
	// current year when report_info has no dates.
	String minYear;
	String maxYear;
	// Application-wide state that the leave handlers reset.
	private MyApp app;

	// Bound by ViewUtils.inject in onCreate to both the add and back views, so both behave the
	// same: reset the shared id to -1, clear the modify, new and list-open flags and both report
	// dates, then return to MainActivity.
	@OnClick(value={R.id.detail_add,R.id.detail_back})
	public void ButtononClick(View v){
		app.setId(-1);
		app.setModify(false);
		app.setFlag_new(false);
		app.setReport_date(null);
		app.setReport_end_date(null);
		app.setListItemOpen(false);
		Intent intent=new Intent();
		// CLEAR_TOP removes the activities above an existing MainActivity in the task rather than
		// stacking another one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(Detail_Acitvity.this	, MainActivity.class);
		startActivity(intent);
		Detail_Acitvity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_report_detail);

		/**
		 * 实例化View组件
		 */
		ViewUtils.inject(this);
		listView=(ListView)findViewById(R.id.detail_climping_listview);
		dateText=(TextView) findViewById(R.id.detail_date);
		// A transparent cache colour hint keeps the list from painting a solid colour over
		// listBackground while scrolling.
		listView.setCacheColorHint(0);
		listBackground=findViewById(R.id.detail_claiming_list);
		findViewById(R.id.detail_add);
		findViewById(R.id.detail_back);

		/**
		 * 实例化日历组件
		 */
		prevMonthButton=(ImageView) findViewById(R.id.prev_month_button);
		// init later reassigns these fields, along with prevMonthAbbr and yearText, to the views
		// inside the popup layout, and those are the views the month and year logic reads.
		nextMonthButton=(ImageView) findViewById(R.id.next_month_button);
		yearDownButton=(ImageView) findViewById(R.id.year_down_button);
		yearUpButton=(ImageView) findViewById(R.id.year_up_button);
		prevMonthAbbr=(TextView) findViewById(R.id.prev_month_abbr);
		yearText=(TextView) findViewById(R.id.year_text);

		/**
		 * 获取全局变量
		 */
		app=(MyApp) getApplication();

		/**
		 * 初始化相关参数
		 */
		init();
	}

	// Queries report_info for dateStr and shows the rows through a new adapter, with the tips
	// background when there are none and the list background otherwise. dateText is set to dateStr
	// in both cases. Returns true only when at least one row was found, which init uses to end its
	// search.
	public boolean addDataForListView(String dateStr){
		dataList=getAllDateForDB(dateStr);
		boolean flag=false;
		if(dataList==null||dataList.isEmpty()){
			listAdapter=new MListViewAdapter(this, dataList);
			listView.setAdapter(listAdapter);
			listBackground.setBackgroundResource(R.drawable.home_page_tips);
			dateText.setText(dateStr);
		}else{
			listAdapter=new MListViewAdapter(this, dataList);
			listView.setAdapter(listAdapter);
			listBackground.setBackgroundResource(R.drawable.listview_bg);
			dateText.setText(dateStr);
			flag=true;
		}
		return flag;
	}

	// Builds the list key from the picker's year and current month texts; month text "4" gives the
	// year plus "-4", with no zero padding, the same form init uses. Only valid after init has
	// assigned currentMonthText.
	public  String getDateToCalendar(){
		String date=yearText.getText().toString()+"-"+currentMonthText.getText().toString();
		return date;
	}

	// Sets the three abbreviation labels around month, so 1 gives "", "Jan", "Feb". Values outside
	// 1 to 12 leave the labels unchanged.
	public void setValueForEnglishMonth(int month) {
		switch (month) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			prevMonthAbbr.setText(monthNames[month - 1]);
			currentMonthAbbr.setText(monthNames[month]);
			nextMonthAbbr.setText(monthNames[month + 1]);
			break;
		default:
			break;
		}
	}

	// Steps the picker back one month and does nothing at month 1. All three numbers drop by one,
	// so 5,6,7 becomes 4,5,6. Moving from 2 to 1 hides the previous number, which becomes 0. Then
	// the abbreviations, date text and list follow the new month.
	public void lastMonth(){
		if(Integer.valueOf(currentMonthText.getText().toString()) >=2){
			if(currentMonthText.getText().toString().equals("2")){
				prevMonthText.setText(String.valueOf(Integer.valueOf(prevMonthText.getText().toString())-1));
				prevMonthText.setVisibility(View.INVISIBLE);
				currentMonthText.setText(String.valueOf(Integer.valueOf(currentMonthText.getText().toString())-1));
				nextMonthText.setText(String.valueOf(Integer.valueOf(nextMonthText.getText().toString())-1));
			}else{
				prevMonthText.setText(String.valueOf(Integer.valueOf(prevMonthText.getText().toString())-1));
				// Shown again in case an earlier move to month 1 hid it.
				prevMonthText.setVisibility(View.VISIBLE);
				currentMonthText.setText(String.valueOf(Integer.valueOf(currentMonthText.getText().toString())-1));
				nextMonthText.setText(String.valueOf(Integer.valueOf(nextMonthText.getText().toString())-1));
				// Shown again in case the picker was at 12, where it was hidden.
				nextMonthText.setVisibility(View.VISIBLE);
			}
			setValueForEnglishMonth(Integer.valueOf(currentMonthText.getText().toString()));
			dateText.setText(yearText.getText().toString()+"-"+currentMonthText.getText().toString());
			addDataForListView(getDateToCalendar());
		}
	}

	// Mirror of lastMonth: it does nothing at 12, and moving from 11 to 12 hides the next number,
	// which becomes 13.
	public void nextMonth(){
		if(Integer.valueOf(currentMonthText.getText().toString())<=11){
			if(currentMonthText.getText().toString().equals("11")){
				prevMonthText.setText(String.valueOf(Integer.valueOf(prevMonthText.getText().toString())+1));
				prevMonthText.setVisibility(View.VISIBLE);
				currentMonthText.setText(String.valueOf(Integer.valueOf(currentMonthText.getText().toString())+1));
				nextMonthText.setText(String.valueOf(Integer.valueOf(nextMonthText.getText().toString())+1));
				nextMonthText.setVisibility(View.INVISIBLE);
			}else{
				prevMonthText.setText(String.valueOf(Integer.valueOf(prevMonthText.getText().toString())+1));
				prevMonthText.setVisibility(View.VISIBLE);
				currentMonthText.setText(String.valueOf(Integer.valueOf(currentMonthText.getText().toString())+1));
				nextMonthText.setText(String.valueOf(Integer.valueOf(nextMonthText.getText().toString())+1));
				nextMonthText.setVisibility(View.VISIBLE);
			}
			setValueForEnglishMonth(Integer.valueOf(currentMonthText.getText().toString()));
			dateText.setText(yearText.getText().toString()+"-"+currentMonthText.getText().toString());
			addDataForListView(getDateToCalendar());
		}
	}

	// Creates the empty toast, works out the year bounds and loads the list, then builds the popup
	// picker and wires the listeners. The list search does not read the picker views, so it can
	// run before they are looked up.
	public  void init() {	
		Detail_Acitvity.this.toast=Toast.makeText(this,"", Toast.LENGTH_SHORT);
		Calendar calendar=Calendar.getInstance();
		currentYear=calendar.get(Calendar.YEAR);
		// Dates come newest first, so the last entry gives the oldest year and the first entry the
		// newest.
		String[] strArray=getSpinnerDataFromDB();
		if(strArray.length>0){
			minYear=getYearString(strArray[strArray.length-1]);
			maxYear=getYearString(strArray[0]);
		}
		else{
			minYear=String.valueOf(currentYear);
			maxYear=String.valueOf(currentYear);
		}
		// currentMonth starts at 0, so on a fresh instance this takes the device month;
		// Calendar.MONTH counts from 0, hence the +1.
		if(currentMonth<=11){
			currentMonth=calendar.get(Calendar.MONTH)+1;
		}
		String tempStr=currentYear+"-"+currentMonth;  
		// Tries December down to January of the current year and stops at the first month with
		// rows, so the list opens on the latest month that has reports. If no month has any, the
		// last call leaves January showing with the tips background. The picker below still starts
		// at currentMonth.
		for (int i = 12; i>0; i--) {
			tempStr=currentYear+"-"+i;
			if(addDataForListView(tempStr)){//只显示首次读出的有数据的月份
				break;
			}

		}
		LayoutInflater inflater=LayoutInflater.from(this);
		View popupWindow_view=inflater.inflate(R.layout.activity_day_report_detail_date_picker, null);
		Display display=getWindowManager().getDefaultDisplay();
		// Sized from the display with integer division before the multiply, so a 1080 by 1920
		// display gives 864 by 384 pixels.
		final PopupWindow window=new PopupWindow(popupWindow_view, display.getWidth()/5*4, display.getHeight()/5*1, false);
		// A background drawable is set so that, with the two flags below, touches outside the
		// popup can dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		prevMonthText=(TextView) popupWindow_view.findViewById(R.id.prev_month_text);
		currentMonthText=(TextView) popupWindow_view.findViewById(R.id.current_month_text);
		nextMonthText=(TextView) popupWindow_view.findViewById(R.id.next_month_text);
		prevMonthAbbr=(TextView) popupWindow_view.findViewById(R.id.prev_month_abbr);
		currentMonthAbbr=(TextView) popupWindow_view.findViewById(R.id.current_month_abbr);
		nextMonthAbbr=(TextView) popupWindow_view.findViewById(R.id.next_month_abbr);
		prevMonthButton=(ImageView) popupWindow_view.findViewById(R.id.prev_month_button);
		nextMonthButton=(ImageView) popupWindow_view.findViewById(R.id.next_month_button);
		yearDownButton=(ImageView) popupWindow_view.findViewById(R.id.year_down_button);
		yearUpButton=(ImageView) popupWindow_view.findViewById(R.id.year_up_button);
		yearText=(TextView) popupWindow_view.findViewById(R.id.year_text);

		// Every month sets the three month numbers here, and the edge neighbour is
		// hidden for 1 and 12.
		if(currentMonth==12){
			prevMonthText.setText(String.valueOf(currentMonth-1));
			currentMonthText.setText(String.valueOf(currentMonth));
			nextMonthText.setText(String.valueOf(currentMonth+1));
			nextMonthText.setVisibility(View.INVISIBLE);
		}else if(currentMonth==11){
			prevMonthText.setText(String.valueOf(currentMonth-1));
			currentMonthText.setText(String.valueOf(currentMonth));
			nextMonthText.setText(String.valueOf(currentMonth+1));
		}else if(currentMonth==1){
			prevMonthText.setText(String.valueOf(currentMonth-1));
			prevMonthText.setVisibility(View.INVISIBLE);
			currentMonthText.setText(String.valueOf(currentMonth));
			nextMonthText.setText(String.valueOf(currentMonth+1));
		}else if(currentMonth==2){
			prevMonthText.setText(String.valueOf(currentMonth-1));
			currentMonthText.setText(String.valueOf(currentMonth));
			nextMonthText.setText(String.valueOf(currentMonth+1));
		}else{
			prevMonthText.setText(String.valueOf(currentMonth-1));
			currentMonthText.setText(String.valueOf(currentMonth));
			nextMonthText.setText(String.valueOf(currentMonth+1));
		}
		setValueForEnglishMonth(currentMonth);
		yearText.setText(String.valueOf(currentYear));


		// The popup window is handed only to this listener, on the date text.
		dateText.setOnClickListener(new DateTextClickListener(this, window));

		listView.setOnItemClickListener(new ListItemClickListener(this));


	}

	// Runs the default back handling, which finishes this activity, then resets id and the modify
	// and new flags and opens MainActivity. Unlike ButtononClick, it leaves the report dates and
	// the list-open flag as they were.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		app.setId(-1);
		app.setModify(false);
		app.setFlag_new(false);
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(Detail_Acitvity.this	, MainActivity.class);
		startActivity(intent);
		Detail_Acitvity.this.finish();
	}

	/**
	 * 获取日期年份
	 * @param timeStr
	 * @return
	 */
	public static String getYearString(String timeStr){
		// Null and empty input give null; otherwise the text before the first dash is returned, or
		// the whole string when it has no dash.
		String timeStr_temp = null;
		if(timeStr!=null && !timeStr.equals("")){
			String [] timeStr_array=timeStr.split("-");
			timeStr_temp=timeStr_array[0];
		}	
		return timeStr_temp;
	}




	// Returns the distinct report_date values of report_info, newest first in text order, with
	// null dates turned into empty strings. The array is sized from the cursor count, so its
	// length equals the number of distinct dates.
	public  String[] getSpinnerDataFromDB(){
		String[] strArray=null;
		SQLiteOpenHelper dbOpenHelper = new  DBOpenHelper(this);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("report_info", new String []{"DISTINCT report_date"}, null, null, null, null, "report_date desc");
		String report_start_time=null;
		strArray=new String[cursor.getCount()];
		int i=0;
		if(null!=cursor){
			while(cursor.moveToNext()){
				report_start_time=cursor.getString(cursor.getColumnIndex("report_date"));
				if(report_start_time==null)
					report_start_time="";
				strArray[i]=report_start_time;
				i++;
			}
		}
		if(cursor!=null)
			cursor.close();
		if (db != null)
			db.close();

		return strArray;
	}
	// Returns every column of each report_info row whose report_date equals date exactly, earliest
	// report_starttime first, as maps from column name to text with nulls turned into "".
	public List<Map<String, String>> getAllDateForDB(String date){
		List<Map<String, String>> dataList = new  ArrayList<Map<String,String>>();
		SQLiteOpenHelper dbOpenHelper = new  DBOpenHelper(this);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("report_info", null, "report_date=?", new String[] {date}, null, null, 
				"report_starttime asc");

		int count=cursor.getColumnCount();
		while (cursor.moveToNext()) {
			Map<String, String> map=new HashMap<String, String>();
			for(int i=0;i<count;i++){
				String temp_key=cursor.getColumnName(i);
				String temp_value=cursor.getString(cursor.getColumnIndex(temp_key));
				if(temp_value==null)
					temp_value="";
				map.put(temp_key, temp_value);
			}	
			dataList.add(map);
		}

		if(db != null)
			db.close();
		if(cursor!=null)
			cursor.close();
		return dataList;	}
	// Same row-to-map conversion as getAllDateForDB for any table, filtered on report_id equal to
	// condition, in no set order.
	public static List<Map<String, String>> getAllDataFromDB(String tablename,String condition,  Context context ){
		List<Map<String, String>> dataList = new  ArrayList<Map<String,String>>();
		SQLiteOpenHelper dbOpenHelper = new  DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(tablename, null, "report_id=?", new String[] {condition}, null, null,null);
		int count=cursor.getColumnCount();
		while (cursor.moveToNext()) {
			Map<String, String> map=new HashMap<String, String>();
			for(int i=0;i<count;i++){
				String temp_key=cursor.getColumnName(i);
				String temp_value=cursor.getString(cursor.getColumnIndex(temp_key));
				if(temp_value==null)
					temp_value="";
				map.put(temp_key, temp_value);
			}	
			dataList.add(map);

		}
		if(db != null)
			db.close();
		if(cursor!=null)
			cursor.close();
		return dataList;
	}


	// Like getAllDataFromDB, but the caller gives the WHERE clause in name; it must contain
	// exactly one ? placeholder, which condition fills, as in "report_id=?".
	public static List<Map<String, String>> getAllDataFromDB2(String tablename,String name, String condition, Context context ){
		List<Map<String, String>> dataList = new  ArrayList<Map<String,String>>();
		SQLiteOpenHelper dbOpenHelper = new  DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(tablename, null, name, new String[] {condition}, null, null,null);
		int count=cursor.getColumnCount();
		while (cursor.moveToNext()) {
			Map<String, String> map=new HashMap<String, String>();
			for(int i=0;i<count;i++){
				String temp_key=cursor.getColumnName(i);
				String temp_value=cursor.getString(cursor.getColumnIndex(temp_key));
				if(temp_value==null)
					temp_value="";
				map.put(temp_key, temp_value);
			}	
			dataList.add(map);
		}

		if(db != null)
			db.close();
		if(cursor!=null)
			cursor.close();
		return dataList;
	}

	/**
	 * 获取列表中所有出差补助的总和
	 * @param list
	 * @return
	 */
	public String getAllowance(List<Map<String, String>> list){
		// Sums the allowance column over the rows, so "100", "" and "20.5" give "120.5". A row
		// without the key passes null to parseMoney, which throws.
		float allowance_total =0;
		for(int i=0;i<list.size();i++){
			String temp=list.get(i).get("allowance");
			float temp0=parseMoney(temp);
			allowance_total+=temp0;
		}
		return String.valueOf(allowance_total);
	}

	// Same summing as getAllowance, for advance_payment.
	public String getAdvancePayment(List<Map<String, String>> list){
		float advance_payment_total =0;
		for(int i=0;i<list.size();i++){
			String temp=list.get(i).get("advance_payment");
			float temp0=parseMoney(temp);
			advance_payment_total+=temp0;
		}
		return String.valueOf(advance_payment_total);
	}

	// An empty amount counts as 0.
	private static float parseMoney(String money){
		// Other non-numeric text throws NumberFormatException, and null throws on the equals call.
		return money.equals("")?0:Float.valueOf(money);
	}
	// The list argument is not read. The total comes from traffic_info rows with this report_id,
	// with an empty amount counted as 0.
	public String getAllTrafficMoney(List<Map<String, String>> list,String id){
		float traffic_money_total =0;
		String report_id=id;
		String condition=report_id;
		List<Map<String, String>> list2=new ArrayList<Map<String,String>>();
		list2=getAllDataFromDB2("traffic_info","report_id=?", condition,  this);
		for(int i=0;i<list2.size();i++){
			String temp=list2.get(i).get("traffic_money");
			float temp0=parseMoney(temp);
			traffic_money_total+=temp0;
		}
		return String.valueOf(traffic_money_total);
	}
	// Same as getAllTrafficMoney, for stay_money in stay_info; the list argument is not read here
	// either.
	public String getAllStayMoney(List<Map<String, String>> list,String id){
		float stay_money_total =0;	
		String report_id=id;
		String condition=report_id;
		List<Map<String, String>> list2=new ArrayList<Map<String,String>>();
		list2=getAllDataFromDB2("stay_info", "report_id=?",condition,   this);
		for(int i=0;i<list2.size();i++){
			String temp=list2.get(i).get("stay_money");
			float temp0=parseMoney(temp);
			stay_money_total+=temp0;
		}
		return String.valueOf(stay_money_total);
	}
	// Same as getAllTrafficMoney, for other_money in other_info.
	public String getAllOtherMoney(List<Map<String, String>> list,String id){
		float other_money_total =0;	
		String report_id=id;
		String condition=report_id;
		List<Map<String, String>> list2=new ArrayList<Map<String,String>>();
		list2=getAllDataFromDB2("other_info","report_id=?",  condition, this);
		for(int i=0;i<list2.size();i++){
			String temp=list2.get(i).get("other_money");
			float temp0=parseMoney(temp);
			other_money_total+=temp0;
		}
		return String.valueOf(other_money_total);
	}
	// Returns the third dash-separated part, so text ending in "-3-15" gives "15", and an empty
	// string gives "". Input with fewer than three parts throws ArrayIndexOutOfBoundsException.
	public String getReportDay(String time){
		String timeStr=time;
		if(timeStr.equals("")||timeStr==null)
			return "";
		else
			return	timeStr.split("-")[2];
	}
	// Returns the second dash-separated part, so year-3-15 gives "3", which getView turns into a
	// month label.
	public String getReportMonth(String time){
		String timeStr=time;
		if(timeStr.equals("")||timeStr==null)
			return "";
		else
			return	timeStr.split("-")[1];
	}



	// Inner class so getView can call the activity's money helpers; each row it draws runs three
	// database queries, one per expense table.
	public class MListViewAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, String>> items;
		/**
		 * Keeps the given list itself, so the adapter and dataList share the same rows.
		 */
		public MListViewAdapter(Context context,List items){
			this.context=context;
			this.items=items;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when the list recycles rows, so every label is set below
			// rather than only when the row is first inflated.
			if(convertView==null){
				convertView=LayoutInflater.from(this.context).inflate(R.layout.activity_day_report_detail_list_item, null);
			}float advance_money;
			TextView month=(TextView) convertView.findViewById(R.id.claming_month);
			TextView day=(TextView) convertView.findViewById(R.id.claming_date);
			TextView destination=(TextView) convertView.findViewById(R.id.claming_destination);
			TextView money=(TextView) convertView.findViewById(R.id.claming_money);
			ImageView imv=(ImageView) convertView.findViewById(R.id.detail_item_state_view);
			TextView tv=(TextView) convertView.findViewById(R.id.detail_item_state_text);
			// A reimburse_state of "1" marks a reimbursed report; any other value, including "",
			// shows the unreimbursed tag.
			if(items.get(position).get("reimburse_state").equals("1")){
				imv.setBackgroundResource(R.drawable.reimburse_tag);
				tv.setText("已报销");
			}else{
				imv.setBackgroundResource(R.drawable.unreimburse_tag);
				tv.setText("未报销");
			}
			// An empty report_starttime leaves the day and month labels blank.
			String day_date1=getReportDay(items.get(position).get("report_starttime"));
			// Cleared first so that a recycled row does not keep the previous report's day and
			// month.
			day.setText("");
			month.setText("");
			if(day_date1==null||day_date1.equals(""))	
			{
		}else{			
			day.setText(getReportDay(items.get(position).get("report_starttime")));
			// Month numbers outside 1 to 12 leave the label blank through the default case, and a
			// non-numeric month throws.
			int month_temp=Integer.valueOf(getReportMonth(items.get(position).get("report_starttime")));
			switch (month_temp) {
			case 1:
				month.setText("JAN");
				break;
			case 2:
				month.setText("FEB");
				break;
			case 3:
				month.setText("MAR");
				break;
			case 4:
				month.setText("APR");
				break;
			case 5:
				month.setText("MAY");
				break;
			case 6:
				month.setText("JUN");
				break;
			case 7:
				month.setText("JUL");
				break;
			case 8:
				month.setText("AUG");
				break;
			case 9:
				month.setText("SEP");
				break;
			case 10:
				month.setText("OCT");
				break;
			case 11:
				month.setText("NOV");
				break;
			case 12:
				month.setText("DEC");
				break;
			default:
				break;
			}
			}
			destination.setText(items.get(position).get("destination"));
			String report_id=items.get(position).get("report_id");

			String traffic_money=getAllTrafficMoney(items,report_id);
			String stay_money=getAllStayMoney(items,report_id);
			String other_money=getAllOtherMoney(items,report_id);
			// An empty amount counts as 0. The
			// advance is negated so it is subtracted.
			advance_money=-parseMoney(items.get(position).get("advance_payment"));
			// Total = allowance - advance + traffic + stay + other, so 100, 30, 20, 0 and 5 show
			// "￥95.0", because float concatenation keeps the decimal.
			money.setText("￥"+(parseMoney(items.get(position).get("allowance"))+advance_money+Float.valueOf(traffic_money)+Float.valueOf(stay_money)+Float.valueOf(other_money)));
			// A mostly transparent dark tint, alpha 60 of 255, behind each row.
			convertView.setBackgroundColor(Color.argb(60, 3, 3, 3));
			return convertView;
		}

	}


	// One click listener for all four picker buttons, routed by view id. The month buttons
	// delegate to lastMonth and nextMonth. The year buttons step yearText within minYear and
	// maxYear, then rewrite the date text and reload the list for the same month in the new year.
	public static class SelectDateButtonListener implements View.OnClickListener{
		private Detail_Acitvity activity;
		public SelectDateButtonListener(Detail_Acitvity app){
			this.activity=app;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prev_month_button:

				activity.lastMonth();
				break;

			case R.id.next_month_button:

				activity.nextMonth();
				break;

			case R.id.year_down_button:
				// At minYear the click does nothing.
				if(Integer.valueOf(activity.yearText.getText().toString()) > Integer.valueOf(activity.minYear) ){
					activity.yearText.setText(String.valueOf(Integer.valueOf(activity.yearText.getText().toString())-1));
					getDateText(activity).setText(activity.yearText.getText().toString()+"-"+getCurrentMonthText(activity).getText().toString());
					activity.addDataForListView(activity.getDateToCalendar());
				}
				break;

			case R.id.year_up_button:
				// At maxYear the click does nothing.
				if(Integer.valueOf(activity.yearText.getText().toString()) < Integer.valueOf(activity.maxYear) ){
					activity.yearText.setText(String.valueOf(Integer.valueOf(activity.yearText.getText().toString())+1));
					getDateText(activity).setText(activity.yearText.getText().toString()+"-"+getCurrentMonthText(activity).getText().toString());
					activity.addDataForListView(activity.getDateToCalendar());
				}
				break;
			default:
				break;
			}
		}
	}

	// These static accessors give code outside this class read access to the activity's private
	// fields.
	public static ImageView getPrevMonthButton(Detail_Acitvity activity) {
		return activity.prevMonthButton;
	}

	public static ImageView getNextMonthButton(Detail_Acitvity activity) {
		return activity.nextMonthButton;
	}

	public static ImageView getYearDownButton(Detail_Acitvity activity) {
		return activity.yearDownButton;
	}

	public static ImageView getYearUpButton(Detail_Acitvity activity) {
		return activity.yearUpButton;
	}

	public static TextView getPrevMonthText(Detail_Acitvity activity) {
		return activity.prevMonthText;
	}

	public static TextView getCurrentMonthText(Detail_Acitvity activity) {
		return activity.currentMonthText;
	}

	public static TextView getNextMonthText(Detail_Acitvity activity) {
		return activity.nextMonthText;
	}

	public static Toast getToast(Detail_Acitvity activity) {
		return activity.toast;
	}

	public static TextView getDateText(Detail_Acitvity activity) {
		return activity.dateText;
	}

	// The list last loaded by addDataForListView, the same one the adapter shows.
	public static List getDataList(Detail_Acitvity activity) {
		return activity.dataList;
	}

	public static MyApp getApp(Detail_Acitvity activity) {
		return activity.app;
	}

	// The device year captured in init, not the year shown in the picker.
	public static int getCurrentYear(Detail_Acitvity activity) {
		return activity.currentYear;
	}

}
