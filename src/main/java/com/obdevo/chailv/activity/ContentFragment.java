/*
 * Shows one report's traffic, stay and other expenses in three collapsible lists inside a
 * ScrollView, and totals each kind. onCreateView creates the database helper and empty lists, lets
 * init bind the views and a shared dialog, reads the application object, and only in modify mode
 * loads all three sections; that order is needed because the loads use the views, app and
 * dbHelper. trafficTodo, stayTodo and otherTodo each query their table through getAllDataFromDB,
 * install a new adapter and may make their section the only visible one. Listener classes reach
 * the private state through the static accessors, which take the fragment as argument.
 */
package com.obdevo.chailv.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.obdevo.chailv.R;
import com.briritra.db.DBOpenHelper;
import com.briritra.db.InnerListView;
import com.briritra.util.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DialogButtonClickListener;
import unnamed.OtherItemClickListener;
import unnamed.OtherListScrollListener;
import unnamed.OtherTitleClickListener;
import unnamed.OtherToggleClickListener;
import unnamed.StayItemClickListener;
import unnamed.StayListScrollListener;
import unnamed.StayTitleClickListener;
import unnamed.StayToggleClickListener;
import unnamed.TrafficItemClickListener;
import unnamed.TrafficListScrollListener;
import unnamed.TrafficTitleClickListener;
import unnamed.TrafficToggleClickListener;

public class ContentFragment extends Fragment {

	/**
	 * Rows of the three expense tables for the report being shown, one map per row; each load
	 * replaces the whole list rather than updating it in place.
	 */
	private List<Map<String, String>> trafficData;
	private List<Map<String, String>> stayData;
	private List<Map<String, String>> otherData;

	private InnerListView trafficList, stayList, otherList;
	private ImageView trafficToggle, stayToggle, otherToggle;
	private ScrollView scrollView;
	private RelativeLayout trafficSection, staySection, otherSection;
	private TextView trafficTitle, stayTitle, otherTitle;
	// 数据库操作类
	private DBOpenHelper dbHelper;
	private MyApp app;
	
