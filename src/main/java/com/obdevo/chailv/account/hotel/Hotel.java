/*
 * Activity that records one hotel expense: amount, hotel name, city, stay dates, invoice count,
 * payment type, remark and photos. On save it inserts an Account row into the local SQLite
 * database, then stores the image rows under the same id and passes the account to
 * syncAccountSave. The form can be prefilled from intent extras holding an SMS-parsed Account, a
 * HotelOrder or invoice JSON. Sub-screens are started with startActivityForResult, and their
 * values come back through onActivityResult under request codes 4, 7, 14 and 16.
 */
package com.obdevo.chailv.account.hotel;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.common.PayAccountList;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.Pay;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.main.order.entity.HotelOrder;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.ErrorTextWatcher;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加酒店记录
 */
public class Hotel extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for a HotelOrder; setDataByOrder reads it to prefill and partly lock the
	 * form.
	 */
	public static final String HOTEL_IMPORT = "hotel_import";

	private TextView tv_money, tv_name, tv_city, tv_start_time, tv_ticket;
	private EditText et_remark;
	private ImageView iv_pic;
	private LinearLayout ll_money, ll_name, ll_time;
	private DBManager manager;
	private RadioGroup rg_pay_type;
	private RadioButton rb_company_pay, rb_personal_pay;
	private Animation animShake;
	private User user;
	/**
	 * Set either from the PayAccountList result (request 16) or from a HotelOrder, and copied into
	 * the Account only when company payment is checked and corpAccountsNum is not empty.
	 */
	private String corpAccountsNum, corpAccountsName;
	private String companyId;
	private TextView tv_title;
	/**
	 * Photos returned by InvoicesAdd; the whole list is replaced on each request-7 result and
	 * saved only after the account insert succeeds.
	 */
	private ArrayList<ImageAccount> listImage;
	/**
	 * Order id, set only when the form is built from a HotelOrder.
	 */
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_account_layout);
		PushAgent.getInstance(this).onAppStart();
		// initView runs first because its setDefaults fills the amount, ticket and date fields,
		// which initData then overwrites with any SMS, order or invoice data.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_save.setOnClickListener(this);
		iv_close.setOnClickListener(this);

		// Falls back to -1 when the extra is absent; the value is handed with the title view to
		// AccountsUtils.setAccountTitle.
		int tag = getIntent().getIntExtra("sms_tag", -1);
		AccountsUtils.setAccountTitle(tag, tv_title);

		ll_money = (LinearLayout) findViewById(R.id.ll_hotel_money);
		tv_money = (TextView) findViewById(R.id.tv_hotel_money_number);
		ll_money.setOnClickListener(this);
		tv_money.addTextChangedListener(new ErrorTextWatcher(tv_money));
		ll_name = (LinearLayout) findViewById(R.id.ll_hotel_name);
		tv_name = (TextView) findViewById(R.id.tv_hotel_name);
		ll_name.setOnClickListener(this);
		tv_name.addTextChangedListener(new ErrorTextWatcher(tv_name));
		LinearLayout ll_city = (LinearLayout) findViewById(R.id.ll_hotel_city);
		tv_city = (TextView) findViewById(R.id.tv_hotel_city);
		ll_city.setOnClickListener(this);
		et_remark = (EditText) findViewById(R.id.et_hotel_remark);
		iv_pic = (ImageView) findViewById(R.id.iv_take_pic);
		iv_pic.setOnClickListener(this);
		rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
		rb_company_pay = (RadioButton) findViewById(R.id.rb_pay_company);
		// Each tap on the company option opens PayAccountList, even when it is already checked;
		// the chosen account comes back under request 16 and its number is shown on the button.
		rb_company_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Hotel.this, PayAccountList.class);
				startActivityForResult(intent, 16);
			}
		});
		rb_personal_pay = (RadioButton) findViewById(R.id.rb_pay_personal);
		ll_time = (LinearLayout) findViewById(R.id.ll_hotel_start_time);
		tv_start_time = (TextView) findViewById(R.id.tv_hotel_start_time);
		ll_time.setOnClickListener(this);
		LinearLayout ll_tickets = (LinearLayout) findViewById(R.id.ll_hotel_tickets);
		tv_ticket = (TextView) findViewById(R.id.tv_hotel_tickets);
		ll_tickets.setOnClickListener(this);
		Button btn_save = (Button) findViewById(R.id.btn_hotel_save);
		btn_save.setOnClickListener(this);
		Button btn_again = (Button) findViewById(R.id.btn_hotel_save_again);
		btn_again.setOnClickListener(this);

		setDefaults();
	}

	@Override
	protected void initData() {
		user = spManager.getUserInfo();
		manager = new DBManager(this);
		// Created before the prefill steps and before any click can pass it to InvoicesAdd.
		listImage = new ArrayList<>();
		animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// 获取短信数据
		setDataBySMS();
		// 获取订单数据
		setDataByOrder();
		// 获取发票数据
		String invoice = getIntent().getStringExtra("common_data");
		// FPJE is read with optString, so a missing amount is skipped, but FPDM and FPHM use
		// getString, which throws if either is missing; the catch then leaves the remark unchanged
		// while any amount already set stays.
		if (!TextUtils.isEmpty(invoice)) {
			try {
				JSONObject object = new JSONObject(invoice);
				// 发票金额
				String money = object.optString("FPJE");
				if (!TextUtils.isEmpty(money)) {
					tv_money.setText(getString(R.string.allowance_money_symbol, money));
				}
				// 发票代码和号码
				String code = object.getString("FPDM");
				String number = object.getString("FPHM");
				et_remark.setText(getString(R.string.format_invoice, code, number));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clears focus from the remark box before handling any click.
		et_remark.clearFocus();
		switch (v.getId()) {
		case R.id.iv_take_pic:
			Intent intentPic = new Intent(this, InvoicesAdd.class);
			intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
			// The current image list is sent under the key "sms_tag", and the edited list returns
			// under request 7.
			intentPic.putExtra("sms_tag", listImage);
			startActivityForResult(intentPic, 7);
			break;
		// After a successful save, the visible fields, the photo list and the preview are reset so
		// another entry can be made without leaving the screen.
		case R.id.btn_hotel_save_again:
			if (getDataAndSave()) {
				ToastUtils.showToast(this, R.string.account_save_success_again, Gravity.CENTER);
				tv_money.setText(R.string.money_defult);
				tv_name.setText(R.string.hotel_name_default);
				tv_city.setText("");
				et_remark.setText("");
				tv_start_time.setText(getString(R.string.allowance_time_gap,
						DateTimeUtils.returnFormatTime(System.currentTimeMillis()),
						DateTimeUtils.returnFormatTime(System.currentTimeMillis())));
				tv_ticket.setText(R.string.invoices_default);
				listImage.clear();
				iv_pic.setImageResource(R.drawable.account_take_ticket);
				rb_personal_pay.setChecked(true);
				rb_company_pay.setChecked(false);
			}
			break;
		case R.id.btn_hotel_save:
		case R.id.iv_save:
			if (getDataAndSave()) {
				ToastUtils.showToast(this, R.string.account_save_success);
				finish();
			}
			break;
		case R.id.ll_hotel_money:
			onPause();
			KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
			kePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_hotel_name:
			Intent intentName = new Intent(Hotel.this, Remark.class);
			intentName.putExtra("remark_to", tv_name.getText().toString().trim());
			intentName.putExtra("city_list_title", getResources().getString(R.string.account_hotel_name));
			startActivityForResult(intentName, 4);
			break;
		case R.id.ll_hotel_city:
			onPause();
			Intent intentCity = new Intent(Hotel.this, CityList.class);
			intentCity.putExtra("city_list_title", getResources().getString(R.string.account_city));
			startActivityForResult(intentCity, 14);
			break;
		case R.id.ll_hotel_start_time:
			onPause();
			CalendarPopWindow calendarPopWindow = new CalendarPopWindow(this, tv_start_time);
			calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;
		case R.id.ll_hotel_tickets:
			onPause();
			SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_ticket,
					Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
			invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_back:
			super.onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that were cancelled or carry no data are ignored for every request code.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 14:
				String city = data.getStringExtra("select_result");
				tv_city.setText(city);
				break;
			case 4:
				String hotelName = data.getStringExtra("remark_back");
				tv_name.setText(hotelName);
				break;
			case 16:
				Pay payAccount = (Pay) data.getSerializableExtra("pay_account");
				corpAccountsName = payAccount.getName();
				corpAccountsNum = payAccount.getAccount();
				companyId = payAccount.getCompanyId();
				rb_company_pay.setText(corpAccountsNum);
				break;
			case 7:
				// A "user/" path is loaded through the image proxy URL; any other path is read
				// from the Chailv folder on external storage, and only when that storage is
				// mounted. An empty or null list restores the placeholder image.
				listImage = (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
				if (listImage != null && listImage.size() > 0) {
					if (listImage.get(0).getImgUrl().contains("user/")) {
						bitmapUtils.display(iv_pic, "https://api.expense.example/imageAgent/appImage.do?img=" + listImage.get(0).getImgUrl());
					} else {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv"
									+ File.separator + listImage.get(0).getImgUrl();
							bitmapUtils.display(iv_pic, fileName);
						}
					}
				} else {
					iv_pic.setImageResource(R.drawable.account_take_ticket);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取数据并添加记录到本地数据库添加 user_id status true 添加成功
	 */
	private boolean getDataAndSave() {
		// Checks the amount, then the hotel name, then the dates; the first failure marks the
		// field, shows a toast and returns false before anything is written.
		boolean flag;
		Account account = new Account();
		// The generated id is stored on both the account row and the image rows, so the images can
		// be linked back to this account.
		String accountId = DBUtils.getInsertId(16);
		if (!TextUtils.isEmpty(accountId)) {
			account.setAccountsId(accountId);
		}
		if (user != null && !TextUtils.isEmpty(user.getUserId())) {
			account.setUserId(user.getUserId());
		}
		account.setAccountsType(16);
		String money = tv_money.getText().toString().trim();
		if (!TextUtils.isEmpty(money)) {
			// The amount text goes through CheckUtil.deleteIcon and is then parsed, so a value
			// equal to zero, such as 0.00, is rejected; a remainder that is not numeric makes
			// parseDouble throw, and nothing here catches it.
			if (0 == Double.parseDouble(CheckUtil.deleteIcon(money))) {
				tv_money.setError("");
				ll_money.startAnimation(animShake);
				ToastUtils.showToast(this, R.string.money_error2);
				return false;
			} else {
				account.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(money)));
			}
		} else {
			tv_money.setError("");
			ll_money.startAnimation(animShake);
			ToastUtils.showToast(this, R.string.money_error);
			return false;
		}
		String hotelName = tv_name.getText().toString().trim();
		if (!TextUtils.isEmpty(hotelName)) {
			account.setAccountsDescription(hotelName);
		} else {
			tv_name.setError("");
			ll_name.startAnimation(animShake);
			ToastUtils.showToast(this, R.string.hotel_name_error);
			return false;
		}
		String city = tv_city.getText().toString().trim();
		account.setCity(city);
		account.setAccountsRemarks(et_remark.getText().toString().trim());
		// If neither option is checked, the corporate flag keeps whatever default Account gives
		// it.
		switch (rg_pay_type.getCheckedRadioButtonId()) {
		case R.id.rb_pay_personal:
			account.setCorpAccounts(false);
			break;
		case R.id.rb_pay_company:
			account.setCorpAccounts(true);
			break;
		default:
			break;
		}
		// Company payment without a chosen account number still saves the flag, but with no
		// company name, number or id.
		if (account.isCorpAccounts()) {
			if (!TextUtils.isEmpty(corpAccountsNum)) {
				account.setCorpAccountsName(corpAccountsName);
				account.setCorpAccountsNum(corpAccountsNum);
				account.setCompanyId(companyId);
			}
		}
		String time = tv_start_time.getText().toString().trim();
		// The text is split at "---": "A---B" gives start "A" and end "B", since index + 3 skips
		// the three dashes. Without "---" no dates are set and no date check runs.
		int index = time.indexOf("---");
		if (index != -1) {
			String startTime = time.substring(0, index);
			if (TextUtils.isEmpty(startTime)) {
				tv_start_time.setError("");
				ToastUtils.showToast(this, R.string.start_hotel_error);
				return false;
			}
			account.setAccountsStartData(DateTimeUtils.getAccountDate(startTime) + "");
			String endTime = time.substring(index + 3);
			if (TextUtils.isEmpty(endTime)) {
				ToastUtils.showToast(this, R.string.end_hotel_error);
				return false;
			}
			account.setAccountsEndData(DateTimeUtils.getAccountDate(endTime) + "");
			// The end date also becomes the account's main date.
			account.setAccountsDate(DateTimeUtils.getAccountDate(endTime));
			// 判断开始时间和结束时间
			if ((DateTimeUtils.getAccountDate(endTime) - DateTimeUtils.getAccountDate(startTime)) < 0) {
				ToastUtils.showToast(this, R.string.hotel_time_error);
				return false;
			}
		}
		String ticket = tv_ticket.getText().toString().trim();
		// The count is the text before "张", so "3张" gives 3. Without "张" the count stays unset,
		// and a prefix that is not numeric makes parseInt throw.
		int indexTicket = ticket.indexOf("张");
		if (indexTicket != -1) {
			String result = ticket.substring(0, indexTicket);
			account.setAccountsImageNum(Integer.parseInt(result));
		}
		account.setAccountsCreateDate(System.currentTimeMillis());
		if (!TextUtils.isEmpty(oid)) {
			account.setOid(oid);
		}
		// The images are saved and the sync message is sent only when the insert reports success.
		flag = manager.insertSQLite(account);

		if (flag) {
			SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
			//保存照片信息
			AccountsUtils.saveImgAccount(listImage, database, gson, accountId);
			//发送消息
			syncAccountSave.saveAccountsData(account, 1);
		}
		return flag;
	}

	/**
	 * 设置默认金额
	 */
	private void setDefaults() {
		// The money_tag extra, when present, prefills the amount; otherwise the default amount
		// text is shown.
		if (TextUtils.isEmpty(getIntent().getStringExtra("money_tag"))) {
			tv_money.setText(R.string.money_defult);
		} else {
			tv_money.setText(getString(R.string.allowance_money_symbol, getIntent().getStringExtra("money_tag")));
		}
		tv_ticket.setText(R.string.invoices_default);
		// Both ends of the date range default to the current time.
		tv_start_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(System.currentTimeMillis()),
				DateTimeUtils.returnFormatTime(System.currentTimeMillis())));
	}

	/**
	 * 从短信中获取数据
	 */
	private void setDataBySMS() {
		// The dates are copied only when both the start and the end are present, and they are
		// parsed as long numbers before formatting.
		Account accountsSMS = (Account) getIntent().getSerializableExtra("sms_import");
		if (accountsSMS != null) {
			tv_name.setText(accountsSMS.getAccountsDescription());
			et_remark.setText(accountsSMS.getAccountsRemarks());
			tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(accountsSMS.getAccountsSumMoney())));
			String startTime = accountsSMS.getAccountsStartData();
			String endTime = accountsSMS.getAccountsEndData();
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				tv_start_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(Long.parseLong(startTime)),
						DateTimeUtils.returnFormatTime(Long.parseLong(endTime))));
			}
		}
	}

	/**
	 * 从订单中获取信息
	 */
	private void setDataByOrder() {
		// An imported order locks the amount, the payment options and the dates, while the name,
		// city and remark stay editable.
		Serializable object = getIntent().getSerializableExtra(HOTEL_IMPORT);
		if (object != null) {
			ll_money.setClickable(false);
			rb_company_pay.setEnabled(false);
			rb_personal_pay.setEnabled(false);
			ll_time.setClickable(false);
			AccountsUtils.getStringFromAssets(this, "city.txt");
			if (object instanceof HotelOrder) {
				HotelOrder hotelOrder = (HotelOrder) object;
				oid = hotelOrder.getOid();
				companyId = hotelOrder.getCompanyId();
				tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(hotelOrder.getTotal())));
				tv_name.setText(hotelOrder.getHotelName());
				String city = hotelOrder.getHotelCity();
				if (!TextUtils.isEmpty(city)) {
					// The order's city value is looked up in the hotel_city.txt map on a
					// background task, and the result replaces the city text.
					new HotelTask(tv_city, city, getStringFromAssets("hotel_city.txt")).execute();
				}
				// The remark becomes the room type followed by the guest name in parentheses.
				et_remark.setText(String.format("%s(入住人：%s)", hotelOrder.getRoomType(), hotelOrder.getUserName()));
				if (!TextUtils.isEmpty(hotelOrder.getStartTime()) && !TextUtils.isEmpty(hotelOrder.getEndTime())) {
					long orderTimeStart = DateTimeUtils.getOrderDate(hotelOrder.getStartTime());
					long orderTimeEnd = DateTimeUtils.getOrderDate(hotelOrder.getEndTime());
					tv_start_time.setText(
							getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(orderTimeStart), DateTimeUtils.returnFormatTime(orderTimeEnd)));
				}
				// The company button shows the account name, falling back to the number and then
				// to the default label.
				if (hotelOrder.isCorpAccounts()) {
					rb_company_pay.setChecked(true);
					corpAccountsName = hotelOrder.getCorpAccountsName();
					corpAccountsNum = hotelOrder.getCorpAccountsNum();
					if (!TextUtils.isEmpty(corpAccountsName)) {
						rb_company_pay.setText(corpAccountsName);
					} else if (!TextUtils.isEmpty(corpAccountsNum)) {
						rb_company_pay.setText(corpAccountsNum);
					} else {
						rb_company_pay.setText(R.string.company_pay);
					}
				} else {
					rb_personal_pay.setChecked(true);
				}
			}
		}
	}

	/**
	 * 本地读取Assets文件下的内容
	 */
	public Map<String, String> getStringFromAssets(String file) {
		// Joins all lines of the asset file without separators and parses the result as a JSON
		// object of string keys to string values. Content of two characters or fewer, or any
		// exception, returns null.
		try {
			InputStream in = getAssets().open(file);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			String result = "";
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
			bufferedReader.close();
			if (result.length() > 2) {
				Map<String, String> set = new Gson().fromJson(result.trim(), new TypeToken<Map<String, String>>() {
				}.getType());
				return set;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the display text for a code in the map off the UI thread, then sets it on the
	 * TextView in onPostExecute. A null or empty map leaves the code unchanged, and a key missing
	 * from the map makes the lookup yield null.
	 */
	class HotelTask extends AsyncTask<Void, Void, Void> {
		private String start;
		private TextView tvStart;
		private Map<String, String> map;

		public HotelTask(TextView tvStart, String start, Map<String, String> map) {
			this.tvStart = tvStart;
			this.start = start;
			this.map = map;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (map != null && map.size() > 0) {
				start = map.get(start);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			tvStart.setText(start);
		}
	}
}
