/*
 * Hosts the tabbed pager of apply lists and the floating button that starts a new apply. The
 * button checks the current company: a locked staff account gets a tip, a company allowing
 * personal travel gets a two-choice dialog, and any other goes straight to project search. A
 * start_type argument, or a sticky String event stored after attach, selects the second tab at
 * start. ScrollEvent posts from the lists become either a delayed handler message or an immediate
 * VisibleEvent(false).
 */
package com.obdevo.chailv.applyFor.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.adapter.ApplyViewPagerAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;
import com.kongzue.dialog.a.c_2;
import com.kongzue.dialog.b.a_2;
import com.kongzue.dialog.c.b_2;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出差申请页面
 */
public class ApplyViewerPagerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "ApplyViewerPagerFragment";

	private TabLayout tab;
	private ViewPager vp;
	private ImageView createExpense;

	@Override
	protected void initView(LayoutInflater inflater,
							@Nullable ViewGroup container,
							@Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.layout_common_with_tab_pager_and_floating, container, false);

		AppBarLayout layoutToolbarMain = (AppBarLayout) rootView.findViewById(R.id.layout_toolbar_main);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		TextView title = (TextView) rootView.findViewById(R.id.tv_title);
		// Inside MainReplaceActivity, the fragment's own toolbar shows the title and the
		// activity's toolbar is hidden. In any other host, the fragment's app bar is hidden
		// instead.
		if (getActivity() instanceof MainReplaceActivity) {
			toolbar.setTitle("");
			title.setText(R.string.label_apply);
			((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
			((BaseActivity) getActivity()).toolbar.setTitle("");
			((MainReplaceActivity) getActivity()).appBarLayout.setPadding(0, 45, 0, 0);
		} else {
			layoutToolbarMain.setVisibility(View.GONE);
		}

		createExpense = (ImageView) rootView.findViewById(R.id.iv_create_expense);
		createExpense.setVisibility(View.VISIBLE);

		createExpense.setOnClickListener(this);

		tab = (TabLayout) rootView.findViewById(R.id.tab_common);
		vp = (ViewPager) rootView.findViewById(R.id.vp_common);
		vp.setAdapter(new ApplyViewPagerAdapter(getChildFragmentManager()));
		tab.setupWithViewPager(vp);

		// A missing argument counts as -1. Any other start_type, or a message received before this
		// runs, selects the tab at index 1.
		int startType = (getArguments() == null) ? -1 : getArguments().getInt("start_type", -1);
		if (startType != -1 || message != null) {
			TabLayout.Tab at = tab.getTabAt(1);
			at.select();
		}
	}

	private void addApply() {
		final Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
		// Staff may be null, so the lock test runs only when a staff object is present.
		if (company.getStaff() != null && company.getStaff().isAuthLocked()) {
			showTip(getResources().getString(R.string.system_tips), "账户被锁定，无法创建出差申请", "我知道了", null, false, null, null);
		} else {
			final String[] title = {"因公出行", "因私出行"};

			// With personal applies enabled, the user picks between the two titles. Otherwise
			// project search opens directly, with the same extras as the dialog's project-search
			// branch.
			if (company.getCompanyBasicConfig().getUsePersonalApply()) {
				b_2 dialog = b_2.C(
						(AppCompatActivity) getActivity(), "请选择出差类型", null,
						title[0], title[1]);
				dialog.z(1);
				dialog.y(R.drawable.shape_white_corner_16);
				dialog.B(new c_2() {
					@Override
					public boolean onClick(a_2 baseDialog, View v) {
						baseDialog.g();
						if (title.length == 1) {
							Apply apply = new Apply();
							if (company != null) {
								apply.setCompanyId(company.getCompanyId());
								apply.setStaffId(company.getStaff().getStaffId());
							}
							//申请开始时间
							TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
							// Milliseconds are not cleared, so a tap at 15:42:10.375 gives a range
							// of 00:00:00.375 to 23:59:00.375 on the same GMT+08 day.
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							apply.setApplyStartDate(calendar.getTimeInMillis());
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 0);
							apply.setApplyEndDate(calendar.getTimeInMillis());
							Intent intent = new Intent(getActivity(), ApplyForActivityReplace.class);
							intent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL");
							intent.putExtra("delivery_entity", apply);
							startActivity(intent);
						} else {
							// Business travel goes to project search first, with type
							// APPLY_TRAVEL, start_type 0 and not_simple_data set.
							Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
							intent.putExtra("document_type", "APPLY_TRAVEL");
							intent.putExtra("start_type", 0);
							intent.putExtra("not_simple_data", true);
							startActivity(intent);
						}
						return false;
					}
				});

				dialog.A(new c_2() {
					@Override
					public boolean onClick(a_2 baseDialog, View v) {
						baseDialog.g();
						// Builds an Apply for the current company and staff covering today in
						// GMT+08, then opens ApplyForActivityReplace as a personal travel
						// document.
						Apply apply = new Apply();
						if (company != null) {
							apply.setCompanyId(company.getCompanyId());
							apply.setStaffId(company.getStaff().getStaffId());
						}
						//申请开始时间
						TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						apply.setApplyStartDate(calendar.getTimeInMillis());
						calendar.set(Calendar.HOUR_OF_DAY, 23);
						calendar.set(Calendar.MINUTE, 59);
						calendar.set(Calendar.SECOND, 0);
						apply.setApplyEndDate(calendar.getTimeInMillis());
						Intent intent = new Intent(getActivity(), ApplyForActivityReplace.class);
						intent.putExtra("document_type", "APPLY_PERSONAL_TRAVEL");
						intent.putExtra("delivery_entity", apply);
						startActivity(intent);
						return false;
					}
				});
			} else {
				Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
				intent.putExtra("document_type", "APPLY_TRAVEL");
				intent.putExtra("start_type", 0);
				intent.putExtra("not_simple_data", true);
				startActivity(intent);
			}
		}
	}

	private String message;

	/**
	 * Because the subscription is sticky, a String posted before registration arrives as soon as
	 * onAttach registers. EventBus keeps the sticky event for later registrations too. A null
	 * value leaves the previous message in place.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void hotelEventBus(String message) {
		if (message != null) {
			this.message = message;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		// Only the create button is wired to this listener.
		switch (v.getId()) {
			case R.id.iv_create_expense:
				addApply();
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(ScrollEvent scrollEvent) {
		// A show request without cancel schedules handler message 302 two seconds later. A cancel
		// hides at once via VisibleEvent(false), which ApplyListFragment reads as hidden, and
		// drops the pending message. Events whose show flag is false are ignored.
		if (scrollEvent.isShow()) {
			if (!scrollEvent.isCancel()) {
				// 延时两秒之后出现
				actionHandler.sendEmptyMessageDelayed(300 + 2, 2000);
			} else {
				EventBus.getDefault().post(new VisibleEvent(false));
				actionHandler.removeMessages(300 + 2);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