	/**
	 * These static accessors and setters give the listener classes, which get this fragment in
	 * their constructors, access to private fields; the view getters return null before
	 * onCreateView has run.
	 */
	public static InnerListView getTrafficListView(ContentFragment contentFragment) {
		return contentFragment.trafficList;
	}
	public static RelativeLayout getTrafficSection(ContentFragment contentFragment) {
		return contentFragment.trafficSection;
	}
	public static InnerListView getStayListView(ContentFragment contentFragment) {
		return contentFragment.stayList;
	}
	public static RelativeLayout getStaySection(ContentFragment contentFragment) {
		return contentFragment.staySection;
	}
	public static InnerListView getOtherListView(ContentFragment contentFragment) {
		return contentFragment.otherList;
	}
	public static RelativeLayout getOtherSection(ContentFragment contentFragment) {
		return contentFragment.otherSection;
	}
	public static Dialog getDialog(ContentFragment contentFragment) {
		return contentFragment.dialog;
	}
	public static Button getSecondaryButton(ContentFragment contentFragment) {
		return contentFragment.secondaryButton;
	}
	public static Button getPrimaryButton(ContentFragment contentFragment) {
		return contentFragment.primaryButton;
	}
	public static MyApp getApp(ContentFragment contentFragment) {
		return contentFragment.app;
	}
	/**
	 * Setting a list does not rebind the adapter, which keeps showing the list it was built with
	 * until the next load.
	 */
	public static void setTrafficData(ContentFragment contentFragment, List trafficData) {
		contentFragment.trafficData = trafficData;
	}
	public static void setStayData(ContentFragment contentFragment, List stayData) {
		contentFragment.stayData = stayData;
	}
	public static void setOtherData(ContentFragment contentFragment, List otherData) {
		contentFragment.otherData = otherData;
	}
	public static List getTrafficData(ContentFragment contentFragment) {
		return contentFragment.trafficData;
	}
	public static List getStayData(ContentFragment contentFragment) {
		return contentFragment.stayData;
	}
	public static List getOtherData(ContentFragment contentFragment) {
		return contentFragment.otherData;
	}
	public static Toast getToast(ContentFragment contentFragment) {
		return contentFragment.toast;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; this returned view is the root that init searches for every
		// widget.
		View view = inflater.inflate(2130903068, null);
		dbHelper = new DBOpenHelper(getActivity());

		trafficData = new ArrayList<Map<String, String>>();
		stayData = new ArrayList<Map<String, String>>();
		otherData = new ArrayList<Map<String, String>>();

		init(view);// 对各个控件的初始化
		// Read after init and before the loads, because every load takes the meeting or report id
		// from it.
		app = (MyApp) getActivity().getApplication();
		// 判断修改按钮是否同下
		if (app.isModify()) {
			// Each load may show its own section and hide the rest, so later calls take precedence
			// when their lists have rows.
			otherTodo();
			stayTodo();
			trafficTodo();
		}
		// Each time the view is built, the content of frameLayout is replaced by a new
		// AddMeetingFragment tagged addMeeting.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();  
		transaction.replace(R.id.frameLayout, new AddMeetingFragment(), "addMeeting");
		transaction.commit();
		// 交通费用行程单的事件
		trafficList.setParentScrollView(scrollView);
		// Each list gets the outer ScrollView, a scroll listener and a cap of 200 passed to
		// setMaxHeight, and its toggle icon gets a click listener holding this fragment.
		trafficList.setOnScrollListener(new TrafficListScrollListener(this));
		trafficList.setMaxHeight(200);
		trafficToggle.setOnClickListener(new TrafficToggleClickListener(this));

		// 住宿费用行程单的事件
		stayList.setParentScrollView(scrollView);
		stayList.setOnScrollListener(new StayListScrollListener(this));
		stayList.setMaxHeight(200);
		stayToggle.setOnClickListener(new StayToggleClickListener(this));

		// 其他费用行程单的事件
		otherList.setParentScrollView(scrollView);
		otherList.setOnScrollListener(new OtherListScrollListener(this));
		otherList.setMaxHeight(200);
		otherToggle.setOnClickListener(new OtherToggleClickListener(this));
		return view;
	}
	/**
	 * Assigned in init and handed to the listener classes through getDialog, getPrimaryButton and
	 * getSecondaryButton.
	 */
	private Dialog dialog;
	private Button primaryButton, secondaryButton;

	/**
	 * Created once in init with empty text, so callers can set text on the same instance and show
	 * it again.
	 */
	private Toast toast;
	
	

	/**
	 * Public reloads for one section; they work only after onCreateView, since they use the views
	 * and app.
	 */
	public void refreshTraffic() {
		trafficTodo();
	}

	public void refreshStay() {
		stayTodo();
	}

	public void refreshOther() {
		otherTodo();
	}

	public void trafficTodo() {
		// Example: id 7 becomes "7" and loads traffic rows whose report_id is 7; an id of -1 skips
		// this load and leaves trafficData as it was.
		String meetingId = new StringBuilder(String.valueOf(app.getId())).toString();
		if (!"-1".equals(meetingId)) {
			trafficData = getAllDataFromDB(meetingId,
					"traffic_info");
			trafficList
					.setAdapter(new ContentFragment$TrafficListViewAdapter(this, getActivity(), trafficData));
		}
		// 判断是否是修改ListView内容时调用本方法
		if (app.isModify()) {
			// In modify mode the rows for app.getReport_id() replace the ones just loaded, and
			// only in this mode do item clicks get a listener.
			trafficData = getAllDataFromDB(app.getReport_id(),
					"traffic_info");
			trafficList
					.setAdapter(new ContentFragment$TrafficListViewAdapter(this, getActivity(), trafficData));
			trafficList.setOnItemClickListener(new TrafficItemClickListener(this));

		}
		// Only when the list is hidden and has rows does traffic become the sole visible section;
		// a visible or empty list leaves every section as it is.
		if (trafficList.getVisibility() == View.GONE
				&& trafficData.size() > 0) {
			stayList.setVisibility(View.GONE);
			staySection.setVisibility(View.GONE);
			otherList.setVisibility(View.GONE);
			otherSection.setVisibility(View.GONE);
			trafficList.setVisibility(View.VISIBLE);
			trafficSection.setVisibility(View.VISIBLE);
		}
	}

