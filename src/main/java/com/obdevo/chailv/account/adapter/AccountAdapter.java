/*
 * Supplies the pages of a pager for one account. The first page always edits the account, and a
 * second page showing the linked order exists only when the account has an order id. The
 * constructors only store values. getItem packs those values into a new fragment's arguments each
 * time the pager asks for a page. Travellers are stored separately and are read only when page 0
 * is built, so they must be set before the pager creates that page.
 */
package com.obdevo.chailv.account.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.fragment.AccountEditFragment;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.fragment.OrderDetailFragment;

import java.util.ArrayList;

public class AccountAdapter extends FragmentStatePagerAdapter{
	private static final String TAG = "AccountAdapter";

	private Account account;
	private int action;
	private Order order;
	private int page;
	private ArrayList<Traveller> travellers;

	public AccountAdapter(FragmentManager fm, Account account, int action, Order order, int page) {
		super(fm);
		this.account = account;
		this.action = action;
		this.order = order;
		this.page = page;
	}

	public AccountAdapter(FragmentManager fm, Account account) {
		// Defaults to action 0, no order and page -2.
		this(fm, account, 0, null,  -2);
	}

	public AccountAdapter(FragmentManager fm, Account account, int page) {
		this(fm, account, 0, null, page);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position){
			case 0:
				fragment = new AccountEditFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("delivery_entity", account);
				bundle.putInt("start_type", action);
				bundle.putInt("simple_data", page);
				// This is whatever setTravellers last stored, and it is null if the setter was
				// never called.
				bundle.putSerializable("not_simple_data", travellers);
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new OrderDetailFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("delivery_entity", order);
				fragment.setArguments(bundle1);
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null or empty oid means there is no linked order, so only the edit page exists and
		// position 1 is never requested.
		return TextUtils.isEmpty(account.getOid()) ? 1 : 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		CharSequence title;

		switch (position){
			case 0:
				title = "账目详情";
				break;
			case 1:
				title = "关联订单";
				break;
			default:
				title = super.getPageTitle(position);
		}
		return title;
	}

	public ArrayList<Traveller> getTravellers() {
		return travellers;
	}

	public void setTravellers(ArrayList<Traveller> travellers) {
		this.travellers = travellers;
	}
}
