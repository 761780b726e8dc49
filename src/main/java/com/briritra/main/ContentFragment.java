package com.briritra.main;

import com.obdevo.chailv.R;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briritra.db.DBOpenHelper;
import com.briritra.db.InnerListView;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DialogButtonListener;
import unnamed.OtherArrowClickListener;
import unnamed.OtherItemClickListener;
import unnamed.OtherScrollListener;
import unnamed.OtherTitleClickListener;
import unnamed.StayArrowClickListener;
import unnamed.StayItemClickListener;
import unnamed.StayScrollListener;
import unnamed.StayTitleClickListener;
import unnamed.TrafficArrowClickListener;
import unnamed.TrafficItemClickListener;
import unnamed.TrafficScrollListener;
import unnamed.TrafficTitleClickListener;

public class ContentFragment extends Fragment{
	
	/**
	 * Outer scroll view; onCreateView hands it to each of the three InnerListViews as their parent
	 * scroll view.
	 */
	private ScrollView scrollView;
	
	private ImageView trafficArrow;
	private InnerListView trafficListView;
	private RelativeLayout trafficLayout;
	private TextView trafficTitle;
	
	private ImageView stayArrow;
	private InnerListView stayListView;
	private RelativeLayout stayLayout;
	private TextView stayTitle;
	
	private ImageView otherArrow;
	private InnerListView otherListView;
	private RelativeLayout otherLayout;
	private TextView otherTitle;
	
	/**
	 * Dialog buttons found in init; only the cancel button gets a listener there, so these two are
	 * reached by other code through the static getters.
	 */
	private Button primaryButton;
	private Button secondaryButton;
	private Dialog dialog;
	
	private MyApp app;
	private DBOpenHelper dbHelper;
	private List<Map<String, String>> trafficData;
	private List<Map<String, String>> stayData;
	private List<Map<String, String>> otherData;
	/**
	 * A single Toast created in init with empty text and shared through getToast.
	 */
	private Toast toast;
	
	/**
	 * Static accessors take the fragment as an argument and expose its private views, dialog, app
	 * and data to code outside the class.
	 */
	public static InnerListView getTrafficListView(ContentFragment f) {
		return f.trafficListView;
	}
	public static RelativeLayout getTrafficLayout(ContentFragment f) {
		return f.trafficLayout;
	}
	public static InnerListView getStayListView(ContentFragment f) {
		return f.stayListView;
	}
	public static RelativeLayout getStayLayout(ContentFragment f) {
		return f.stayLayout;
	}
	public static InnerListView getOtherListView(ContentFragment f) {
		return f.otherListView;
	}
	public static RelativeLayout getOtherLayout(ContentFragment f) {
		return f.otherLayout;
	}
	public static Dialog getDialog(ContentFragment f) {
		return f.dialog;
	}
	public static Button getSecondaryButton(ContentFragment f) {
		return f.secondaryButton;
	}
	public static Button getPrimaryButton(ContentFragment f) {
		return f.primaryButton;
	}
	public static MyApp getApp(ContentFragment f) {
		return f.app;
	}
	public static void setTrafficData(ContentFragment f, List e) {
		f.trafficData = e;
	}
	public static void setStayData(ContentFragment f, List e) {
		f.stayData = e;
	}
	public static void setOtherData(ContentFragment f, List e) {
		f.otherData = e;
	}
	public static List getTrafficData(ContentFragment f) {
		return f.trafficData;
	}
	public static List getStayData(ContentFragment f) {
		return f.stayData;
	}
	public static List getOtherData(ContentFragment f) {
		return f.otherData;
	}
	public static Toast getToast(ContentFragment f) {
		return f.toast;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, null);
		dbHelper = new DBOpenHelper(getActivity());
		trafficData = new ArrayList<Map<String,String>>();
		stayData = new ArrayList<Map<String,String>>();
		otherData = new ArrayList<Map<String,String>>();
		//初始化控件
		init(view);
		app=(MyApp) getActivity().getApplication();
		if(app.isModify()){
			//转入修改数据
			otherTodo();
			stayTodo();
			trafficTodo();
		}
		// Each time this view is created, mainLayout's content is replaced by a new
		// AddMeetingFragment tagged addMeeting.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.mainLayout, new AddMeetingFragment(), "addMeeting");
		transaction.commit();
		//加载交通函数
		trafficListView.setParentScrollView(scrollView);
		trafficListView.setOnScrollListener(new TrafficScrollListener(this));
		trafficListView.setMaxHeight(200);
		//交通下拉箭头点击函数
		trafficArrow.setOnClickListener(new TrafficArrowClickListener(this));
		
