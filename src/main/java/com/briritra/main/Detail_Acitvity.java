/*
 * Shows the reports recorded for one year-month, and lets the user step through months and years
 * in a popup picker. On start it takes the year range from the distinct report dates. It then
 * probes the current year's months from December downward and keeps the first month that has rows.
 * The popup's text labels hold the selected month and year. lastMonth, nextMonth and the year
 * buttons rewrite them, then call addDataForListView with the year-month built from them; that
 * call queries report_info and installs a fresh adapter. Static query helpers and money totals
 * serve the adapter, and static accessors give listener classes access to private views.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briritra.db.DBOpenHelper;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatePopupClickListener;
import unnamed.ListItemClickListener2;

public class Detail_Acitvity extends Activity {
	
	/**
	 * Bound by xUtils to both back controls through ViewUtils.inject in onCreate. It clears the
	 * selected report id, the edit flags and the report dates held in the application object
	 * before returning to MainActivity with CLEAR_TOP.
	 */
	@OnClick(value = { R.id.detail_back_img, R.id.detail_back })
	public void ButtononClick(View v){
		app.setId(-1L);
		app.setModify(false);
		app.setFlag_new(false);
		app.setReport_date(null);
		app.setReport_end_date(null);
		app.setListItemOpen(false);
		Intent detail_intent = new Intent();
		detail_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		detail_intent.setClass(this, MainActivity.class);
		startActivity(detail_intent);
		finish();
	}

	private ListView listView;
	private TextView dateHeaderText;
	private ImageView prevMonthButton, nextMonthButton, prevYearButton,
			nextYearButton;
	private TextView prevMonthNameView, monthNameView, nextMonthNameView;
	/**
	 * Padded with "" at index 0 and 13, so month-1 and month+1 stay in bounds for months 1–12, and
	 * January's previous name and December's next name show blank.
	 */
	private static final String monthNames[] = { "", "Jan", "Feb", "Mar",
			"Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec","" };
	
	private TextView prevMonthLabel;
	private TextView monthLabel;
	private TextView nextMonthLabel;
	
	/**
	 * Starts at 0 and is set to a month from 1 to 12 in init.
	 */
	private int currentMonth;
	private int currentYear;

	private Toast toast;
	
	private View listContainer;

	/**
	 * Year bounds for the year arrows, filled in init from the oldest and newest report_date.
	 */
	String minYear;
	String maxYear;
	/**
	 * Package-visible so SelectDateButtonListener can read and write it; after init it refers to
	 * the label inside the popup.
	 */
	TextView yearLabel;

	/**
	 * Replaced by a new list on each load rather than cleared.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private Detail_Acitvity$MListViewAdapter listAdapter;

	private MyApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		// Wires the @OnClick method, so it must follow setContentView, which is when the views
		// exist.
		ViewUtils.inject(this);

		listView = (ListView) this.findViewById(R.id.detail_list);
		dateHeaderText = (TextView) this.findViewById(R.id.date_header);
		listView.setCacheColorHint(0);
		listContainer = this.findViewById(R.id.list_container);
		this.findViewById(R.id.detail_back_img);
		this.findViewById(R.id.detail_back);

		this.prevMonthButton = (ImageView) this
				.findViewById(R.id.prev_month_button);
		this.nextMonthButton = (ImageView) this
				.findViewById(R.id.next_month_button);

		this.prevYearButton = (ImageView) this.findViewById(R.id.prev_year_button);
		this.nextYearButton = (ImageView) this.findViewById(R.id.next_year_button);
		this.prevMonthNameView = (TextView) this.findViewById(R.id.prev_month_name);

		// init later replaces this with the label inside the popup.
		this.yearLabel = (TextView) this.findViewById(R.id.year_label);

		app = (MyApp) this.getApplication();
		init();

	}
	
	/**
	 * Loads the rows whose report_date exactly equals date, always installs a new adapter and sets
	 * the header to date. It returns true only when rows were found, which init uses to choose the
	 * starting month. The container background differs between the empty and non-empty list.
	 */
	public boolean addDataForListView(String date) {
		boolean flag = false;
		dataList = getAllDateForDB(date);
        if(dataList != null && dataList.isEmpty()==false){
            listAdapter = new Detail_Acitvity$MListViewAdapter(this,this, dataList);
            listContainer.setBackgroundResource(R.drawable.listview_background_left);
            listView.setAdapter(listAdapter);
            dateHeaderText.setText(date);
            flag = true;
        }
        else {
			listAdapter = new Detail_Acitvity$MListViewAdapter(this,this, dataList);
			listView.setAdapter(listAdapter);
			listContainer.setBackgroundResource(R.drawable.detail_background);
			dateHeaderText.setText(date);
		}
		return flag;
	}
	
	/**
	 * Joins the labels without padding, so year Y with month label "3" gives "Y-3"; a report_date
	 * stored as "Y-03" would not match it.
	 */
	public String getDateToCalendar() {
		String selecttime = yearLabel.getText().toString() + "-"
				+ monthLabel.getText().toString();
		return selecttime;
	}

	/**
	 * Every case runs the same three lookups, so a month from 1 to 12 shows its previous, current
	 * and next names, and any other value leaves them unchanged. For example, 1 shows "", "Jan"
	 * and "Feb".
	 */
	public void setValueForEnglishMonth(int month) {
		switch (month) {
		case 1:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 2:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 3:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 4:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 5:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 6:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 7:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 8:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 9:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 10:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 11:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		case 12:
			prevMonthNameView.setText(this.monthNames[month-1]);
			monthNameView.setText(this.monthNames[month]);
			nextMonthNameView.setText(this.monthNames[month+1]);
			break;
		}
		
	}

	/**
	 * Steps all three month labels back by one within the same year; at month 1 the method does
	 * nothing, since the condition is false.
	 */
	public void lastMonth() {

		int month = Integer.valueOf(monthLabel.getText().toString());
		if (month >= 2) {
			// Going from 2 to 1 makes the previous label 0, so that label is hidden.
			if (monthLabel.getText().toString().equals("2")) {
				prevMonthLabel.setText(String.valueOf(Integer
						.valueOf(prevMonthLabel.getText().toString()) - 1));
				prevMonthLabel.setVisibility(View.INVISIBLE);
				monthLabel.setText(String.valueOf(Integer
						.valueOf(monthLabel.getText().toString()) - 1));
				nextMonthLabel.setText(String.valueOf(Integer
						.valueOf(nextMonthLabel.getText().toString()) - 1));
			} else {
				prevMonthLabel.setText(String.valueOf(Integer
						.valueOf(prevMonthLabel.getText().toString()) - 1));
				prevMonthLabel.setVisibility(View.VISIBLE);
				monthLabel.setText(String.valueOf(Integer
						.valueOf(monthLabel.getText().toString()) - 1));
				nextMonthLabel.setText(String.valueOf(Integer
						.valueOf(nextMonthLabel.getText().toString()) - 1));
				// Shows the next label again, which is hidden while month 12 is selected.
				nextMonthLabel.setVisibility(View.VISIBLE);
			}
			// Names, header and list are refreshed only after all three labels have moved, so they
			// reflect the new month.
			setValueForEnglishMonth(Integer.valueOf(monthLabel.getText().toString()));

			dateHeaderText.setText(yearLabel.getText().toString() + "-"
					+ monthLabel.getText().toString());
			addDataForListView(getDateToCalendar());

		}
	}

	/**
	 * Mirrors lastMonth going forward; at month 12 nothing happens.
	 */
	public void nextMonth() {

		int month = Integer.valueOf(monthLabel.getText().toString());
		if (month <= 11) {
			// Going from 11 to 12 makes the next label 13, so that label is hidden.
			if (monthLabel.getText().toString().equals("11")) {
				prevMonthLabel.setText(String.valueOf(Integer
						.valueOf(prevMonthLabel.getText().toString()) + 1));
				prevMonthLabel.setVisibility(View.VISIBLE);
				monthLabel.setText(String.valueOf(Integer
						.valueOf(monthLabel.getText().toString()) + 1));
				nextMonthLabel.setText(String.valueOf(Integer
						.valueOf(nextMonthLabel.getText().toString()) + 1));
				nextMonthLabel.setVisibility(View.INVISIBLE);
			} else {
				prevMonthLabel.setText(String.valueOf(Integer
						.valueOf(prevMonthLabel.getText().toString()) + 1));
				prevMonthLabel.setVisibility(View.VISIBLE);
				monthLabel.setText(String.valueOf(Integer
						.valueOf(monthLabel.getText().toString()) + 1));
				nextMonthLabel.setText(String.valueOf(Integer
						.valueOf(nextMonthLabel.getText().toString()) + 1));
				nextMonthLabel.setVisibility(View.VISIBLE);
			}
			setValueForEnglishMonth(Integer.valueOf(monthLabel.getText().toString()));

			dateHeaderText.setText(yearLabel.getText().toString() + "-"
					+ monthLabel.getText().toString());
			addDataForListView(getDateToCalendar());
		}
	}

	/**
	 * Must run after onCreate has found listView, dateHeaderText and listContainer, because the
	 * month probe below loads data into them.
	 */
	public void init() {
		// Created once with empty text and exposed through getToast for reuse.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		Calendar today = Calendar.getInstance();
		currentYear = today.get(Calendar.YEAR);

		// Dates come sorted newest first, so index 0 gives maxYear and the last index gives
		// minYear. With no reports, both bounds are the current year and the year arrows do
		// nothing.
		String spinnerDate[] = getSpinnerDataFromDB();
		if (spinnerDate.length > 0) {
			minYear = getYearString(spinnerDate[spinnerDate.length - 1]);
			maxYear = getYearString(spinnerDate[0]);
		} else {
			minYear = String.valueOf(currentYear);
			maxYear = String.valueOf(currentYear);
		}

		// On a fresh activity currentMonth is still 0 here, so it becomes today's month;
		// Calendar.MONTH counts from 0, hence the +1.
		if(currentMonth <= 11){
			this.currentMonth = today.get(Calendar.MONTH) + 1;
		}
		String currentMY = "";
		currentMY = currentYear + "-" + this.currentMonth;

		// show the latest month of the current year that has reports
		for (int i = 12; i > 0; i--) {
			// Each probe installs an adapter and a header for that month; if no month from 12 down
			// to 1 has rows, currentMonth keeps today's month.
			currentMY = currentYear + "-" + i;
			if (addDataForListView(currentMY)) {
				this.currentMonth = i;
				break;
			}
		}

		LayoutInflater layoutInflater = LayoutInflater.from(Detail_Acitvity.this);
		View popupView = layoutInflater.inflate(R.layout.month_grid, null);

		Display display = getWindowManager().getDefaultDisplay();

		// Integer division sizes the popup: a 1080×1920 display gives 1080/5*4 = 864 wide and
		// 1920/5 = 384 high.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				display.getWidth() / 5 * 4, display.getHeight() / 5 * 1, false);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// These popup labels hold the month state used from here on; they replace the views looked
		// up in onCreate.
		prevMonthLabel = (TextView) popupView.findViewById(R.id.prev_month_label);
		monthLabel = (TextView) popupView.findViewById(R.id.month_label);
		nextMonthLabel = (TextView) popupView.findViewById(R.id.next_month_label);
		prevMonthNameView = (TextView) popupView.findViewById(R.id.prev_month_name);
		monthNameView = (TextView) popupView.findViewById(R.id.month_name);
		nextMonthNameView = (TextView) popupView
				.findViewById(R.id.next_month_name);
		prevMonthButton = (ImageView) popupView
				.findViewById(R.id.prev_month_button);
		nextMonthButton = (ImageView) popupView
				.findViewById(R.id.next_month_button);
		
		
		prevYearButton = (ImageView) popupView
				.findViewById(R.id.prev_year_button);
		nextYearButton = (ImageView) popupView
				.findViewById(R.id.next_year_button);
        yearLabel = (TextView) popupView
                .findViewById(R.id.year_label);
        
		// Hides the label that would read 13 at December or 0 at January, matching what nextMonth
		// and lastMonth do at the ends of the year.
		if (this.currentMonth == 12) {
			prevMonthLabel.setText(String.valueOf(this.currentMonth - 1));
			monthLabel.setText(String.valueOf(this.currentMonth));
			nextMonthLabel.setText(String.valueOf(this.currentMonth + 1));
			nextMonthLabel.setVisibility(View.INVISIBLE);
		} else if (this.currentMonth == 11){
			prevMonthLabel.setText(String.valueOf(this.currentMonth - 1));
			monthLabel.setText(String.valueOf(this.currentMonth));
			nextMonthLabel.setText(String.valueOf(this.currentMonth + 1));
		} else if (this.currentMonth == 1){
			prevMonthLabel.setText(String.valueOf(this.currentMonth - 1));
			prevMonthLabel.setVisibility(View.INVISIBLE);
			monthLabel.setText(String.valueOf(this.currentMonth));
			nextMonthLabel.setText(String.valueOf(this.currentMonth + 1));
		} else {
			prevMonthLabel.setText(String.valueOf(this.currentMonth - 1));
			monthLabel.setText(String.valueOf(this.currentMonth));
			nextMonthLabel.setText(String.valueOf(this.currentMonth + 1));
		}
		setValueForEnglishMonth(this.currentMonth);
		// The picker always opens on the current year, even when reports span minYear to maxYear.
		yearLabel.setText(String.valueOf(currentYear));

		dateHeaderText
				.setOnClickListener(new DatePopupClickListener(this, popupWindow));
		
		listView.setOnItemClickListener(new ListItemClickListener2(this));

	}

	/**
	 * Resets only the id and two flags; unlike ButtononClick, it leaves the report dates and the
	 * list-item-open flag as they are.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		app.setId(-1L);
		app.setModify(false);
		app.setFlag_new(false);
		Intent main_intent = new Intent();
		main_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main_intent.setClass(Detail_Acitvity.this, MainActivity.class);
		startActivity(main_intent);
		finish();
	}

	/**
	 * Returns each distinct report_date, newest first by text order; null dates become "", so the
	 * array holds no nulls. The array length comes from the cursor count, so it matches the number
	 * of rows read.
	 */
	public String[] getSpinnerDataFromDB() {
		DBOpenHelper mhelper = new DBOpenHelper(this);
		SQLiteDatabase database = mhelper.getWritableDatabase();

		String sql_sentence = "report_info";
		String[] sql_param = new String[] { "DISTINCT report_date" };
		Cursor c = database.query(sql_sentence, sql_param, null, null, null,
				null, "report_date desc");

		String resultString[] = new String[c.getCount()];
		String columnString = null;
		int i = 0;
		while (c.moveToNext()) {
			columnString = c.getString(c.getColumnIndex("report_date"));
			columnString = columnString == null ? "" : columnString;
			resultString[i] = columnString;
			i++;
		}

		if (c != null)
			c.close();

		if (database != null)
			database.close();
		return resultString;
	}

	/**
	 * Returns the text before the first '-', or null for a null or empty date; a date with no '-'
	 * is returned whole.
	 */
	public static String getYearString(String date) {
		String regex = "-";
		if (date == null || date.equals(""))
			return null;
		else
			return date.split(regex)[0];
	}
	
	/**
	 * Each row becomes a map of every column's text, with null turned into "", in report_starttime
	 * text order. No match gives an empty list, never null.
	 */
	public List<Map<String, String>> getAllDateForDB(String date) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		DBOpenHelper mhelper = new DBOpenHelper(this);
		SQLiteDatabase database = mhelper.getReadableDatabase();

		String sql_sentence = "report_info";
		String where = "report_date=?";
		String[] sql_param = new String[] { date };
		String orderBy = null;
		orderBy = "report_starttime asc";
		Cursor c = database.query(sql_sentence, null, where, sql_param, null,
				null, orderBy);

		int columnCount = c.getColumnCount();
		String columnString;
		String columnName;
		while (c.moveToNext()) {
			map = new HashMap<String, String>();
			for (int j = 0; j < columnCount; j++) {
				columnName = c.getColumnName(j);
				columnString = c.getString(c.getColumnIndex(columnName));
				columnString = columnString == null ? "" : columnString;
				map.put(columnName, columnString);
			}
			list.add(map);
		}

		if (database != null)
			database.close();

		if (c != null)
			c.close();

		return list;
	}
	
	/**
	 * Same row-to-map conversion as getAllDateForDB, for any table, filtered on report_id and
	 * returned unsorted.
	 */
	public static List<Map<String, String>> getAllDataFromDB(String table, String param,
			Context ct) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		DBOpenHelper mhelper = new DBOpenHelper(ct);
		SQLiteDatabase database = mhelper.getReadableDatabase();

		String sql_sentence = table;
		String where = "report_id=?";
		String[] sql_param = new String[] { param };
		String orderBy = null;
		Cursor c = database.query(sql_sentence, null, where, sql_param, null,
				null, orderBy);

		int columnCount = c.getColumnCount();
		String columnString;
		String columnName;
		while (c.moveToNext()) {
			map = new HashMap<String, String>();
			for (int j = 0; j < columnCount; j++) {
				columnName = c.getColumnName(j);
				columnString = c.getString(c.getColumnIndex(columnName));
				columnString = columnString == null ? "" : columnString;
				map.put(columnName, columnString);
			}
			list.add(map);
		}

		if (database != null)
			database.close();

		if (c != null)
			c.close();

		return list;
	}
	
	/**
	 * where must hold exactly one '?' placeholder, since only param is bound.
	 */
	public static List<Map<String, String>> getAllDataFromDB2(String table, String where,
			String param,Context ct) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		DBOpenHelper mhelper = new DBOpenHelper(ct);
		SQLiteDatabase database = mhelper.getReadableDatabase();

		String sql_sentence = table;
		String[] sql_param = new String[] { param };
		String orderBy = null;
		Cursor c = database.query(sql_sentence, null, where, sql_param, null,
				null, orderBy);

		int columnCount = c.getColumnCount();
		String columnString;
		String columnName;
		while (c.moveToNext()) {
			map = new HashMap<String, String>();
			for (int j = 0; j < columnCount; j++) {
				columnName = c.getColumnName(j);
				columnString = c.getString(c.getColumnIndex(columnName));
				columnString = columnString == null ? "" : columnString;
				map.put(columnName, columnString);
			}
			list.add(map);
		}

		if (database != null)
			database.close();

		if (c != null)
			c.close();

		return list;
	}
	
	/**
	 * Example: "12.5" gives 12.5f and "" gives 0.
	 */
	private static float parseAmount(String s) {
		return "".equals(s) ? 0f : Float.valueOf(s);
	}

	/**
	 * Sums allowance over all rows and returns it as float text; an empty list gives "0.0", and
	 * "100" plus "" gives "100.0".
	 */
	public String getAllowance(List<Map<String, String>> list) {
		float allowance = 0;
		for (int i = 0; i < list.size(); i++) {
			// An empty value reads as 0 instead of giving a parse error.
			allowance += parseAmount(list.get(i).get("allowance"));
		}
		return allowance+"";
	}
	
	public String getAdvancePayment(List<Map<String, String>> list) {
		float advance_payment = 0;
		for (int i = 0; i < list.size(); i++) {
			advance_payment += parseAmount(list.get(i).get("advance_payment"));
		}
		return advance_payment+"";
	}
	
	/**
	 * Queries traffic_info for the report id and sums traffic_money; the adapter parses the
	 * returned text back into a float.
	 */
	public String getAllTrafficMoney(List<Map<String, String>> list, String id) {
		List<Map<String, String>> alllist = new ArrayList<Map<String, String>>();
		alllist = getAllDataFromDB2("traffic_info","report_id=?", id, this);
		float all_money = 0;
		for (int i = 0; i < alllist.size(); i++) {
			all_money += parseAmount(alllist.get(i).get("traffic_money"));
		}
		return all_money+"";
	}
	/**
	 * Same as getAllTrafficMoney, over stay_info and stay_money.
	 */
	public String getAllStayMoney(List<Map<String, String>> list, String id) {
		List<Map<String, String>> alllist = new ArrayList<Map<String, String>>();
		alllist = getAllDataFromDB2("stay_info","report_id=?", id, this);
		float all_money = 0;
		for (int i = 0; i < alllist.size(); i++) {
			all_money += parseAmount(alllist.get(i).get("stay_money"));
		}
		return all_money+"";
	}
	/**
	 * Same as getAllTrafficMoney, over other_info and other_money.
	 */
	public String getAllOtherMoney(List<Map<String, String>> list, String id) {
		List<Map<String, String>> alllist = new ArrayList<Map<String, String>>();
		alllist = getAllDataFromDB2("other_info","report_id=?", id, this);
		float all_money = 0;
		for (int i = 0; i < alllist.size(); i++) {
			all_money += parseAmount(alllist.get(i).get("other_money"));
		}
		return all_money+"";
	}

	/**
	 * These static accessors give classes in other files, such as SelectDateButtonListener, access
	 * to private fields.
	 */
	public static TextView getPrevMonthLabel(Detail_Acitvity activity) {
		return activity.prevMonthLabel;
	}

	public static TextView getMonthLabel(Detail_Acitvity activity) {
		return activity.monthLabel;
	}

	public static TextView getNextMonthLabel(Detail_Acitvity activity) {
		return activity.nextMonthLabel;
	}

	public static ImageView getPrevMonthButton(Detail_Acitvity activity) {
		return activity.prevMonthButton;
	}

	public static ImageView getNextMonthButton(Detail_Acitvity activity) {
		return activity.nextMonthButton;
	}

	public static ImageView getPrevYearButton(Detail_Acitvity activity) {
		return activity.prevYearButton;
	}

	public static ImageView getNextYearButton(Detail_Acitvity activity) {
		return activity.nextYearButton;
	}

	public static Toast getToast(Detail_Acitvity activity) {
		return activity.toast;
	}

	public static TextView getDateHeaderText(Detail_Acitvity activity) {
		return activity.dateHeaderText;
	}

	public static List getDataList(Detail_Acitvity activity) {
		return activity.dataList;
	}

	public static MyApp getApp(Detail_Acitvity activity) {
		return activity.app;
	}

	public static int getCurrentYear(Detail_Acitvity activity) {
		return activity.currentYear;
	}


    /**
     * Returns the second '-'-separated part, for example "03" from "Y-03-15", or "" for a null or
     * empty date.
     */
    public String getReportMonth(String date) {
        if(date==null || date.equals(""))
            return "";
        String regex = "-";
        return date.split(regex)[1];
    }

    /**
     * Returns the third '-'-separated part, for example "15" from "Y-03-15", or "" for a null or
     * empty date.
     */
    public String getReportDay(String date) {
        if(date==null || date.equals(""))
            return "";
        String regex = "-";
        return date.split(regex)[2];
    }

}
