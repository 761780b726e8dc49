/*
 * Hosts the booking screen by placing BookingFragment in the shared fragment layout. It passes the
 * fragment the booking type and the delivered entity from the launching intent.
 */
package com.obdevo.chailv.booking.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.fragment.BookingFragment;
import com.obdevo.chailv.order.entity.Order;

/**
 * 订票界面
 *
 */

public class BookingActivity extends BaseActivity {

	public static final String BOOKING_TYPE = "BOOKING_TYPE";


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		Fragment fragment = new BookingFragment();
		Bundle bundle = new Bundle();
		// The caller's BOOKING_TYPE extra is re-keyed as BOOK_TYPE for the fragment. When the
		// extra is absent, the plane type from Order is used.
		bundle.putInt("BOOK_TYPE", getIntent().getIntExtra(BOOKING_TYPE, Order.Companion.getTYPE_PLANE()));
		bundle.putSerializable("delivery_entity",getIntent().getSerializableExtra("delivery_entity"));
		fragment.setArguments(bundle);
		replace(fragment, R.id.layout_replace);
		setTitle(getString(R.string.label_booking), true);
	}
}