	public void stayTodo() {
		// Unlike trafficTodo, this loads even when the id is -1, querying for report_id "-1".
		stayData = getAllDataFromDB(
				new StringBuilder(String.valueOf(app.getId()))
						.toString(), "stay_info");
		stayList.setAdapter(new ContentFragment$StayListViewAdapter(this, getActivity(), stayData));
		if (app.isModify()) {
			stayData = getAllDataFromDB(app.getReport_id(),
					"stay_info");
			stayList.setAdapter(new ContentFragment$StayListViewAdapter(this, getActivity(), stayData));
			stayList.setOnItemClickListener(new StayItemClickListener(this));
		}
		// Same rule as in trafficTodo: a hidden list with rows makes stay the only visible
		// section.
		if (stayList.getVisibility() == View.GONE && stayData.size() > 0) {
			stayList.setVisibility(View.VISIBLE);
			staySection.setVisibility(View.VISIBLE);
			otherList.setVisibility(View.GONE);
			otherSection.setVisibility(View.GONE);
			trafficList.setVisibility(View.GONE);
			trafficSection.setVisibility(View.GONE);
		}
	}

	public void otherTodo() {
		otherData = getAllDataFromDB(
				new StringBuilder(String.valueOf(app.getId()))
						.toString(), "other_info");
		otherList
				.setAdapter(new ContentFragment$ElseListViewAdapter(this, getActivity(), otherData));
		// As in the other loads, modify mode reloads by report id and adds the item click
		// listener.
		if (app.isModify()) {
			otherData = getAllDataFromDB(app.getReport_id(),
					"other_info");
			otherList.setAdapter(new ContentFragment$ElseListViewAdapter(this, getActivity(),
					otherData));
			otherList.setOnItemClickListener(new OtherItemClickListener(this));
		}
		if (otherList.getVisibility() == View.GONE && otherData.size() > 0) {
			otherList.setVisibility(View.VISIBLE);
			otherSection.setVisibility(View.VISIBLE);
			stayList.setVisibility(View.GONE);
			staySection.setVisibility(View.GONE);
			trafficList.setVisibility(View.GONE);
			trafficSection.setVisibility(View.GONE);
		}
	}

	public void init(View view) {
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// The dialog gets its own style, layout and window animation; primaryButton and
		// secondaryButton come from the dialog's layout, not from the fragment view.
		dialog = new Dialog(getActivity(), 2131427423);
		dialog.setContentView(2130903078);
		dialog.getWindow().setWindowAnimations(2131427418);

		primaryButton = (Button) dialog
				.findViewById(R.id.button_dialog_primary);
		secondaryButton = (Button) dialog
				.findViewById(R.id.button_dialog_secondary);

		// Only this dialog button gets a listener here; the other two are only stored in fields.
		final Button tav = (Button) dialog.findViewById(R.id.button_dialog_tav);
		tav.setOnClickListener(new DialogButtonClickListener(this));
		scrollView = (ScrollView) view.findViewById(R.id.detail_scrollView);

		trafficToggle = (ImageView) view
				.findViewById(R.id.detail_trafficgoreim);
		trafficList = (InnerListView) view
				.findViewById(R.id.detail_traffic_inListView);
		// A cache colour hint of 0 is transparent, which keeps a solid colour from being drawn
		// behind the rows while the list scrolls.
		trafficList.setCacheColorHint(0);
		trafficSection = (RelativeLayout) view
				.findViewById(R.id.detail_trafficSection);
		trafficTitle = (TextView) view.findViewById(R.id.trafficSection_title);

		stayToggle = (ImageView) view.findViewById(R.id.detail_staygoreim);
		stayList = (InnerListView) view
				.findViewById(R.id.detail_stay_inListView);
		stayList.setCacheColorHint(0);
		staySection = (RelativeLayout) view.findViewById(R.id.detail_staySection);
		stayTitle = (TextView) view.findViewById(R.id.staySection_title);

		otherToggle = (ImageView) view.findViewById(R.id.detail_foodgoreim);
		otherList = (InnerListView) view
				.findViewById(R.id.detail_food_inListView);
		otherList.setCacheColorHint(0);
		otherSection = (RelativeLayout) view
				.findViewById(R.id.detail_otherSection);
		otherTitle = (TextView) view.findViewById(R.id.otherSection_title);

		// 控制 折叠或展开 按钮
		trafficTitle.setOnClickListener(new TrafficTitleClickListener(this));
		stayTitle.setOnClickListener(new StayTitleClickListener(this));
		otherTitle.setOnClickListener(new OtherTitleClickListener(this));

	}

