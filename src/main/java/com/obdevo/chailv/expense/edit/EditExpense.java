/*
 * Edits an existing reimbursement: it loads the reimbursement and its linked accounts from the
 * local database, lets the user add accounts or allowances and bind each account to a traveller,
 * then posts the result and rewrites the local rows. initData fills the form and starts network
 * lookups for the company, the linked application's travellers and their staff records, and those
 * callbacks feed the adapter that later supplies staff for allowance amounts. Saving first PUTs
 * every account that carries a staff id, and only then does getDataAndSave, prepareParameters and
 * sendConfirm post the reimbursement, whose reply saveToLocal writes back. The list
 * arrayListAccount, the adapter and selectedIndex are shared by clicks, activity results, a
 * broadcast receiver and the asynchronous callbacks.
 */
package com.obdevo.chailv.expense.edit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.AddAllowance;
import com.obdevo.chailv.account.allowance.Allowance;
import com.obdevo.chailv.account.allowance.ReimbursementPolicy;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.ChooseAllowanceTraveller;
import com.obdevo.chailv.expense.ExpenseDetails;
import com.obdevo.chailv.expense.adapter.ExpenseAccountListAdapter;
import com.obdevo.chailv.expense.create.AssociateAccount;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.view.SimpleSelectAllowanceWindow;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so every button wired in initView is handled by the single
 * onClick switch.
 */
