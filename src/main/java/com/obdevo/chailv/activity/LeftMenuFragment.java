/*
 * Builds the app's side menu as a support-library fragment, hands each menu entry to a listener
 * object that receives this fragment, and backs invoice images up to a server. The sync flow reads
 * local invoice paths from the traffic_info, stay_info and other_info tables, shrinks each image
 * into a temporary JPEG, and posts it with the user's server id, passing the response to a
 * callback that also gets the total image count. Several early exits of that flow return the same
 * three controls (sync button, progress bar, status image) to their idle state. Static insert
 * helpers turn server maps into rows, storing an empty string wherever a value is missing or is
 * the literal text "null". Most instance members and the static helpers that take a fragment rely
 * on fields set in onCreateView, so it must run first.
 */
package com.obdevo.chailv.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.briritra.db.DBManager;
import com.briritra.db.DBOpenHelper;
import com.briritra.util.MyApp;
import com.briritra.util.UserPhoneInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackupImageCallback;
import unnamed.LogoutClickListener;
import unnamed.OtherItemClickListener;
import unnamed.ReportItemClickListener;
import unnamed.ReportTextClickListener;
import unnamed.StayItemClickListener;
import unnamed.SyncClickListener;
import unnamed.TitleClickListener;
import unnamed.TripItemClickListener;

public class LeftMenuFragment extends Fragment {
	private Button syncButton, logoutButton;
	private TextView tripItemView, stayItemView, reportItemView, otherItemView,
			titleText,reportTextView;
	private ImageView syncStatusImage;
	private ProgressBar syncProgressBar;
	private MyApp appInstance;
	private DBManager dbManager;
	/**
	 * A single Toast is created in onCreateView and reused by changing its text, so consecutive
	 * messages update one toast instead of creating new ones.
	 */
	private Toast toastMessage;
	
	/**
	 * Static, so the count is shared by every instance of this fragment and outlives any one of
	 * them; it starts at 0 and is changed here only through setPendingBackups.
	 */
	private static int pendingBackups;
	
	/**
	 * Stays null until initWxApi is called on this instance.
	 */
	private IWXAPI wxApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the root element are not resolved
		// against container.
		View view = inflater.inflate(R.layout.activity_left_menu_main, null);
		// Created with empty text; every later message sets its text and duration before show().
		toastMessage = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		appInstance = (MyApp) getActivity().getApplication();
		dbManager = new DBManager(getActivity());

		titleText = (TextView) view.findViewById(R.id.title_bar_title);
		// The stored username replaces the layout's title only when it is non-null and non-empty;
		// otherwise the title keeps the text the layout defines.
		if (appInstance.getTitle_username() != null && !appInstance.getTitle_username().equals("")) {
			titleText.setText(appInstance.getTitle_username());
		}
		
		syncProgressBar = (ProgressBar) view.findViewById(R.id.leftmenu_sync_progressBar);
		syncStatusImage = (ImageView)view.findViewById(R.id.sync_status_imageview);
		syncButton = (Button) view.findViewById(R.id.leftmenu_sync_btn);
		logoutButton = (Button) view.findViewById(R.id.leftmenu_logout_btn);

		reportTextView = (TextView)view.findViewById(R.id.report_text_view);
		tripItemView = (TextView) view.findViewById(R.id.trip_text_view);
		reportItemView = (TextView) view.findViewById(R.id.cost_statistics_text_view);
		stayItemView = (TextView) view.findViewById(R.id.stay_text_view);
		otherItemView = (TextView) view.findViewById(R.id.other_text_view);

		// Each listener is constructed with this fragment so it can act on the fragment's views
		// and state.
		tripItemView.setOnClickListener(new TripItemClickListener(this));
		
		stayItemView.setOnClickListener(new StayItemClickListener(this));
		
		titleText.setOnClickListener(new TitleClickListener(this));
		
		reportTextView.setOnClickListener(new ReportTextClickListener(this));
		
		syncButton.setOnClickListener(new SyncClickListener(this));
		
		reportItemView.setOnClickListener(new ReportItemClickListener(this));

		logoutButton.setOnClickListener(new LogoutClickListener(this));

		otherItemView.setOnClickListener(new OtherItemClickListener(this));

