/*
 * Shows the payment lines of an expense in a list and lets the user add one through PayerActivity,
 * edit a tapped row, or generate one payment per person from the chosen non-corporate accounts.
 * The host passes in the expense, sender, travellers, staffs and accounts through the setters;
 * they are kept in fields and copied into ExpensePaymentAdapter, which holds the live payment
 * list. PayerActivity results come back under request code 228 and are either appended or replace
 * the selected row, and a payee the adapter does not know about triggers a staff lookup over the
 * network. Scroll changes and EventBus events drive a floating button's show and hide animation,
 * and a PaymentEvent opens the add screen.
 */
package com.obdevo.chailv.expense.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.expense.PayerActivity;
import com.obdevo.chailv.expense.adapter.ExpensePaymentAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.entity.Payment;
import com.obdevo.chailv.expense.event.PaymentEvent;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExpensePayListFragment extends BaseFragment {


	private LoadMoreRecyclerView recyclerView;
	private ExpensePaymentAdapter adapter;
	private Expense expense;
	private Staff sender;
	private ArrayList<Traveller> travellers;
	private ArrayList<Staff> staffs;
	private ArrayList<Account> accounts;
	private int action;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Snapshot of the adapter's rows taken by setAccounts; it is used instead of the expense's own
	 * list only while useCache is true.
	 */
	private ArrayList<Payment> payments = null;
	/**
	 * Once true (set only by setAccounts), setupAdapter and setAdapter reload the snapshot, so
	 * rows the user entered survive instead of being reset to expense.getPaymentDetailList().
	 */
	private boolean useCache = false;
	private boolean scrolling = false;
	private boolean isAnimating = false;//是否正在执行显示隐藏fab动画
	private boolean hidden = false;//控制fab隐藏显示
	/**
	 * Row being edited; it is set just before PayerActivity opens in edit mode, and
	 * onActivityResult replaces that position. It stays -1 until a row is tapped.
	 */
	private int selectIndex = -1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter must exist before initView attaches listeners to it; setStaffs, setAccounts,
		// prepared and getData use it without a null check, so they need onCreate to have run
		// first.
		setupAdapter();
	}

	private void setupAdapter() {
		// Fields may already hold values from setAdapter. A null expense gives the adapter null
		// data; otherwise it gets the cached payments or the expense's own payment list.
		adapter = new ExpensePaymentAdapter(getActivity(), expense == null ? null : !useCache ? expense.getPaymentDetailList() : payments);
		adapter.setSender(sender);
		adapter.setTravellers(travellers);
		adapter.setStaffs(staffs);
		adapter.setAccounts(accounts);
		// Action 0 or 1 means the list is editable, and the same test gates row taps.
		adapter.setInEdit(action == 0 || action == 1);
		adapter.setData(expense == null ? null : !useCache ? expense.getPaymentDetailList() : payments);
	}

	@Override
	protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_expense_pay_list, container, false);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
		recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.container);
		swipeRefresh.setEnabled(false);
		//不支持加载更多
		recyclerView.setEnableLoad(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Dragging or settling counts as scrolling. The hide event is posted once per
				// gesture, because isAnimating is cleared and hidden is updated only when a
				// VisibleEvent arrives; when scrolling stops and the button is hidden, a show
				// event is posted.
				scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
				if (scrolling) {
					//如果正在隐藏动画中，或者已经隐藏了，就不再执行动画
					if (!isAnimating && !hidden) {
						isAnimating = true;
						EventBus.getDefault().post(new ScrollEvent(false, false));
					}
				} else if (hidden && !isAnimating) {
					EventBus.getDefault().post(new ScrollEvent(true, false));
				}
			}
		});
		// Shown while the adapter has no rows; it offers a single manual add (turnTo) and one-step
		// generation (fastAdd).
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_pay_list, null);
		emptyView.findViewById(R.id.tv_expense_pay_single).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnTo();
			}
		});
		emptyView.findViewById(R.id.btn_expense_pay_fast).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fastAdd();
			}
		});
		recyclerView.setEmptyView(emptyView);
		adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				// Taps do nothing unless the list is editable.
				if (action == 0 || action == 1) {
					//传入的参与人员只有出行人
					ArrayList<Staff> tmpStaff = adapter.getStaffs();
					ArrayList<Traveller> tmp;
					if (CommonUtils.INSTANCE.isListEmpty(adapter.getTravellers())) {
						tmp = new ArrayList<>();
					} else {
						tmp = new ArrayList<>(adapter.getTravellers());
					}
					if (!CommonUtils.INSTANCE.isListEmpty(tmp)) {
						//如果报销人员是差旅，那么就移除受票方
						Iterator<Traveller> iterator = tmp.iterator();
						while (iterator.hasNext()) {
							Traveller it = iterator.next();
							if (it.getSource() == 2) {
								iterator.remove();
							} else if (it.getSource() == 1 && !CommonUtils.INSTANCE.isListEmpty(tmpStaff)) {
								//判断出行人对应的员工是否还在这笔费用中，有的话，没有就移除
								Staff staff = new Staff();
								staff.setStaffId(it.getBindId());
								if (tmpStaff.indexOf(staff) == -1) {
									iterator.remove();
								}
							}
						}
					}
					selectIndex = pos;
					Intent intent = new Intent(getActivity(), PayerActivity.class);
					intent.putExtra("delivery_entity", adapter.getSender());
					// getRest already subtracts this row's subtotal, so adding it back gives the
					// editor the amount this row may claim. Example: non-corporate accounts 500
					// and rows of 200 and 100 give a rest of 200, and editing the 100 row passes
					// 300.
					intent.putExtra("simple_data", getRest() + adapter.getItem(pos).getSubtotal());
					intent.putExtra("delivery_entity_sub", tmpStaff);
					intent.putExtra("not_simple_data", tmp);
					// Marks the editor as opened on an existing row; onActivityResult reads
					// start_type back from the result, and any value other than 0 replaces
					// selectIndex.
					intent.putExtra("start_type", 1);
					intent.putExtra("just_complex_data", (Serializable) adapter.getItem(pos));
					startActivityForResult(intent, 228);
				}
			}
		});
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Groups non-corporate accounts by staff id, taking the first customer's staff id or else the
	 * account's own, and sums their money into one personal payment (type 0) per staff. Example:
	 * two accounts for one staff of 120.5 and 30 become a single payment of 150.5. The staff's
	 * first bank card of type 0 is attached when there is one.
	 */
	private void fastAdd() {
		//一键生成给出行人支付方式
		ArrayList<Account> accounts = adapter.getAccounts();
		if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
			Toast.makeText(getActivity(), R.string.choose_account_first, Toast.LENGTH_SHORT).show();
		} else {
			//找到唯一员工，然后将金额累加
			HashMap<String, Payment> map = new HashMap<>();

			for (Account account : accounts) {
				//公司账户不处理
				if (!account.isCorpAccounts()) {
					String staffId;//报销人id,由于员工不能重复报销，因此可以判断存不存在即可解决重复的问题
					ArrayList<Customer> customers = account.getCustomerList();
					if (CommonUtils.INSTANCE.isListEmpty(customers)) {
						staffId = account.getStaffId();
					} else {
						staffId = customers.get(0).getStaffId();
					}
					if (map.containsKey(staffId)) {
						Payment payment = map.get(staffId);
						payment.setSubtotal(payment.getSubtotal() + AccountUtils.INSTANCE.getAccountMoney(account));
					} else {
						Payment payment = new Payment();
						payment.setSubtotal(AccountUtils.INSTANCE.getAccountMoney(account));
						payment.setStaffId(staffId);
						payment.setType(0);//默认给的都是个人支付，信用卡不处理
						map.put(staffId, payment);
						Staff staff = adapter.getStaff(staffId);
						if (staff != null && !CommonUtils.INSTANCE.isListEmpty(staff.getBankCardList())) {
							//有可能没有绑定银行卡
							for (BankCard bankCard : staff.getBankCardList()) {
								if (bankCard.getType() == 0) {
									payment.setBankCard(bankCard);
									payment.setType(0);
									break;
								}
							}
						}
					}
				}
			}
			// The toast only reports that nothing was generated; the loop below then adds nothing.
			if (map.size() == 0) {
				Toast.makeText(getActivity(), R.string.no_need_create_payment, Toast.LENGTH_SHORT).show();
			}
			for (Payment payment : map.values()) {
				// Each summed subtotal is rounded through CurrencyUtils.scale, then appended after
				// any rows already in the adapter.
				payment.setSubtotal(CurrencyUtils.scale(payment.getSubtotal()));
				adapter.add(payment);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registering here and unregistering in onDetach limits event delivery to the time the
		// fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sums the money of non-corporate accounts and subtracts every payment subtotal; the result
	 * may be negative. It is formatted and parsed back so it rounds to display precision. Example:
	 * accounts 300 and 200 plus a corporate 1000 that is ignored, with payments totalling 450,
	 * give 50.
	 */
	private double getRest() {
		double rest = 0;
		if (!CommonUtils.INSTANCE.isListEmpty(adapter.getAccounts())) {
			for (Account account : adapter.getAccounts()) {
				//公司账户不该计数
				if (!account.isCorpAccounts()) {
					rest += AccountUtils.INSTANCE.getAccountMoney(account);
				}
			}
		}
		ArrayList<Payment> array = adapter.getData();
		//允许负数的存在
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				rest -= array.get(i).getSubtotal();
			}
		}
		//格式化
		return AccountUtils.INSTANCE.parseFormatMoney(AccountUtils.INSTANCE.getFormatMoney(rest));
	}

	@Subscribe
	public void onEvnent(PaymentEvent event) {
		turnTo();
	}

	/**
	 * Needs accounts to be chosen first. It applies the same traveller filtering as a row tap, but
	 * sends no start_type and no payment, unlike the edit path.
	 */
	private void turnTo() {
		//点击事件之前判断是否已经选择了账户
		ArrayList<Account> accounts = adapter.getAccounts();
		if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
			Toast.makeText(getActivity(), R.string.choose_account_first, Toast.LENGTH_SHORT).show();
		} else {
			double rest = getRest();
			ArrayList<Staff> tmpStaff = adapter.getStaffs();
			//移除受票方
			ArrayList<Traveller> tmp;
			if (CommonUtils.INSTANCE.isListEmpty(adapter.getTravellers())) {
				tmp = new ArrayList<>();
			} else {
				tmp = new ArrayList<>(adapter.getTravellers());
			}
			if (!CommonUtils.INSTANCE.isListEmpty(tmp)) {
				//如果报销人员是差旅，那么就移除受票方
				Iterator<Traveller> iterator = tmp.iterator();
				while (iterator.hasNext()) {
					Traveller it = iterator.next();
					if (it.getSource() == 2) {
						iterator.remove();
					} else if (it.getSource() == 1 && !CommonUtils.INSTANCE.isListEmpty(tmpStaff)) {
						//判断出行人对应的员工是否还在这笔费用中，有的话，没有就移除
						Staff staff = new Staff();
						staff.setStaffId(it.getBindId());
						if (tmpStaff.indexOf(staff) == -1) {
							iterator.remove();
						}
					}
				}
			}
			Intent intent = new Intent(getActivity(), PayerActivity.class);
			intent.putExtra("delivery_entity", adapter.getSender());
			intent.putExtra("simple_data", rest);
			intent.putExtra("delivery_entity_sub", tmpStaff);
			intent.putExtra("not_simple_data", tmp);
			startActivityForResult(intent, 228);
		}
	}

	/**
	 * Always stores the values. They are pushed into the adapter only while attached; before that,
	 * setupAdapter reads them from the fields in onCreate.
	 */
	public void setAdapter(Expense expense, Staff sender, ArrayList<Traveller> travellers, ArrayList<Staff> staffs, ArrayList<Account> accounts, int action) {
		this.expense = expense;
		this.sender = sender;
		this.travellers = travellers;
		this.staffs = staffs;
		this.accounts = accounts;
		this.action = action;
		if (getActivity() != null) {
			adapter.setSender(sender);
			adapter.setTravellers(travellers);
			adapter.setStaffs(staffs);
			adapter.setAccounts(accounts);
			adapter.setInEdit(action == 0 || action == 1);
			adapter.setData(!useCache ? expense.getPaymentDetailList() : payments);
		}
	}

	/**
	 * The null check lets this run before onCreate; the field keeps the travellers for
	 * setupAdapter either way.
	 */
	public void setApply(Apply apply) {
		if (adapter != null) {
			adapter.setTravellers(apply == null ? null : apply.getTravellers());
		}
		travellers = apply == null ? null : apply.getTravellers();
	}

	public void setStaffs(ArrayList<Staff> staffs) {
		this.staffs = staffs;
		adapter.setStaffs(staffs);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 228:
					// The payment comes back under delivery_entity. A start_type of 0, also the
					// default when missing, appends it; any other value overwrites the row at
					// selectIndex.
					Payment payment = (Payment) data.getSerializableExtra("delivery_entity");
					int action = data.getIntExtra("start_type", 0);
					if (action == 0) {
						adapter.add(payment);
					} else {
						adapter.set(selectIndex, payment);
					}
					// A payee unknown to the adapter is fetched so its staff details become
					// available.
					if (!adapter.hasStaff(payment.getStaffId())) {
						addStaff(payment.getStaffId());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends {"select":[staffId]} for the expense's company and uses only the first staff returned.
	 * That staff is added to both the adapter and the staffs field, which is created if null. The
	 * request is kept in subscriptions.
	 */
	private void addStaff(String staffId) {
		JsonArray array = new JsonArray();
		array.add(staffId);
		JsonObject object = new JsonObject();
		object.add("select", array);
		//有可能添加人员
		subscriptions.add(NetUtils.getInstance(getActivity()).getStaffs(expense.getCompanyId(), object, new NetHandleSubscriber(actionHandler, getActivity()) {
			@Override
			protected void onSuccess(JsonElement data) {
				ArrayList<Staff> newStaffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
				}.getType());
				adapter.addStaff(newStaffs.get(0));
				if (staffs == null) {
					staffs = new ArrayList<>();
				}
				staffs.add(newStaffs.get(0));
			}
		}));
	}

	/**
	 * Changing accounts snapshots the current rows and switches to cache mode, so a later
	 * setAdapter or setupAdapter keeps them.
	 */
	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
		adapter.setAccounts(accounts);
		payments = adapter.getData();
		useCache = true;
	}

	public boolean prepared() {
		return adapter.prepared();
	}

	public ArrayList<Payment> getData() {
		return adapter.getData();
	}

	@Subscribe
	public void onEvent(VisibleEvent event) {
		isAnimating = false;
		hidden = !event.isVisible();
	}


}
