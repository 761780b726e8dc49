/*
 * Hosts either a calculator for a new account or the detail pager for an existing one, chosen by
 * whether the intent carries an account. Without an account, a CalculatorMainFragment fills the
 * replace container. With an account, init builds an AccountAdapter pager and shows the amount,
 * type icon and a type color in the app bar. An account with an order id also gets tabs and needs
 * its Order, taken from the intent or fetched by queryOrder, which calls init once the reply is
 * parsed. Menu visibility and back handling both depend on which of these views is showing.
 */
package com.obdevo.chailv.account.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.BackEvent;
import com.obdevo.chailv.account.fragment.CalculatorMainFragment;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.CarOrder;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.MoneyEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalculatorActivityReplace extends BaseActivity{
	private static final String TAG = "CalculatorActivityReplace";

	private Account account;
	private int action;
	private int page;
	/**
	 * These are passed on unchanged to whichever fragment or adapter gets built.
	 */
	private ArrayList<Traveller> travellers;

	public ViewPager vp;
	public TabLayout tab;
	public TextInputLayout til;
	public MoneyEditText et;
	public EditText etCurrency;
	public View layoutReplace;
	public FloatingActionButton fab;
	public AppBarLayout appBarLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calculator_replace);
		setTitle("");

		tab = (TabLayout) findViewById(R.id.tab_account_calculator);
		vp = (ViewPager) findViewById(R.id.vp_account_calculator);
		layoutReplace = findViewById(R.id.layout_replace);

		et = (MoneyEditText) findViewById(R.id.et_account_calculator_sum);
		til = (TextInputLayout) findViewById(R.id.til_account_calculator_sum);
		appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar_calculator);

		fab = (FloatingActionButton) findViewById(R.id.fab_account_calculator);
		etCurrency = (EditText) findViewById(R.id.et_account_currency);
		etCurrency.setVisibility(View.GONE);

		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					// Moves the cursor after the existing amount when the field gains focus, so
					// typing appends to it.
					if (!TextUtils.isEmpty(et.getText())) et.setSelection(et.getText().length());
				}
			}
		});

		Intent intent = getIntent();
		account = (Account) intent.getSerializableExtra("delivery_entity");
		// The page is -2 when the intent carries none, matching AccountAdapter's default.
		page = intent.getIntExtra("simple_data", -2);
		travellers = (ArrayList) intent.getSerializableExtra("not_simple_data");

		if (account == null){
			CalculatorMainFragment f = new CalculatorMainFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("simple_data", page);
			bundle.putSerializable("not_simple_data", travellers);
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, f).commit();
		}else{
			// action is read only for existing accounts; for a new account it stays 0.
			action = intent.getIntExtra("start_type", 0);
			Order order = (Order) intent.getSerializableExtra("delivery_entity_sub");

			// With no oid there is a single edit page and no order, and the tabs are not shown.
			if (TextUtils.isEmpty(account.getOid())){
				init(null);
			}else{
				tab.setVisibility(View.VISIBLE);
				if (order != null){
					init(order);
				}else{
					// The tabs become visible now, but the pager stays hidden until init runs from
					// the network reply.
					queryOrder();
				}
			}
		}
	}

	private void init(Order order){
		vp.setVisibility(View.VISIBLE);
		adapter = new AccountAdapter(getSupportFragmentManager(), account, action, order, page);
		// Travellers must be set before setAdapter, because the edit page reads them when it is
		// first built.
		adapter.setTravellers(travellers);
		vp.setAdapter(adapter);
		tab.setupWithViewPager(vp);
		et.setCompoundDrawablesWithIntrinsicBounds(AccountUtils.INSTANCE.getSelectImage(account.getAccountsType()), 0, 0, 0);

		et.setText(String.valueOf(account.getAccountsSumMoney()));

		layoutReplace.setVisibility(View.GONE);
		til.setEnabled(false);

		// the amount is editable only when creating or editing an account without a linked order
		et.setEnabled((action == 0 || action == 1) && TextUtils.isEmpty(account.getOid()));

		// Each listed account type code picks its own app-bar color, and any other code falls back
		// to the allowance color.
		switch (account.getAccountsType()){
			case 15:
				setTitleBackground(getResources().getColor(R.color.account_color_food));
				break;
			case 16:
				setTitleBackground(getResources().getColor(R.color.account_color_stay));
				break;
			case 10:
				setTitleBackground(getResources().getColor(R.color.account_color_plane));
				break;
			case 11:
				setTitleBackground(getResources().getColor(R.color.account_color_train));
				break;
			case 14:
				setTitleBackground(getResources().getColor(R.color.account_color_coach));
				break;
			case 12:
				setTitleBackground(getResources().getColor(R.color.account_color_self_driving));
				break;
			case 9:
				setTitleBackground(getResources().getColor(R.color.account_color_ship));
				break;
			case 13:
				setTitleBackground(getResources().getColor(R.color.account_color_local_traffic));
				break;
			case 17:
				setTitleBackground(getResources().getColor(R.color.account_color_other));
				break;
			default:
				setTitleBackground(getResources().getColor(R.color.account_color_allowance));
				break;
		}
	}

	public AccountAdapter adapter;

	private void queryOrder(){
		subscriptions.add(NetUtils.getInstance(this).orderInfo(account.getOid(), new NetHandleSubscriber(actionHandler, this){
			@Override
			protected void onSuccess(JsonElement data) {

				// orderType decides which Order subclass Gson builds. Codes 2, 3 and 4 map to
				// plane, hotel and car orders, and every other value is parsed as a train order.
				byte type = data.getAsJsonObject().get("orderType").getAsByte();
				switch (type){
					case 2:
						PlaneOrder po = CalculatorActivityReplace.this.gson.fromJson(data, PlaneOrder.class);
						init(po);
						break;
					case 3:
						HotelOrder ho = CalculatorActivityReplace.this.gson.fromJson(data, HotelOrder.class);
						init(ho);
						break;
					case 4:
						CarOrder co = CalculatorActivityReplace.this.gson.fromJson(data, CarOrder.class);
						init(co);
						break;
					default:
						TrainOrder to = CalculatorActivityReplace.this.gson.fromJson(data, TrainOrder.class);
						init(to);
						break;
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// A failed lookup closes the screen, since the pager for a linked account cannot
				// be built without its order.
				CalculatorActivityReplace.this.finish();
			}
		}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calculator, menu);
		// Save starts hidden here, and onPrepareOptionsMenu then sets every item's visibility from
		// the pager's state.
		menu.findItem(R.id.account_save).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem forward = menu.findItem(R.id.account_forward);
		MenuItem saveToDraft = menu.findItem(R.id.account_save_to_draft);
		MenuItem save = menu.findItem(R.id.account_save);
		MenuItem delete = menu.findItem(R.id.account_delete);

		// Forward is always hidden. Save, save-to-draft and delete show only while the account
		// pager is visible and stay hidden in the new-account calculator.
		if (forward != null && save != null){
			if (vp.getVisibility() == View.VISIBLE){
				forward.setVisible(false);
				saveToDraft.setVisible(true);
				save.setVisible(true);
				delete.setVisible(true);
			}else{
				forward.setVisible(false);
				saveToDraft.setVisible(false);
				save.setVisible(false);
				delete.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public void setTitleBackground(int color){
		appBarLayout.setBackgroundColor(color);
	}

	@Override
	public void onBackPressed() {

		// Each fragment that implements BackPressedHandler gets the press first, and the first one
		// returning true consumes it.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (!CommonUtils.INSTANCE.isListEmpty(fragmentList)){
			for (Fragment fragment : fragmentList){
				if (fragment instanceof BackPressedHandler){
					if (((BackPressedHandler) fragment).onBackHandle()) return;
				}
			}
		}

		// When tabs are hidden, action is 0 and the pager is showing, back posts a BackEvent on
		// the default event bus instead of leaving. Every other case closes the screen normally.
		if (tab.getVisibility() == View.GONE && action == 0 &&
				vp.getVisibility() == View.VISIBLE){
			EventBus.getDefault().post(new BackEvent());
		}else{
			super.onBackPressed();
		}
	}
}
