/*
 * Chooses the page count, fragments and titles from personalMode: one free-booking page in
 * personal mode, otherwise the application page at position 0 and free booking at position 1.
 * Every fragment gets bookType in its argument bundle, and the application page also gets apply.
 * The two setters call notifyDataSetChanged, and getItemPosition makes the pager rebuild its pages
 * so new values reach fresh fragments.
 */
package com.obdevo.chailv.booking.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.booking.fragment.BusinessBookingFragment;
import com.obdevo.chailv.booking.fragment.PersonalBookingFragment;

/**
 * Pager that supplies the booking fragments: booking for an application and free booking, or
 * free booking alone in personal mode.
 */
public class BookingAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = "BookingAdapter";
	private Apply apply;
	private boolean personalMode;
	/**
	 * Stays 0 until setBookType is called; the current value is copied into each fragment created
	 * afterwards.
	 */
	private int bookType;

	public BookingAdapter(android.support.v4.app.FragmentManager fm, Apply apply, boolean personalMode) {
		super(fm);
		this.apply = apply;
		this.personalMode = personalMode;
	}

	public Apply getApply() {
		return apply;
	}

	public int getBookType() {
		return bookType;
	}

	@Override
	public int getCount() {
		return personalMode ? 1 : 2;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		// Position 0 outside personal mode is the only case that gets BusinessBookingFragment;
		// every other position gets the free-booking fragment.
		if (personalMode || position != 0) {

			fragment = new PersonalBookingFragment();

			Bundle bundle = new Bundle();
			bundle.putSerializable("BOOK_TYPE", bookType);
			fragment.setArguments(bundle);

		} else {

			fragment = new BusinessBookingFragment();

			Bundle bundle = new Bundle();
			bundle.putSerializable("delivery_entity", apply);
			bundle.putSerializable("BOOK_TYPE", bookType);
			fragment.setArguments(bundle);

		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		CharSequence pageTitle = null;

		if (personalMode) {
			pageTitle = "自由预订";
		} else {

			switch (position) {
				case 0:
					pageTitle = "通过出差申请预订";
					break;
				case 1:
					pageTitle = "自由预订";
					break;
				default:
					pageTitle = super.getPageTitle(position);
					break;
			}

		}

		return pageTitle;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marking every fragment as gone forces the pager to recreate fragments after
		// notifyDataSetChanged; otherwise existing fragments would keep arguments built from the
		// old apply or bookType.
		return POSITION_NONE;
	}

	public boolean isPersonalMode() {
		return personalMode;
	}

	public void setApply(Apply apply) {
		this.apply = apply;
		notifyDataSetChanged();
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
		notifyDataSetChanged();
	}
}