public class EditExpense extends BaseActivity implements View.OnClickListener {
	private EditText et_project_name, et_project_num, et_expense_name;
	private Button btn_add_accounts;
	private TextView tv_sum, tvReason;
	private DBManager dBManager;
	private String reimburseId, companyName;
	private ListView lv_accounts;
	private Expense expense;
	/**
	 * arrayListAccount is the working list that is shown and saved. accountListExpense keeps the
	 * accounts that were linked when the screen opened, so saveToLocal can unlink them and
	 * AssociateAccount receives them separately.
	 */
	private ArrayList<Account> arrayListAccount, accountListExpense;
	/**
	 * Accounts whose PUT has succeeded in the current updateFirst round; when its size reaches the
	 * number sent, the save continues.
	 */
	private ArrayList<Account> process;
	private ExpenseAccountListAdapter adapter;
	/**
	 * The three request codes tell apart the screens started for a result; onActivityResult
	 * switches on them.
	 */
	private static final int REQUEST_CODE_ACCOUNT = 7, REQUEST_CODE_ALLOWANCE=8,REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER=9;
	private LinearLayout rl_action_type;
	private AllowanceUpdateReceiver receiver;
	private ArrayList<Traveller> travellers;
	/**
	 * List position of the account whose traveller is being chosen. It is set on an item click and
	 * read later by the traveller result and by network callbacks, so a second click before those
	 * finish retargets them.
	 */
	private int selectedIndex=0;
	/**
	 * Filled by both queryStaffs requests in whatever order they return; the adapter receives it
	 * only once its size matches the traveller count.
	 */
	private ArrayList<Staff> staffs=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_expense_layout);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
		iv_close.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText(R.string.add_accounts);

		ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_save.setOnClickListener(this);

		et_project_name = (EditText) findViewById(R.id.et_expense_project_name);
		// The three name fields are made unfocusable so they only display the stored
		// reimbursement.
		et_project_name.setFocusable(false);
		et_project_name.clearFocus();
		et_project_num = (EditText) findViewById(R.id.et_expense_project_num);
		et_project_num.setFocusable(false);
		et_project_num.clearFocus();
		et_expense_name = (EditText) findViewById(R.id.et_expense_name);
		et_expense_name.setFocusable(false);
		et_expense_name.clearFocus();
		btn_add_accounts = (Button) findViewById(R.id.btn_expense_add_accounts);
		btn_add_accounts.setOnClickListener(this);
		lv_accounts = (ListView) findViewById(R.id.lv_accounts);
		tv_sum = (TextView) findViewById(R.id.tv_toll_charge_sum_num);

		LinearLayout ll_progress = (LinearLayout) findViewById(R.id.ll_top_progress);
		ll_progress.setVisibility(View.GONE);

		LinearLayout ll_progress_text = (LinearLayout) findViewById(R.id.ll_top_progress_text);
		ll_progress_text.setVisibility(View.GONE);

		tvReason = (TextView) findViewById(R.id.tv_expense_reason);
		rl_action_type = (LinearLayout) findViewById(R.id.rl_actiontype);

		findViewById(R.id.btn_expense_add_allowance).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		receiver=new AllowanceUpdateReceiver();
		// The receiver is registered before the early finish below, so onDestroy can still
		// unregister it on that path.
		IntentFilter intentFilter = new IntentFilter("");
		intentFilter.addAction("com.obdevo.chailv.ACTION.update_allowance");
		registerReceiver(receiver, intentFilter);
		Intent intent = getIntent();
		if (intent != null) {
			reimburseId = intent.getStringExtra("sms_tag");
		}
		// Without a reimbursement id nothing can be loaded, so an error toast is shown, the screen
		// closes and return skips the rest of setup.
		if (TextUtils.isEmpty(reimburseId)) {
			ToastUtils.showToast(this, R.string.data_transport_error);
			finish();
			return;
		}
		dBManager = new DBManager(this);
		// Rows are read by cl_id with a_state other than "3". The loop still compares reimburseId,
		// and if several rows match, the last one fills the expense field and the form.
		List<Expense> list = dBManager.getAllDataFromDB("cl_id = ? and a_state != ?", new String[]{reimburseId, "3"}, null, Expense.class);
		for (Expense e : list) {
			if (reimburseId.equals(e.getReimburseId())) {
				expense = e;
				tv_sum.setText(getString(R.string.allowance_money_symbol, String.valueOf(e.getReimburseMoney())));
				btn_add_accounts.setText(R.string.edit_account);
				et_project_name.setText(e.getProjectName());
				et_project_num.setText(e.getReimburseReportName());
				et_expense_name.setText(e.getReimburseName());
				if (TextUtils.isEmpty(e.getActionType())) {
					rl_action_type.setVisibility(View.GONE);
				} else {
					tvReason.setText(e.getActionType());
				}
			}
		}
		arrayListAccount = new ArrayList<>();
		// Copied into a fresh list so later edits to arrayListAccount leave accountListExpense as
		// the original linked set.
		accountListExpense = AccountsUtils.getAccountFromExpense(this, reimburseId);
		arrayListAccount.addAll(accountListExpense);
		adapter = new ExpenseAccountListAdapter(arrayListAccount, this);
		lv_accounts.setAdapter(adapter);
		// Clicking an account's traveller remembers its position and opens the traveller chooser
		// with the application's travellers and the account's current selection; the answer
		// returns under REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER.
		adapter.setListener(new ExpenseAccountListAdapter.OnTravellerClickListener() {
			@Override
			public void onClick(int position) {
				selectedIndex=position;
				Intent intent1 = new Intent(EditExpense.this, ChooseAllowanceTraveller.class);
				intent1.putExtra("common_data", travellers);
				intent1.putExtra("common_entity", adapter.getSelected(position));
				startActivityForResult(intent1, REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER);
			}
		});
		ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
		// This company lookup only copies the company's reimburse type into expense.
		String httpURL = "https://api.travel-expense.example/company/infomation.do?companyId=" + expense.getCompanyId();
		getCompanyInformation(httpURL);

		// Travellers exist only when the reimbursement is tied to an application; a failed or
		// cancelled fetch of it closes the screen.
		if (!TextUtils.isEmpty(expense.getApplyId())) {
			httpUtils.configCookieStore(new PreferencesCookieStore(EditExpense.this));
			String applyURL = "https://api.travel-expense.example/rest/applyfor/" + expense.getApplyId();
			httpUtils.send(HttpRequest.HttpMethod.GET, applyURL, new BaseRequestCallBack<String>(mHandler, this, false) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mHandler.sendEmptyMessage(1001);
					JsonElement data = gson.fromJson(responseInfo.result, JsonObject.class).get("data");
					JsonObject asJsonObject = data.getAsJsonObject();
					String orderArrStr = "";
					// orderArr arrives as a string holding JSON rather than an array, so it is
					// removed before ApplyInfo is mapped and is then parsed separately into a list
					// of OrderArr.
					if(asJsonObject.has("orderArr")){
						orderArrStr=asJsonObject.remove("orderArr").getAsString();
					}
					ApplyInfo applyInfo = gson.fromJson(asJsonObject.toString(), ApplyInfo.class);
					if(!TextUtils.isEmpty(orderArrStr)) {
						List<OrderArr> orderArrList = gson.fromJson(orderArrStr, new TypeToken<List<OrderArr>>() {
						}.getType());
						applyInfo.setOrderArr(orderArrList);
					}
					// Travellers go to the adapter first, then queryStaffs resolves them to staff
					// records.
					travellers = applyInfo.getTravellers();
					adapter.setTravellers(travellers);
					queryStaffs();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					ToastUtils.showToast(EditExpense.this, "获取关联申请单数据失败");
					finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					ToastUtils.showToast(EditExpense.this, "获取关联申请单数据失败");
					finish();
				}
			});
		}
		// Runs only while companyName is still unknown; the name later becomes the default
		// accountsSMSC of a new allowance.
		if(TextUtils.isEmpty(companyName)){
			queryCompany();
		}
	}

	/**
	 * Fetches the company record and keeps only its name; a JSON error is printed and leaves
	 * companyName unchanged.
	 */
	private void queryCompany() {
		//查询公司名称
		httpUtils.configCookieStore(new PreferencesCookieStore(this));
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-expense.example/company/infomation.do?companyId=" + expense.getCompanyId(), new BaseRequestCallBack<String>(mHandler, this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mHandler.sendEmptyMessage(1001);
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						Company company = gson.fromJson(jsonObject.getJSONObject("data").toString(), Company.class);
						companyName = company.getCompanyName();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		);

	}
	/**
	 * Splits travellers by source: each source 1 entry adds its bind id to one batch query, and
	 * any source 0 entry triggers a single query for the own staff record. Travellers with other
	 * sources join neither, and both requests append to staffs.
	 */
	private void queryStaffs() {
		if(travellers!=null && travellers.size()>0){
			boolean hasSelf=false;
			ArrayList<String> ids=new ArrayList<>();
			for (Traveller traveller:travellers){
				if(traveller.getSource()==1){
					ids.add(traveller.getBindId());
				}else if(traveller.getSource()==0){
					hasSelf=true;
				}
			}
			if(ids.size()>0){
				httpUtils.configCookieStore(new PreferencesCookieStore(this));
				String reimburseRuleURL = "https://api.travel-expense.example/staff/query/multiple.do?companyId=%1$s&staffIds=%2$s";
				//String companyId, String staffIds
				httpUtils.send(HttpRequest.HttpMethod.GET, String.format(reimburseRuleURL,expense.getCompanyId(), CheckUtil.appendString(ids)), new BaseRequestCallBack<String>(mHandler,this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							ArrayList<Staff> tmps = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Staff>>(){}.getType());
							staffs.addAll(tmps);
							// Either callback may finish last, so each checks the count and
							// whichever completes it hands the list to the adapter. Example: with
							// three travellers, two of source 1 and one of source 0, the batch
							// adds 2 and the self query adds 1, and only the later of the two sees
							// 3 == 3.
							if(staffs.size()==travellers.size()){
								mHandler.sendEmptyMessage(1001);
								adapter.setStaffs(staffs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			if(hasSelf){
				httpUtils.configCookieStore(new PreferencesCookieStore(this));
				String reimburseRuleURL = "https://api.travel-expense.example/staff/querySelf.do?companyId=%1$s";
				httpUtils.send(HttpRequest.HttpMethod.GET, String.format(reimburseRuleURL,expense.getCompanyId()), new BaseRequestCallBack<String>(mHandler,this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Staff tmp = gson.fromJson(jsonObject.getJSONObject("data").toString(), Staff.class);
							staffs.add(tmp);
							if(staffs.size()==travellers.size()){
								mHandler.sendEmptyMessage(1001);
								adapter.setStaffs(staffs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if initData got as far as creating the receiver.
		if(receiver!=null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				super.onBackPressed();
				break;
			case R.id.iv_save:
				// Rebuilt from the adapter so that edits made inside it, such as traveller, staff
				// id and amounts, are what gets saved.
				arrayListAccount = new ArrayList<>();
				if(adapter.getData() != null) arrayListAccount.addAll(adapter.getData());
				// When any account is bound to a staff member, the accounts are PUT to the server
				// first; otherwise the reimbursement is saved directly.
				if(!hasRelatedTraveller()) {
					getDataAndSave();
				}else{
					updateFirst();
				}
				break;
			case R.id.btn_expense_add_allowance:
				Intent intentAllowacens = new Intent(this, AddAllowance.class);
				// A new allowance account starts from expense.newAccount with the reimbursement's
				// company id.
				Account account = expense.newAccount();
				account.setCompanyId(expense.getCompanyId());
				if(!TextUtils.isEmpty(companyName)){
					account.setAccountsSMSC(companyName);
				}
				// An existing account of the same company with a non-empty accountsSMSC overrides
				// the company name, and the first match wins.
				if(arrayListAccount != null) {
					for (Account interview : arrayListAccount)
						if (account.getCompanyId().equals(interview.getCompanyId()) && !TextUtils.isEmpty(interview.getAccountsSMSC())) {
							account.setAccountsSMSC(interview.getAccountsSMSC());
							break;
						}
				}
				intentAllowacens.putExtra("sms_tag", account);
				startActivityForResult(intentAllowacens, REQUEST_CODE_ALLOWANCE);
				break;
			case R.id.btn_expense_add_accounts:
				Intent intentAccountsAdd = new Intent(this, AssociateAccount.class);
				intentAccountsAdd.putExtra("train_data", expense);
				// AssociateAccount receives both the current working list and the originally
				// linked list.
				intentAccountsAdd.putExtra("sms_tag", arrayListAccount);
				intentAccountsAdd.putExtra("plan_data", accountListExpense);
				startActivityForResult(intentAccountsAdd, REQUEST_CODE_ACCOUNT);
				break;
			default:
				break;
		}
	}

	/**
	 * Picks the accounts that need a server update before the save: those with a staff id, plus,
	 * when the adapter reports self in travel, those without one, which take the default staff's
	 * id. One PUT is sent per account, and getDataAndSave runs only from the callback that brings
	 * process up to the number sent. With no qualifying accounts it saves at once; an empty
	 * adapter list only shows an error.
	 */
	private void updateFirst() {
		ArrayList<Account> accounts=new ArrayList<>();
		List<Account> data = adapter.getData();
		if(data!=null && data.size()>0){
			for(Account account:data){
				if(!TextUtils.isEmpty(account.getStaffId())){
					accounts.add(account);
				}else if(adapter.isSelfInTravel()){
					account.setStaffId(adapter.getDefaultStaff().getStaffId());
					accounts.add(account);
				}
			}
			if(accounts.size()>0){
				process=new ArrayList<>();
				for(final Account account:accounts){
					com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams("utf-8");
					params.setContentType("application/json; charset=utf-8");
					// The account is serialised to JSON and accountsId is removed from the body,
					// because the id travels in the request path.
					JsonObject object=gson.fromJson(gson.toJson(account),JsonObject.class);
					object.remove("accountsId");
					try {
						params.setBodyEntity(new StringEntity(object.toString(),"utf-8"));
					} catch (UnsupportedCharsetException e) {
						e.printStackTrace();
					}
					httpUtils.configCookieStore(new PreferencesCookieStore(this));
					httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.travel-expense.example/rest/account/" + account.getAccountsId(), params, new BaseRequestCallBack<String>(mHandler,this) {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							process.add(account);
							if(accounts.size()==process.size()){
								getDataAndSave();
							}
						}
					});
				}
			}else{
				getDataAndSave();
			}
		}else{
			ToastUtils.showToast(this,R.string.expense_save_error);
		}
	}

	/**
	 * True as soon as any account in arrayListAccount has a non-empty staff id; false for a null
	 * or empty list.
	 */
	private boolean hasRelatedTraveller() {
		if (arrayListAccount != null && arrayListAccount.size() >= 0) {
			for (Account account:arrayListAccount) {
				if(!TextUtils.isEmpty(account.getStaffId())){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless the called screen returned RESULT_OK with data.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_CODE_ACCOUNT:
					// The account picker returns the full replacement list, while the allowance
					// screen below returns accounts to append.
					arrayListAccount = (ArrayList<Account>) data.getSerializableExtra("sms_tag");
					adapter.refresh(arrayListAccount);
					ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
					tv_sum.setText(CheckUtil.returnMoneyNum(sum(arrayListAccount)));
					break;
				case REQUEST_CODE_ALLOWANCE:
					if (arrayListAccount == null) {
						arrayListAccount = new ArrayList<>();
					}
					ArrayList<Account> accounts = (ArrayList<Account>) data.getSerializableExtra("sms_tag");
					arrayListAccount.addAll(accounts);
					adapter.refresh(arrayListAccount);
					ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
					tv_sum.setText(CheckUtil.returnMoneyNum(sum(arrayListAccount)));
					break;
				case REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER:
					final Traveller traveller = (Traveller) data.getSerializableExtra("common_data");
					if(traveller!=null) {
						// The chosen traveller is stored on the adapter at selectedIndex before
						// the allowance is recalculated for it.
						adapter.setSelected(selectedIndex,traveller);
						updateStaffAllowance(traveller);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Resolves the traveller to a staff record. With a reimburse rule id, the rule is fetched and
	 * applied to the account at selectedIndex; without one, the account only takes the staff id
	 * and a toast follows. A traveller with no staff record gets only a toast.
	 */
	private void updateStaffAllowance(Traveller traveller) {
		Staff staff = getStaffByTraveller(traveller);
		if(staff!=null){
			if(!TextUtils.isEmpty(staff.getReimburseRuleId())){
				httpUtils.configCookieStore(new PreferencesCookieStore(this));
				String reimburseRuleURL = "https://api.travel-expense.example/rest/company/%1$s/staff/reimburseRule/%2$s";
				httpUtils.send(HttpRequest.HttpMethod.GET, String.format(reimburseRuleURL, expense.getCompanyId(), staff.getReimburseRuleId()), new BaseRequestCallBack<String>(mHandler, this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							ReimbursementPolicy policy = gson.fromJson(jsonObject.getJSONObject("data").toString(), ReimbursementPolicy.class);
							calculateAccount(adapter.getItem(selectedIndex),policy,staff);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				Account account = adapter.getItem(selectedIndex);
				account.setStaffId(staff.getStaffId());
				adapter.refresh(selectedIndex,account);
				ToastUtils.showToast(this, staff.getStaffUserName() + "未设置补贴标准");
			}
		}else{
			ToastUtils.showToast(this, traveller.getName() + "不是公司员工");
		}
	}

	/**
	 * Type 16 accounts only take the staff id. Type 18 accounts are priced from the policy's
	 * sub-rules: several let the user pick one in a centred window, exactly one is applied at
	 * once, and none shows a toast. Other types are left unchanged.
	 */
	private void calculateAccount(Account account, ReimbursementPolicy policy, Staff staff) {
		if(account.getAccountsType()==16){
			mHandler.sendEmptyMessage(1001);
			account.setStaffId(staff.getStaffId());
			adapter.refresh(selectedIndex, account);
		}else if(account.getAccountsType()==18){
			final List<Allowance> allowances = policy.getSubRules();
			if(allowances!=null && allowances.size()>0){
				if(allowances.size()>1){
					mHandler.sendEmptyMessage(1001);
					SimpleSelectAllowanceWindow.OnSelectListener listener=new SimpleSelectAllowanceWindow.OnSelectListener() {
						@Override
						public void onSelected(int pos, Allowance allowance) {
							dealAllowance(account, allowance,staff);
						}

					};
					SimpleSelectAllowanceWindow window = new SimpleSelectAllowanceWindow(this,allowances,listener);
					window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
				}else{
					final Allowance allowance = allowances.get(0);
					dealAllowance(account, allowance,staff);
				}
			} else{
				ToastUtils.showToast(this, "用户未设置补贴标准");
			}
		}
	}

	/**
	 * For CNY the amount is the inclusive day count times the allowance money. Example: start 0
	 * and end 172800000 ms give 172800000 / 86400000 = 2, plus 1 makes 3 days, so an allowance of
	 * 100 gives 300. Long division drops partial days. Other currencies fetch a rate first.
	 */
	private void dealAllowance(Account account, final Allowance allowance, final Staff staff) {
		if("CNY".equals(allowance.getCurrency())){
			account.setAccountsSumMoney(CheckUtil.accurateMultiply(1 + (Long.valueOf(account.getAccountsEndData()) - Long.valueOf(account.getAccountsStartData())) / (1000 * 60 * 60 * 24), allowance.getMoney()).doubleValue());
			account.setStaffId(staff.getStaffId());
			adapter.refresh(selectedIndex, account);
			tv_sum.setText(CheckUtil.returnMoneyNum(sum(adapter.getData())));
		}else{
			//不同币种需要转换
			httpUtils.configCookieStore(new PreferencesCookieStore(this));
			String currencyCNY = "http://op.juhe.cn/onebox/exchange/currency?key=YOUR_JUHE_API_KEY&from=%1$s&to=%2$s";
			// Asks the exchange service for the rate from the allowance currency to CNY.
			httpUtils.send(HttpRequest.HttpMethod.GET, String.format(currencyCNY, allowance.getCurrency(),"CNY"), new BaseRequestCallBack<String>(mHandler, this) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mHandler.sendEmptyMessage(1001);
					if (!TextUtils.isEmpty(responseInfo.result)) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only error_code 0 goes on to read result; any other code shows the
							// reply's reason, and a reply without error_code shows nothing.
							if(jsonObject.has("error_code")){
								int errCode = jsonObject.optInt("error_code", -1);
								if(errCode==0){
									if(jsonObject.has("result")){
										Gson gson=new Gson();
										ArrayList<CurrencyResult> currencyResults = gson.fromJson(jsonObject.optJSONArray("result").toString(), new TypeToken<ArrayList<CurrencyResult>>() {}.getType());
										if(currencyResults!=null && currencyResults.size()>0){
											for (CurrencyResult currencyResult:currencyResults){
												// Takes the first result whose source currency is
												// not CNY, pre-fills its rate in a dialog that
												// cannot be cancelled, and stops the loop.
												if(!currencyResult.getCurrencyF().equals("CNY")){
													View contentView = View.inflate(context , R.layout.dialog_currency_input ,null);
													final EditText et= (EditText) contentView.findViewById(R.id.et_currency_input);
													et.setText(currencyResult.getResult());
													final CurrencyResult target=currencyResult;
													AlertDialog dialog = new AlertDialog.Builder(context)
															.setTitle("确认汇率")
															.setView(contentView)
															.setCancelable(false)
															.setPositiveButton("确定", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	dialog.dismiss();
																	double rate;
																	try {
																		// A rate that is not a number shows a toast and
																		// leaves the account unchanged; the dialog is
																		// already dismissed.
																		rate = Double.valueOf(et.getText().toString());
																	} catch (NumberFormatException e) {
																		ToastUtils.showToast(context, "汇率格式错误");
																		return;
																	}
																	// The amount becomes allowance money times the
																	// confirmed rate, and a rate note is prepended to
																	// the existing remarks.
																	account.setAccountsSumMoney(CheckUtil.accurateMultiply(allowance.getMoney(), rate).doubleValue());
																	account.setAccountsRemarks(context.getString(R.string.format_show_currency, target.getCurrencyF_Name(), et.getText().toString(), target.getUpdateTime())+ "  " + account.getAccountsRemarks());
																	account.setStaffId(staff.getStaffId());
																	adapter.refresh(selectedIndex, account);
																	tv_sum.setText(CheckUtil.returnMoneyNum(sum(adapter.getData())));
																}
															}).create();
													dialog.show();
													break;
												}
											}
										}
									}
								}else{
									String reason = jsonObject.optString("reason");
									ToastUtils.showToast(context, reason);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Runs on every reply, before the dialog is confirmed; confirming updates the
					// total again.
					tv_sum.setText(CheckUtil.returnMoneyNum(sum(adapter.getData())));
				}
			});
		}
	}

	/**
	 * Source 0 travellers map to the adapter's default staff, and all others are looked up through
	 * adapter.getStaff.
	 */
	private Staff getStaffByTraveller(Traveller traveller) {
		return traveller.getSource()==0?adapter.getDefaultStaff() : adapter.getStaff(traveller);
	}

	/**
	 * Refuses to save when the adapter holds no accounts.
	 */
	private void getDataAndSave() {
		arrayListAccount = new ArrayList<>();
		arrayListAccount.addAll(adapter.getData());
		if (arrayListAccount.size() == 0) {
			ToastUtils.showToast(this, R.string.expense_save_error);
		} else {
			prepareParameters();
		}
	}


	/**
	 * Posts form fields: the displayed total, the reimbursement id and the account ids joined by
	 * commas, so ids a1 and a2 become "a1,a2". The total is read from tv_sum, so that text must be
	 * kept current after every change.
	 */
	private void prepareParameters() {
		//sendFormData
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams("utf-8");
		params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");

		StringBuilder ids = new StringBuilder();
		for (Account cca : arrayListAccount) {
			String accountsId = cca.getAccountsId();
			if (ids.length() == 0) {
				ids.append(accountsId);
			} else {
				ids.append(",").append(accountsId);
			}
		}
		// The displayed total is passed through CheckUtil.deleteIcon before it is sent.
		params.addBodyParameter("reimburseMoney", CheckUtil.deleteIcon(tv_sum.getText().toString().trim()));
		params.addBodyParameter("reimburseId", expense.getReimburseId());
		params.addBodyParameter("accountIds", ids.toString());

		sendConfirm(params);
	}

	private void sendConfirm(com.lidroid.xutils.http.RequestParams params) {

		httpUtils.configCookieStore(new PreferencesCookieStore(this));
		String htmlUrl = "https://api.travel-expense.example/reimburse/save.do";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, htmlUrl, params, new BaseRequestCallBack<String>(mHandler, this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mHandler.sendEmptyMessage(1001);
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// rc 0 stores the returned reimbursement locally, rc 1000, 2007 and 4006
						// show their own messages, and any other rc shows nothing. An empty body,
						// a body without rc or unparsable JSON falls through to the generic
						// failure toast.
						if (jsonObject.has("rc")) {
							int rc = jsonObject.getInt("rc");
							switch (rc) {
								case 0:
									//保存到数据库
									JSONObject jsonObject1 = new JSONObject(responseInfo.result);
									String data = jsonObject1.getJSONObject("data").toString();
									saveToLocal(data);
									break;
								case 1000:
									ToastUtils.showToast(EditExpense.this, R.string.server_code_1000);
									break;
								case 2007:
									//根据server返回数据进行失败信息处理
									ToastUtils.showToast(EditExpense.this, R.string.server_code_2007);
									break;
								case 4006:
									ToastUtils.showToast(EditExpense.this, R.string.server_code_4006);
									break;
							}
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ToastUtils.showToast(EditExpense.this, R.string.state_send_failure);
			}
		});
	}

	/**
	 * Writes the server's reimbursement into its local row, and accounts are rewritten and details
	 * opened only if that update succeeds. In one transaction every originally linked account is
	 * first cleared of its reimbursement id, then every current account is linked, so an account
	 * in both lists ends up linked. An exception skips setTransactionSuccessful, so endTransaction
	 * rolls the account writes back.
	 */
	private void saveToLocal(String data) {
		Expense successExpense = gson.fromJson(data, Expense.class);
		ContentValues values = new ContentValues();
		values.put("cl_values", gson.toJson(successExpense));
		values.put("a_date", DateTimeUtils.returnFormatTime(successExpense.getReimburseCreateDate()));
		values.put("a_state", (successExpense.getExpenseState()));

		if (dBManager.updateSQLite(values, "cl_id = ?", new String[]{successExpense.getReimburseId()})) {
			//update accounts
			SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
			database.beginTransaction();
			try {
				for(Account account:accountListExpense){
					String accountId = account.getAccountsId();
					//恢复数据之前关联去除
					account.setReimburseId("");
					account.setAccountsState(1);
					ContentValues contentValues = new ContentValues();
					contentValues.put("cl_values", gson.toJson(account));
					contentValues.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
					contentValues.put("a_state", (account.getAccountsState()));
					DBManager.updateSQLite(database, "accounts", contentValues, "cl_id = ?", new String[]{accountId});
				}
				for(Account account:arrayListAccount){
					String accountId = account.getAccountsId();
					//新数据全部更新
					account.setReimburseId(successExpense.getReimburseId());
					account.setAccountsState(1);
					ContentValues contentValues = new ContentValues();
					contentValues.put("cl_values", gson.toJson(account));
					contentValues.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
					contentValues.put("a_state", (account.getAccountsState()));
					DBManager.updateSQLite(database, "accounts", contentValues, "cl_id = ?", new String[]{accountId});
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}

			// Opens the details for the saved id and closes the editor.
			Intent intent = new Intent(this, ExpenseDetails.class);
			intent.putExtra("sms_tag", successExpense.getReimburseId());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Fetches company info and copies its reimburse type into expense. Any reply carrying rc
	 * returns without a toast; a reply without rc, or with bad JSON, shows the failure toast.
	 */
	private void getCompanyInformation(String httpURL) {
		httpUtils.configCookieStore(new PreferencesCookieStore(this));
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, httpURL, new BaseRequestCallBack<String>(mHandler, this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				mHandler.sendEmptyMessage(1001);
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.has("rc")) {
							int rc = jsonObject.getInt("rc");
							switch (rc) {
								case 0:
									JSONObject jsonObject1 = new JSONObject(responseInfo.result);
									String data = jsonObject1.getJSONObject("data").toString();
									Company c = gson.fromJson(data, Company.class);
									expense.setReimburseType(c.getReimburseType());
									return;
								default:
									return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ToastUtils.showToast(EditExpense.this, R.string.state_send_failure);
			}
		});
	}


	/**
	 * Adds up each account's accountsSumMoney and returns String.valueOf the result, so a null or
	 * empty list gives "0.0"; callers format it with CheckUtil.returnMoneyNum.
	 */
	private String sum(List<Account> accountslist) {
		double sum = 0;
		if (accountslist != null) {
			for (int i = 0; i < accountslist.size(); i++) {
				Account account = accountslist.get(i);
				sum += account.getAccountsSumMoney();
			}
		}
		return String.valueOf(sum);
	}

	/**
	 * Handles the update_allowance action. removeOld always runs first, even when no account is
	 * carried; a carried account is then appended and the list and total are refreshed, while a
	 * missing one shows a toast.
	 */
	private class AllowanceUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Account account = (Account) intent.getSerializableExtra("data");
			removeOld();
			if(account!=null){
				arrayListAccount.add(account);
				adapter.refresh(arrayListAccount);
				ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
				tv_sum.setText(CheckUtil.returnMoneyNum(sum(arrayListAccount)));
			}else{
				ToastUtils.showToast(context,"补贴添加失败，请手动关联");
			}
		}
	}

	// Drops accounts whose id ends in 13 digits and that were created after the fixed cutoff time.
	private void removeOld() {
		if(arrayListAccount!=null){
			Iterator<Account> iterator = arrayListAccount.iterator();
			while(iterator.hasNext()){
				Account tmp = iterator.next();
				String tmpId = tmp.getAccountsId();
				if(!TextUtils.isEmpty(tmpId)){
					// Tests the last 13 characters, so "acc1234567890123" yields "1234567890123",
					// which is all digits.
					String last = tmpId.substring(tmpId.length() - 13);
					Log.v("tag",last+" && "+tmpId);
					if(TextUtils.isDigitsOnly(last) && tmp.getAccountsCreateDate()>1462550400000L){
						// Removal goes through the iterator, so the list can shrink during
						// traversal.
						iterator.remove();
					}
				}
			}
		}else{
			// A null list is replaced so that the receiver's add right after succeeds.
			arrayListAccount=new ArrayList<>();
		}
	}
}
