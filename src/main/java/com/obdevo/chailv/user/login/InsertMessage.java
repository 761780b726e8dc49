/*
 * Processes a login response off the main thread. It stores the user profile, bookings and staff
 * list through SPManager, and writes accounts, images, reimbursements and applications to SQLite
 * in one transaction. doInBackground yields code 1, 2 or 3, and onPostExecute sends message 1001
 * to the caller's handler and then toasts that code. judgeUserInfo also starts RegisterSuccess or
 * Main and finishes the activity, while the remaining saves carry on. The save helpers rethrow any
 * failure as a RuntimeException, so the transaction block can turn it into code 3.
 */
package com.obdevo.chailv.user.login;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.main.center.TicketInfo;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.register.RegisterSuccess;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertMessage extends AsyncTask<JSONObject, Void, Integer> {

	private Activity context;
	private Handler mHandler;
	/**
	 * One Gson instance is reused for every parse here and handed to each DBManager insert.
	 */
	private Gson gson = new Gson();
	private SPManager spManager;

	public InsertMessage(Activity context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		spManager = new SPManager(context);
	}

	@Override
	protected Integer doInBackground(JSONObject... params) {
		// Stays 2 (credentials mismatch) unless rc is 0. A JSONException in the top-level parsing
		// also leaves it at 2. A record that fails to save returns 3.
		int result = 2;
		try {
			// has is checked before getInt, so a response with no rc leaves the result at 2
			// instead of throwing.
			if (params[0].has("rc") && params[0].getInt("rc") == 0) {
				JSONObject jsonQuery = params[0].getJSONObject("data");
				if (jsonQuery.has("userInfo")) {
					JSONObject userInfo = jsonQuery.getJSONObject("userInfo");
					// The profile is handled before any other data is saved; it may start the next
					// activity and finish the current one while this method keeps writing.
					if (userInfo != null)
						judgeUserInfo(userInfo.toString());
				}
				if (jsonQuery.has("books")) {
					JSONArray ticket = jsonQuery.getJSONArray("books");
					// saveTickInfoToLocal catches its own errors, so a bad booking stops the
					// remaining bookings but never changes the result code.
					if (ticket != null) saveTickInfoToLocal(ticket);
				}

				if (jsonQuery.has("staffs")) {
					JSONArray staffArr = jsonQuery.getJSONArray("staffs");
					// The TypeToken makes Gson build Staff objects instead of generic maps.
					ArrayList<Staff> staffs = gson.fromJson(staffArr.toString(), new TypeToken<ArrayList<Staff>>() {
					}.getType());
					spManager.setUserStaffs(staffs);
				}

				SQLiteDatabase db = DBOpenHelper.getInstance(context).getWritableDatabase();
				// Accounts, images, reimbursements and applications are saved together or not at
				// all: a failing record in any save helper rolls the whole transaction back.
				db.beginTransaction();
				try {
					if (jsonQuery.has("accounts")) {
						JSONArray accountsArr = jsonQuery.getJSONArray("accounts");
						if (accountsArr != null) saveToLocalAccount(accountsArr, db);
					}

					if (jsonQuery.has("images")) {
						JSONArray ImageArr = jsonQuery.getJSONArray("images");
						if (ImageArr != null) saveToLocalImg(ImageArr, db);
					}

					if (jsonQuery.has("reimburse")) {
						JSONArray expenseArr = jsonQuery.getJSONArray("reimburse");
						if (expenseArr != null) saveToLocalExpense(expenseArr, db);
					}

					if (jsonQuery.has("applyFor")) {
						JSONArray applyArr = jsonQuery.getJSONArray("applyFor");
						if (applyArr != null) saveToLocalApply(applyArr, db);
					}
					// This is reached only when every helper for a present key returned normally;
					// the transaction is then marked good and the code becomes 1.
					db.setTransactionSuccessful();
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
					result = 3;
				} finally {
					// endTransaction commits only when setTransactionSuccessful ran; otherwise
					// every insert from the four helpers is rolled back.
					db.endTransaction();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mHandler.sendEmptyMessage(1001);
		switch (result) {
			case 1:
				ToastUtils.showToast(context, R.string.login_success);
				break;
			case 2:
				ToastUtils.showToast(context, R.string.login_failure_username_password_not_match);
				break;
			case 3:
				ToastUtils.showToast(context, R.string.login_back_message_error);
				break;
		}
	}

	private void judgeUserInfo(String s) {
		User user = gson.fromJson(s, User.class);
		if (user != null) {
			// The account is tested both as an email and as a phone number, and a field is filled
			// only if it is empty, so values the server sent are kept.
			String useremail = user.getUserAccount();
			if (RegexUtils.regularEmail(useremail) && TextUtils.isEmpty(user.getUserEmail()))
				user.setUserEmail(user.getUserAccount());
			if (RegexUtils.regularPhone(useremail) && TextUtils.isEmpty(user.getUserPhoneNum()))
				user.setUserPhoneNum(user.getUserAccount());
			// Every user from a login starts in state 1; BoundFragment later raises 1 to 2 after a
			// successful binding.
			user.setUserState(1);
			String nickName = user.getUserName();
			// With an empty name, the user is passed to RegisterSuccess in the intent extras
			// without being saved here. Otherwise the user is saved first, and Main opens only if
			// that save succeeds.
			if (TextUtils.isEmpty(nickName)) {
				Intent intent = new Intent(context, RegisterSuccess.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				context.startActivity(intent);
				context.finish();
			} else {
				if (spManager.setUserInfo(user)) {
					Intent intent = new Intent(context, Main.class);
					context.startActivity(intent);
					context.finish();
				}
			}
		}
	}

	/**
	 * @param ticket
	 * @Description: 储存订票信息到本地
	 */
	private void saveTickInfoToLocal(JSONArray ticket) {
		try {
			for (int i = 0; i < ticket.length(); i++) {
				JSONObject bookInfo = ticket.getJSONObject(i);
				TicketInfo ticketInfo = gson.fromJson(bookInfo.toString(), TicketInfo.class);
				// Each booking is marked with state 1 before it is stored.
				ticketInfo.setTicketInfo_state(1);
				spManager.setTicketInfo(ticketInfo);
			}
		} catch (Exception e) {
			// An error ends the loop; bookings stored before it remain stored.
			e.printStackTrace();
		}
	}

	/**
	 * @param jsonArray
	 * @param db
	 * @Description: 保存账户信息到本地
	 */
	private void saveToLocalAccount(JSONArray jsonArray, SQLiteDatabase db) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject product = jsonArray.getJSONObject(i);
				List<RoadContent> roadContents = null;
				if (product.has("roadContent")) {
					// roadContent is removed before the Account parse, so Gson never maps it
					// directly. It is put back as JSON text of the parsed list, and a value
					// containing "(" is dropped, leaving the account without road content.
					String roadContentString = product.remove("roadContent").toString();
					if (!roadContentString.contains("(")) {
						roadContents = gson.fromJson(roadContentString, new TypeToken<List<RoadContent>>() {
						}.getType());
					}
				}
				Account account = gson.fromJson(product.toString(), Account.class);
				if (roadContents != null) account.setRoadContent(gson.toJson(roadContents));
				account.setAccountsState(1);
				DBManager.insertSQLite(db, account, gson);
			}
		} catch (Exception e) {
			// Rethrown so the transaction block in doInBackground sets code 3 and rolls back every
			// insert.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param jsonArray
	 * @param db
	 * @Description: 保存图片信息到本地
	 */
	private void saveToLocalImg(JSONArray jsonArray, SQLiteDatabase db) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject product = jsonArray.getJSONObject(i);
				ImageAccount imageAccount = gson.fromJson(product.toString(), ImageAccount.class);
				imageAccount.setImageState(1);
				DBManager.insertSQLite(db, imageAccount, gson);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param jsonArray
	 * @param db
	 * @Description: 保存报销信息到本地
	 */
	private void saveToLocalExpense(JSONArray jsonArray, SQLiteDatabase db) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject product = jsonArray.getJSONObject(i);
				Expense expense = gson.fromJson(product.toString(), Expense.class);
				expense.setExpenseState(1);
				DBManager.insertSQLite(db, expense, gson);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param jsonArray
	 * @param db
	 * @Description: 保存差旅计划信息到本地
	 */
	private void saveToLocalApply(JSONArray jsonArray, SQLiteDatabase db){
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject product = jsonArray.getJSONObject(i);
				List<OrderArr> orderArrList = null;
				List<ApplyProcess> applyProcessList;
				if (product.has("orderArr")) {
					String oderString = product.getString("orderArr");
					// An empty or "[]" orderArr leaves the list null; the key is removed in either
					// case before ApplyInfo is parsed.
					if (!TextUtils.isEmpty(oderString) && !"[]".equals(oderString)) {
						orderArrList = gson.fromJson(oderString, new TypeToken<List<OrderArr>>() {	}.getType());
					}
					product.remove("orderArr");
				}
				ApplyInfo backInfo = gson.fromJson(product.toString(), ApplyInfo.class);
				if (orderArrList != null) backInfo.setOrderArr(orderArrList);
				if (product.has("applyProcess")) {
					String applyString = product.getString("applyProcess");
					if (!TextUtils.isEmpty(applyString)) {
						applyProcessList = gson.fromJson(applyString, new TypeToken<List<ApplyProcess>>() {	}.getType());
						if (applyProcessList != null && applyProcessList.size() > 0) {
							// Only the first process entry is kept and used for the state.
							ApplyProcess applyProcess = applyProcessList.get(0);
							backInfo.setApplyProcess(applyProcess);
							int state = applyProcess.getState();
							// map the process state to the apply state
							switch (state) {
								case 0:
									backInfo.setApplyState(1);
									break;
								case 1:
									backInfo.setApplyState(2);
									break;
								case 2:
									backInfo.setApplyState(3);
									break;
								default:
									break;
							}
						}
					}
				}
				DBManager.insertSQLite(db, backInfo, gson);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