	// 查询当前选中会议在指定表中的所有费用
	public List<Map<String, String>> getAllDataFromDB(String report_id,
			String table) {
		// Example: table stay_info with report_id "3" gives one map per stay_info row whose
		// report_id is 3, keyed by every column name; no match gives an empty list.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(table, null, "report_id=?",
				new String[] { report_id }, null, null, null);

		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				String columnsName = cursor.getColumnName(i);
				// getString gives numeric columns in their text form, so every value in the map is
				// a String.
				String columnsValue = cursor.getString(cursor
						.getColumnIndex(columnsName));
				if (columnsValue == null) {
					columnsValue = "";
				}
				map.put(columnsName, columnsValue);

			}
			data.add(map);
		}
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	// 取出交通费总额
	public String getAllTrafficMoney(List<Map<String, String>> data,
			String meetingId) {
		// The data argument is overwritten at once, so the caller's list is neither read nor
		// filled; rows come from Detail_Acitvity.getAllDataFromDB2 for this meeting id.
		data = new ArrayList<Map<String, String>>();
		data = Detail_Acitvity.getAllDataFromDB2("traffic_info",
				"report_id=?", meetingId, getActivity());
		// Example: amounts "12.5", "" and "30" add up to 42.5 and return "42.5"; no rows return
		// "0.0".
		float TrafficMoney = 0;
		for (int i = 0; i < data.size(); i++) {
			// 空字符串按0计算
			TrafficMoney += parseMoney(data.get(i).get(
					"traffic_money"));
		}
		return new StringBuilder(String.valueOf(TrafficMoney)).toString();
	}

	// 取住宿费总额
	public String getAllStayMoney(List<Map<String, String>> data,
			String meetingId) {
		// Same pattern as the traffic total: the argument is ignored and the stay_info amounts are
		// summed as floats.
		data = new ArrayList<Map<String, String>>();
		data = Detail_Acitvity.getAllDataFromDB2("stay_info",
				"report_id=?", meetingId, getActivity());
		float StayMoney = 0;
		for (int i = 0; i < data.size(); i++) {
			// As with the traffic total, "" counts as 0.
			StayMoney += parseMoney(data.get(i).get("stay_money"));
		}
		return new StringBuilder(String.valueOf(StayMoney)).toString();
	}

	// 取出其他费用总额
	public String getAllOtherMoney(List<Map<String, String>> data,
			String meetingId) {
		// Same for other_info; the result is the float's String.valueOf text, such as "0.0" when
		// there are no rows.
		data = new ArrayList<Map<String, String>>();
		data = Detail_Acitvity.getAllDataFromDB2("other_info",
				"report_id=?", meetingId, getActivity());
		float OtherMoney = 0;
		for (int i = 0; i < data.size(); i++) {
			// As with the traffic total, "" counts as 0.
			OtherMoney += parseMoney(data.get(i).get(
					"other_money"));
		}
		return new StringBuilder(String.valueOf(OtherMoney)).toString();
	}

	// 空字符串按0计算
	private static float parseMoney(String value) {
		// Only "" counts as zero; any other text goes to Float.valueOf, which trims surrounding
		// spaces and throws NumberFormatException on anything that is not a number, ending the
		// whole total.
		return "".equals(value) ? 0 : Float.valueOf(value);
	}
}