		//加载住宿函数
		stayListView.setParentScrollView(scrollView);
		stayListView.setOnScrollListener(new StayScrollListener(this));
		stayListView.setMaxHeight(200);
		//住宿下拉箭头函数
		stayArrow.setOnClickListener(new StayArrowClickListener(this));
		
		//其它支出
		otherListView.setParentScrollView(scrollView);
		otherListView.setOnScrollListener(new OtherScrollListener(this));
		otherListView.setMaxHeight(200);
		//其它费用下拉箭头函数
		otherArrow.setOnClickListener(new OtherArrowClickListener(this));
		
		return view;
	}
	
	public void refreshTraffic()
	{
		trafficTodo();
	}
	
	public void refreshStay()
	{
		stayTodo();
	}
	
	public void refreshOther()
	{
		otherTodo();
	}
	
	/**
	 * Loads traffic rows by report id unless the id is -1. In modify mode this is replaced by the
	 * rows of the current report id, and item clicks are enabled only then.
	 */
	public void trafficTodo()
	{
		// The id becomes text by concatenation, so the -1 check is a string compare: id 7 gives
		// "7" and is queried, while id -1 gives "-1" and skips the first load.
		String reportId = app.getId() + "";
		if (!"-1".equals(reportId)) {
			trafficData = getAllDataFromDB(reportId, "traffic_info");
			ContentFragment$TrafficListViewAdapter trafficAdapter = new ContentFragment$TrafficListViewAdapter(this, getActivity(), trafficData);
			trafficListView.setAdapter(trafficAdapter);
		}
		// This second load overwrites trafficData and the adapter from the first; the click
		// listener set here is never removed, so after one modify-mode load item clicks stay
		// attached for later loads.
		if (app.isModify()) {
			trafficData = getAllDataFromDB(app.getReport_id(), "traffic_info");
			ContentFragment$TrafficListViewAdapter trafficAdapter = new ContentFragment$TrafficListViewAdapter(this, getActivity(), trafficData);
			trafficListView.setAdapter(trafficAdapter);
			//交通条目点击函数
			trafficListView.setOnItemClickListener(new TrafficItemClickListener(this));
		}
		// Nothing changes when the list is already visible or the query found no rows; otherwise
		// traffic becomes the only open section, e.g. a hidden list that now has 2 rows is shown
		// and stay and other are hidden.
		if (trafficListView.getVisibility() == View.GONE && trafficData.size() > 0) {
				stayListView.setVisibility(View.GONE);
				stayLayout.setVisibility(View.GONE);
				otherListView.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				trafficListView.setVisibility(View.VISIBLE);
				trafficLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike traffic, stay rows are always queried by report id, even when the id is -1. Modify mode
	 * then replaces them with the report's rows.
	 */
	public void stayTodo()
	{
		String reportId = app.getId() + "";
		stayData = getAllDataFromDB(reportId, "stay_info");
		ContentFragment$StayListViewAdapter stayAdapter = new ContentFragment$StayListViewAdapter(this, getActivity(), stayData);
		stayListView.setAdapter(stayAdapter);
		if (app.isModify()) {
			stayData = getAllDataFromDB(app.getReport_id(), "stay_info");
			stayAdapter = new ContentFragment$StayListViewAdapter(this, getActivity(), stayData);
			stayListView.setAdapter(stayAdapter);
			//住宿条目点击函数
			stayListView.setOnItemClickListener(new StayItemClickListener(this));
		}
		// Same rule as for traffic, with stay as the one section left open.
		if (stayListView.getVisibility() == View.GONE && stayData.size() > 0) {
				stayListView.setVisibility(View.VISIBLE);
				stayLayout.setVisibility(View.VISIBLE);
				otherListView.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				trafficListView.setVisibility(View.GONE);
				trafficLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads other-expense rows like stayTodo: first by app id with no -1 check, then, in modify
	 * mode, by report id with item clicks attached. A hidden list that has rows becomes the only
	 * section shown.
	 */
	public void otherTodo()
	{
		String reportId = app.getId() + "";
		otherData = getAllDataFromDB(reportId, "other_info");
		ContentFragment$ElseListViewAdapter otherAdapter = new ContentFragment$ElseListViewAdapter(this, getActivity(), otherData);
		otherListView.setAdapter(otherAdapter);
		
		if (app.isModify()) {
			otherData = getAllDataFromDB(app.getReport_id(), "other_info");
			otherAdapter = new ContentFragment$ElseListViewAdapter(this, getActivity(), otherData);
			otherListView.setAdapter(otherAdapter);
			//其它条目点击函数
			otherListView.setOnItemClickListener(new OtherItemClickListener(this));
		}
		if (otherListView.getVisibility() == View.GONE && otherData.size() > 0) {
			otherListView.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
			stayListView.setVisibility(View.GONE);
			stayLayout.setVisibility(View.GONE);
			trafficListView.setVisibility(View.GONE);
			trafficLayout.setVisibility(View.GONE);
			
		}
	}
	
	//初始化视图
	public void init(View mainView)
	{		
		//初始化用于提示的toast
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		//初始化dialog监听
		dialog = new Dialog(getActivity(), R.style.dialog);
		// The content layout must be set before the findViewById calls below, or the dialog has no
		// buttons to find.
		dialog.setContentView(R.layout.dialog_form);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		primaryButton = (Button) dialog.findViewById(R.id.primaryButton);
		secondaryButton = (Button) dialog.findViewById(R.id.secondaryButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		//给取消按钮设置监听
		cancelButton.setOnClickListener(new DialogButtonListener(this));
				
		//scrollView控件
		scrollView = (ScrollView) mainView.findViewById(R.id.scrollView);
		
		//交通控件
		trafficArrow = (ImageView) mainView.findViewById(R.id.trafficArrow);
		trafficListView = (InnerListView) mainView.findViewById(R.id.trafficListView);
		// A transparent cache color hint stops the list from painting a solid background behind
		// its rows while scrolling.
		trafficListView.setCacheColorHint(Color.TRANSPARENT);
		trafficLayout = (RelativeLayout) mainView.findViewById(R.id.trafficLayout);
		trafficTitle = (TextView) mainView.findViewById(R.id.trafficTitle);
		
		//住宿控件
		stayArrow = (ImageView) mainView.findViewById(R.id.stayArrow);
		stayListView = (InnerListView) mainView.findViewById(R.id.stayListView);
		stayListView.setCacheColorHint(Color.TRANSPARENT);
		stayLayout = (RelativeLayout) mainView.findViewById(R.id.stayLayout);
		stayTitle = (TextView) mainView.findViewById(R.id.stayTitle);
		
		//其它费用控件
		otherArrow = (ImageView) mainView.findViewById(R.id.otherArrow);
		otherListView = (InnerListView) mainView.findViewById(R.id.otherListView);
		otherListView.setCacheColorHint(Color.TRANSPARENT);
		otherLayout = (RelativeLayout) mainView.findViewById(R.id.otherLayout);
		otherTitle = (TextView) mainView.findViewById(R.id.otherTitle);
		
		// Title clicks are wired here in init, while arrow and scroll listeners are added later in
		// onCreateView.
		trafficTitle.setOnClickListener(new TrafficTitleClickListener(this));
		stayTitle.setOnClickListener(new StayTitleClickListener(this));
		otherTitle.setOnClickListener(new OtherTitleClickListener(this));
		
	}	

	//数据库事务处理
	public List<Map<String, String>> getAllDataFromDB(String reportId, String db_table)
	{
		// Returns every row of db_table whose report_id equals reportId, one map per row keyed by
		// column name. NULL columns become "", so callers can call equals on values without a null
		// check. No match gives an empty list.
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A null column list returns every column, and the report id is bound to the ? placeholder
		// rather than written into the SQL text.
		Cursor cursor = db.query(db_table, null, "report_id=?", new String[]{reportId}, null, null, null);
		
		int cols = cursor.getColumnCount();
		while(cursor.moveToNext()){
			Map<String, String> data = new HashMap<String, String>();
			for(int i=0; i < cols; i++){
				String cols_name = cursor.getColumnName(i);
				// getString reads every column as text, so numeric amounts arrive in their string
				// form.
				String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
				if(cols_values == null){
					cols_values = "";
				}
				data.put(cols_name, cols_values);
			}
			list.add(data);
		}
		
		// The database is opened anew on each call and closed here, after all rows have been
		// copied into maps.
		if(db != null){
			db.close();
		}
		if(cursor != null){
			cursor.close();
		}
		
		return list;
	}
	
	//核算交通费用
	public String getAllTrafficMoney(List<Map<String, String>> trafficData, String reportId)
	{
		// An empty amount is read as "0" so Float.valueOf gets a number. The trafficData parameter
		// is not read; rows are fetched fresh by report id.
		float trafficTotalMoney = 0;
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		// The empty list made above is overwritten; rows come from
		// Detail_Acitvity.getAllDataFromDB2 with the report_id=? filter and this report id.
		data = Detail_Acitvity.getAllDataFromDB2("traffic_info", "report_id=?", reportId, getActivity());
		for(int i=0; i<data.size(); i++){
			// Blank or whitespace-only amounts count as 0: for amounts "12.5", "" and "3" the
			// total is 15.5. Any other non-numeric text makes Float.valueOf throw
			// NumberFormatException.
			trafficTotalMoney = trafficTotalMoney + Float.valueOf(data.get(i).get("traffic_money").trim().length() == 0 ? "0" : data.get(i).get("traffic_money"));
		}
		// Concatenation gives float text: no rows yields "0.0", and a sum of 15.5 yields "15.5".
		return trafficTotalMoney + "";
	}
	
	//核算住宿费用
	public String getAllStayMoney(List<Map<String, String>> stayData, String reportId)
	{
		float stayTotalMoney = 0;
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		data = Detail_Acitvity.getAllDataFromDB2("stay_info", "report_id=?", reportId, getActivity());
		for(int i=0; i<data.size(); i++){
			stayTotalMoney = stayTotalMoney + Float.valueOf(data.get(i).get("stay_money").trim().length() == 0 ? "0" : data.get(i).get("stay_money"));
		}
		return stayTotalMoney + "";
	}
	
	//核算其它费用
	public String getAllOtherMoney(List<Map<String, String>> otherData, String reportId)
	{
		float otherTotalMoney = 0;
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		data = Detail_Acitvity.getAllDataFromDB2("other_info", "report_id=?", reportId, getActivity());
		for(int i=0; i<data.size(); i++){
			otherTotalMoney = otherTotalMoney + Float.valueOf(data.get(i).get("other_money").trim().length() == 0 ? "0" : data.get(i).get("other_money"));
		}
		return otherTotalMoney + "";
	}
}