		return view;
	}

	/**
	 * Returns one string per row of the given table, taken from the single requested column in
	 * cursor order; SQL NULL becomes an empty string, and an empty table gives an empty array.
	 * Each call opens its own helper and database handle and closes them before returning.
	 */
	public String[] getAllDataFromDB(String table, String select_data) {

		SQLiteDatabase db = new DBOpenHelper(getActivity()).getWritableDatabase();
		Cursor cursor = db.query(table, new String[] { select_data }, null, null, null, null, null);

		// Sized from the row count up front, so the loop fills every slot exactly once.
		String[] selectArrays = new String[cursor.getCount()];

		int i = 0;
		while (cursor.moveToNext()) {
			String code = cursor.getString(cursor.getColumnIndex(select_data));
			if (code == null)
				code = "";
			selectArrays[i] = code;
			i++;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return selectArrays;
	}
	/**
	 * 备份图片到服务器
	 */
	public void backUpPic() {
		
		// One read per invoice table; rows without a local path come back as empty strings and are
		// skipped in both passes below.
		String[] trafficArrays = getAllDataFromDB("traffic_info", "traffic_invoice_local_path");
		String[] stayArrays = getAllDataFromDB("stay_info", "stay_invoice_local_path");
		String[] otherArrays = getAllDataFromDB("other_info", "other_invoice_local_path");
		
		// The first pass only counts, so the total is known before any upload starts. Example: two
		// traffic paths, no stay paths and one other path give a total of 3.
		int total = 0;
		for (int i = 0; i < trafficArrays.length; i++) {
			if (trafficArrays[i] != null && !trafficArrays[i].equals(""))
				total++;
		}
		for (int i = 0; i < stayArrays.length; i++) {
			if (stayArrays[i] != null && !stayArrays[i].equals(""))
				total++;
		}
		for (int i = 0; i < otherArrays.length; i++) {
			if (otherArrays[i] != null && !otherArrays[i].equals(""))
				total++;
		}
		
		// With nothing to upload the sync ends here: the button becomes clickable again, the
		// spinner is hidden and the status image is shown before returning.
		if (total > 0) {
			toastMessage.setText("数据同步完成,开始同步发票图片共" + total + "张");
			toastMessage.setDuration(Toast.LENGTH_SHORT);
			toastMessage.show();
		}
		else{
			syncButton.setClickable(true);
			syncProgressBar.setVisibility(View.GONE);
			syncStatusImage.setVisibility(View.VISIBLE);
			toastMessage.setText("同步完成");
			toastMessage.setDuration(Toast.LENGTH_SHORT);
			toastMessage.show();
			return;
		}
		
		// The second pass starts one upload per non-empty path, in the order traffic, stay, other;
		// each call gets the same total (3 in the example) to pass on to its callback. The loops
		// ignore the boolean result of uploadBackupImage, so a failing path does not stop the
		// later ones.
		for (int i = 0; i < trafficArrays.length; i++) {
			if (trafficArrays[i] != null && !trafficArrays[i].equals("")) {
				uploadBackupImage(trafficArrays[i],"traffic_info",total);
			}
		}
		for (int i = 0; i < stayArrays.length; i++) {
			if (stayArrays[i] != null && !stayArrays[i].equals("")) {
				uploadBackupImage(stayArrays[i], "stay_info",total);
			}
		}
		for (int i = 0; i < otherArrays.length; i++) {
			if (otherArrays[i] != null && !otherArrays[i].equals("")) {
				uploadBackupImage(otherArrays[i], "other_info", total);
			}
		}
	}
	
	//计算InsampleSize
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		// Divides each bound by its requested size, rounds both ratios and keeps the smaller one.
		// Example for 4000 wide by 3000 high against 1024 by 1200: 4000/1024 ≈ 3.91 rounds to 4,
		// and 3000/1200 = 2.5 rounds to 3, so the result is 3.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		// Images within both limits keep 1, meaning full resolution. If only one side is over, the
		// other ratio can round to 1 (1000/1200 rounds to 1), and because the smaller ratio wins,
		// the image is then not subsampled.
		if (height > reqHeight || width > reqWidth){
			final int halfHeight = Math.round((float)height / (float)reqHeight);
			final int halfWidth = Math.round((float)width / (float)reqWidth);
			inSampleSize = halfHeight<halfWidth?halfHeight:halfWidth;
		}
		return inSampleSize;
	}
	
	/**
	 * Decodes the image at a sample size chosen for a 1024 by 1200 target and writes it out again
	 * as a JPEG at quality 100 to a new temporary file named after the current time in
	 * milliseconds. Returns null when the image cannot be decoded, and also when an IOException is
	 * thrown before the temporary file is created.
	 */
	public static File getSmallBitmap (String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, which
		// calculateInSampleSize needs before the real decode.
		options.inJustDecodeBounds =  true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 1024, 1200);
		// Must be reset before the second decode, which otherwise would again return no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap decodeFile = BitmapFactory.decodeFile(filePath, options);
		File file = null;
		try {
			if (decodeFile != null) {
				// The file goes to the default temporary directory and is not removed by this
				// method.
				file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg");
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				} finally {
					// Closed in finally so the stream is released even if compress throws.
					fileOutputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	//上传
	private boolean uploadBackupImage(final String imgPath, final String table,final int total) {
		// Never set to true, so every path returns false; the result of the request itself is
		// delivered to BackupImageCallback.
		boolean boo = false;
		// Checks run in order: network, login (a non-empty server id), presence of the local file,
		// then whether the image can be decoded; the first failure shows a centred toast and stops
		// this image.
		if (UserPhoneInfo.isNetConnecting(getActivity())) {
			// Unlike the two file checks below, this branch and the no-network branch leave the
			// sync controls as they are.
			if (appInstance.getServer_id()==null||appInstance.getServer_id().equals("")) {
				toastMessage.setText("请登录后再备份");
				toastMessage.setDuration(Toast.LENGTH_SHORT);
				toastMessage.setGravity(Gravity.CENTER, 0, 0);
				toastMessage.show();
				return boo;
			}
			// A missing or undecodable file returns the sync controls to idle, while uploads
			// already started for earlier paths carry on.
			if (!new File(imgPath).exists()) {
				syncButton.setClickable(true);
				syncProgressBar.setVisibility(View.GONE);
				syncStatusImage.setVisibility(View.VISIBLE);
				toastMessage.setText("同步失败，本地图片缺失");
				toastMessage.setDuration(Toast.LENGTH_SHORT);
				toastMessage.setGravity(Gravity.CENTER, 0, 0);
				toastMessage.show();
				return boo ;
			}
			
			 File file = getSmallBitmap(imgPath);
			if (file == null) {
				syncButton.setClickable(true);
				syncProgressBar.setVisibility(View.GONE);
				syncStatusImage.setVisibility(View.VISIBLE);
				toastMessage.setText("同步失败，本地图片无法读取");
				toastMessage.setDuration(Toast.LENGTH_SHORT);
				toastMessage.setGravity(Gravity.CENTER, 0, 0);
				toastMessage.show();
				return boo;
			}
			RequestParams params = new RequestParams();
			// The scaled temporary file, not the original, is the request body; the query string
			// carries the server id, the source table name, the original local path as imagename,
			// and the byte length of the scaled file.
			params.setBodyEntity(new FileUploadEntity(file, "text/jpg"));
			params.addQueryStringParameter("uid", appInstance.getServer_id());
			params.addQueryStringParameter("type", table);
			params.addQueryStringParameter("imagename", imgPath);
			params.addQueryStringParameter("length", String.valueOf(file.length()));
			// The request is sent asynchronously through xUtils; the callback receives this
			// fragment and the total counted in backUpPic.
			new HttpUtils().send(HttpMethod.POST, "https://203.0.113.10/app/usermanager/backupimage.action", params,
					new BackupImageCallback(this, total));

		} else {
			toastMessage.setText("没有网络连接");
			toastMessage.setDuration(Toast.LENGTH_SHORT);
			toastMessage.setGravity(Gravity.CENTER, 0, 0);
			toastMessage.show();

		}
		return boo;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and the result code must be 1001. data is then read without a null
		// check, so the returning screen must supply an Intent. An empty or missing username puts
		// the login prompt back in the title.
		if (requestCode == 1001 && resultCode == 1001) {
			String username = data.getStringExtra("username");
			if (username != null && !username.equals("")) {
				titleText.setText(username);
			}
			else {
				titleText.setText("请点击登录");
			}
		}

	}

	/**
	 * Builds one report_info row from a server map and inserts it through the fragment's
	 * DBManager, returning what insertSQLite returns. Each optional field becomes an empty string
	 * when its key is absent or holds the literal text "null"; for example, {allowance: "null"}
	 * stores an empty allowance. Values are cast to String, so a value of any other type throws
	 * ClassCastException.
	 */
	public static long insertReportInfo(LeftMenuFragment ins,Map map){
		ContentValues values = new ContentValues();
		// Copied without that null handling, so an absent reimburse_state is stored as SQL NULL.
		values.put("reimburse_state", (String)map.get("reimburse_state"));
		// Rows created from server data start with edit_state 0.
		values.put("edit_state", 0);
		if (map.get("report_date") == null || ((String)map.get("report_date")).equals("null")) {
			values.put("report_date", "");
		}else{
			values.put("report_date", (String)map.get("report_date"));
		}
		
		if (map.get("allowance") == null || ((String)map.get("allowance")).equals("null")) {
			values.put("allowance", "");
		}else{
			values.put("allowance", (String)map.get("allowance"));
		}
		
		if (map.get("advance_payment") == null || ((String)map.get("advance_payment")).equals("null")) {
			values.put("advance_payment", "");
		}else{
			values.put("advance_payment", (String)map.get("advance_payment"));
		}
		
		if (map.get("report_aim") == null || ((String)map.get("report_aim")).equals("null")) {
			values.put("report_aim", "");
		}else{
			values.put("report_aim", (String)map.get("report_aim"));
		}
		
		if ( map.get("report_starttime") == null || ((String)map.get("report_starttime")).equals("null")) {
			values.put("report_starttime", "");
		}else{
			values.put("report_starttime", (String)map.get("report_starttime"));
		}
		
		if ( map.get("report_endtime") == null || ((String)map.get("report_endtime")).equals("null")) {
			values.put("report_endtime", "");
		}else{
			values.put("report_endtime",(String)map.get("report_endtime") );
		}
		
		if ( map.get("destination") == null || ((String)map.get("destination")).equals("null")) {
			values.put("destination", "");
		}else{
			values.put("destination",(String)map.get("destination"));
		}
		// Needs onCreateView to have run on ins, because dbManager is set there.
		return ins.dbManager.insertSQLite("report_info", null, values);
		
	}
	/**
	 * Maps other_info fields with the same rule. The report_id column comes from the map's own
	 * report_id entry; the report_id argument does not feed into the row.
	 */
	public static long insertOtherInfo(LeftMenuFragment ins,Map map,String report_id){
		ContentValues values = new ContentValues();
		if (map.get("other_pay_date") == null || ((String)map.get("other_pay_date")).equals("null")) {
			values.put("other_pay_date", "");
		}else {
			values.put("other_pay_date", (String)map.get("other_pay_date"));
		}
		if (map.get("other_pay_kind") == null || ((String)map.get("other_pay_kind")).equals("null")) {
			values.put("other_pay_kind", "");
		}else {
			values.put("other_pay_kind", (String)map.get("other_pay_kind"));
		}
		
		if ( map.get("other_explain") == null ||((String)map.get("other_explain")).equals("null")) {
			values.put("other_explain", "");
		}else {
			values.put("other_explain", (String)map.get("other_explain"));
		}
		
		if (map.get("other_money") == null || ((String)map.get("other_money")).equals("null")) {
			values.put("other_money", "");
		}else {
			values.put("other_money", (String)map.get("other_money"));
		}
		if (map.get("other_any_invoice") == null || ((String)map.get("other_any_invoice")).equals("null")) {
			values.put("other_any_invoice", "");
		}else {
			values.put("other_any_invoice", (String)map.get("other_any_invoice"));
		}
		if (map.get("report_id") == null || ((String)map.get("report_id")).equals("null")) {
			values.put("report_id", "");
		}else {
			values.put("report_id", (String)map.get("report_id"));
		}
		// Invoice paths are copied as given, so absent keys become SQL NULL rather than empty
		// strings; getAllDataFromDB later reads such NULLs back as empty, and backUpPic skips
		// them.
		values.put("other_invoice_local_path", (String)map.get("other_invoice_local_path"));
		values.put("other_invoice_server_path", (String)map.get("other_invoice_server_path"));
		
		return ins.dbManager.insertSQLite("other_info", null, values);
		
	}
	
	
	
	/**
	 * Maps traffic_info fields with the same missing-or-"null" rule, but takes a HashMap instead
	 * of a Map; report_id again comes from the map.
	 */
	public static long insertTrafficInfo(LeftMenuFragment ins,HashMap map,String report_id){
		ContentValues values = new ContentValues();
		if (map.get("traffic_date") == null|| ((String)map.get("traffic_date")).equals("null")) {
			values.put("traffic_date", "");
		}else{
			values.put("traffic_date", (String)map.get("traffic_date"));
		}
		if (map.get("traffic_time") == null|| ((String)map.get("traffic_time")).equals("null")) {
			values.put("traffic_time", "");
		}else {
			values.put("traffic_time", (String)map.get("traffic_time"));
		}
		if (map.get("traffic_start") == null|| ((String)map.get("traffic_start")).equals("null")) {
			values.put("traffic_start", "");
		}else {
			values.put("traffic_start", (String)map.get("traffic_start"));
		}
		if (map.get("traffic_destination") == null|| ((String)map.get("traffic_destination")).equals("null")) {
			values.put("traffic_destination", "");
		}else {
			values.put("traffic_destination", (String)map.get("traffic_destination"));
		}
		
		if (map.get("traffic_number") == null|| ((String)map.get("traffic_number")).equals("null")) {
			values.put("traffic_number", "");
		}else {
			values.put("traffic_number", (String)map.get("traffic_number"));
		}
		if (map.get("traffic_money") == null|| ((String)map.get("traffic_money")).equals("null")) {
			values.put("traffic_money", "");
		}else {
			values.put("traffic_money", (String)map.get("traffic_money"));
		}
		if (map.get("traffic_kind") == null|| ((String)map.get("traffic_kind")).equals("null")) {
			values.put("traffic_kind", "");
		}else {
			values.put("traffic_kind", (String)map.get("traffic_kind"));
		}
		if (map.get("traffic_company_pay") == null|| ((String)map.get("traffic_company_pay")).equals("null")) {
			values.put("traffic_company_pay", "");
		}else {
			values.put("traffic_company_pay", (String)map.get("traffic_company_pay"));
		}
		if (map.get("traffic_any_invoice") == null|| ((String)map.get("traffic_any_invoice")).equals("null")) {
			values.put("traffic_any_invoice", "");
		}else {
			values.put("traffic_any_invoice", (String)map.get("traffic_any_invoice"));
		}
		if (map.get("report_id") == null|| ((String)map.get("report_id")).equals("null")) {
			values.put("report_id", "");
		}else {
			values.put("report_id", (String)map.get("report_id"));
		}
		// The local path stored here is what backUpPic later reads from traffic_info and uploads.
		values.put("traffic_invoice_local_path", (String)map.get("traffic_invoice_local_path"));
		values.put("traffic_invoice_server_path", (String)map.get("traffic_invoice_server_path"));
		return ins.dbManager.insertSQLite("traffic_info", null, values);
		
	}
/**
 * Fills a stay_info row with the same rule: missing or literal "null" values are stored as empty
 * strings, and report_id is read from the map.
 */
public static long insertStayInfo(LeftMenuFragment ins,Map map,String report_id){
	
	ContentValues values = new ContentValues();
	if (map.get("stay_starttime") == null || ((String)map.get("stay_starttime")).equals("null")) {
		values.put("stay_starttime", "");
	}else {
		values.put("stay_starttime", (String)map.get("stay_starttime"));
	}
	if (map.get("stay_money") == null || ((String)map.get("stay_money")).equals("null")) {
		values.put("stay_money", "");
	}else {
		values.put("stay_money", (String)map.get("stay_money"));
	}
	if (map.get("stay_endtime") == null || ((String)map.get("stay_endtime")).equals("null")) {
		values.put("stay_endtime", "");
	}else {
		values.put("stay_endtime", (String)map.get("stay_endtime"));
	}
	if (map.get("stay_phonenumber") == null || ((String)map.get("stay_phonenumber")).equals("null")) {
		values.put("stay_phonenumber", "");
	}else {
		values.put("stay_phonenumber", (String)map.get("stay_phonenumber"));
	}
	if (map.get("stay_address") == null || ((String)map.get("stay_address")).equals("null")) {
		values.put("stay_address", "");
	}else {
		values.put("stay_address", (String)map.get("stay_address"));
	}
	if (map.get("stay_name") == null || ((String)map.get("stay_name")).equals("null")) {
		values.put("stay_name", "");
	}else {
		values.put("stay_name", (String)map.get("stay_name"));
	}
	if (map.get("stay_company_pay") == null|| ((String)map.get("stay_company_pay")).equals("null")) {
		values.put("stay_company_pay", "");
	}else {
		values.put("stay_company_pay", (String)map.get("stay_company_pay"));
	}
	if (map.get("stay_any_invoice") == null|| ((String)map.get("stay_any_invoice")).equals("null")) {
		values.put("stay_any_invoice", "");
	}else {
		values.put("stay_any_invoice", (String)map.get("stay_any_invoice"));
	}
	if (map.get("report_id") == null|| ((String)map.get("report_id")).equals("null")) {
		values.put("report_id", "");
	}else {
		values.put("report_id", (String)map.get("report_id"));
	}
	// stay_invoice_local_path is the column that backUpPic reads for its stay upload pass.
	values.put("stay_invoice_local_path", (String)map.get("stay_invoice_local_path"));
	values.put("stay_invoice_server_path", (String)map.get("stay_invoice_server_path"));
	return ins.dbManager.insertSQLite("stay_info", null, values);
	
}

	
	/**
	 * Returns a new list of the maps in localInfo whose report_id equals report_server_id, in
	 * their original order. A null list or one with no match gives an empty list, and entries
	 * without a report_id are skipped. Example: ids "7", null, "7" filtered by "7" keep the first
	 * and third entries. Every element must be a HashMap, or the cast throws.
	 */
	public static List filterByReportId(LeftMenuFragment ins,List localInfo,
			String report_server_id) {
		List result = new ArrayList<Map<String, String>>();
		
		if (localInfo != null) {
			for (int i = 0; i < localInfo.size(); i++) {
				String report_id = (String) ((HashMap) localInfo.get(i)).get("report_id");
				if (report_id != null) {
					if (report_id.equals(report_server_id)) {
						result.add((HashMap<String, String>)localInfo.get(i));
					}
				}
			}
			return result;
		} else
			return result;
	}
	

	// Static accessors used by the listener and callback classes
	public static TextView getTitleText(LeftMenuFragment ins) {
		return ins.titleText;
	}

	public static Button getSyncButton(LeftMenuFragment ins) {
		return ins.syncButton;
	}

	public static ProgressBar getSyncProgressBar(LeftMenuFragment ins) {
		return ins.syncProgressBar;
	}

	public static ImageView getSyncStatusImage(LeftMenuFragment ins) {
		return ins.syncStatusImage;
	}

	public static MyApp getAppInstance(LeftMenuFragment ins) {
		return ins.appInstance;
	}

	public static Toast getToastMessage(LeftMenuFragment ins) {
		return ins.toastMessage;
	}

	/**
	 * Returns 0 until setPendingBackups has been called.
	 */
	public static int getPendingBackups() {
		return pendingBackups;
	}

	public static void setPendingBackups(int pendingBackups) {
		LeftMenuFragment.pendingBackups = pendingBackups;
	}

	public static IWXAPI getWxApi(LeftMenuFragment ins) {
		return ins.wxApi;
	}

	/**
	 * Creates the WeChat API handle with signature checking turned on and registers the app id
	 * with it; getWxApi returns null until this has run.
	 */
	public static void initWxApi(LeftMenuFragment ins) {
		ins.wxApi = WXAPIFactory.createWXAPI(ins.getActivity(), "YOUR_WX_APP_ID", true);
		ins.wxApi.registerApp("YOUR_WX_APP_ID");
	}

	//获取spinner中的值
	public String[] getSpinnerDataFromDB() {

		// Collects each distinct report_date in report_info for a spinner, sorted in descending
		// order by comparing the stored values; SQL NULL dates become empty strings. Putting
		// DISTINCT into the column name makes the query SELECT DISTINCT report_date, and the
		// result column keeps the name report_date, which getColumnIndex relies on.
		SQLiteDatabase db = new DBOpenHelper(getActivity()).getWritableDatabase();
		Cursor cursor = db.query("report_info", new String[] { "DISTINCT report_date" }, null, null, null, null,
				"report_date desc");

		// Sized from the distinct-row count, so duplicate dates never take extra slots.
		String[] selectArrays = new String[cursor.getCount()];

		int i = 0;
		while (cursor.moveToNext()) {
			String code = cursor.getString(cursor.getColumnIndex("report_date"));
			if (code == null)
				code = "";
			selectArrays[i] = code;
			i++;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return selectArrays;
	}
}
