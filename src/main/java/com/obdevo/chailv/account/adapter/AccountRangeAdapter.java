/*
 * Builds a pager of account-list pages, each covering one day, week or month, followed by a final
 * page for unsubmitted accounts. Positions count backward from the second-to-last page, which is
 * the current period. getStartTime and getEndTime turn a position into a date-range string by
 * shifting a copy of the stored calendar. In custom mode the pager shrinks to one custom-range
 * page plus the unsubmitted page. Changing the mode calls notifyDataSetChanged, and because
 * getItemPosition always answers POSITION_NONE, every page fragment is rebuilt.
 */
package com.obdevo.chailv.account.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.account.fragment.AccountRangeFragment;
import com.obdevo.chailv.account.fragment.UnsubmitAccountFragment;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.utils.DateUtils;

import java.util.Calendar;
import java.util.Locale;

public class AccountRangeAdapter extends FragmentStatePagerAdapter{
	private static final String TAG = "AccountRangeAdapter";

	/**
	 * This is set once at construction, so every range is computed relative to that moment, even
	 * if the adapter outlives the day.
	 */
	private Calendar current;

	private int mode;
	private String customStart;
	private String customEnd;

	public AccountRangeAdapter(FragmentManager fm) {
		super(fm);
		current = Calendar.getInstance(Locale.CHINA);
		mode = MODE_DAY;
	}

	@Override
	public Fragment getItem(final int position) {
		BaseFragment fragment;

		if (position == getCount() - 1){
			fragment = new UnsubmitAccountFragment();
			Bundle b = new Bundle();
			b.putInt("simple_data", position);
			fragment.setArguments(b);
		}else{
			if (mode != MODE_CUSTOM){
				fragment = new AccountRangeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("delivery_entity", getStartTime(position));
				bundle.putString("delivery_entity_sub", getEndTime(position));
				bundle.putInt("simple_data", position);
				bundle.putInt("start_type", mode);
				fragment.setArguments(bundle);
			}else{
				fragment = new AccountRangeFragment();
				Bundle bundle = new Bundle();
				bundle.putString("delivery_entity", customStart);
				bundle.putString("delivery_entity_sub", customEnd);
				// Custom pages carry -1 instead of a position, because their range comes from the
				// stored strings rather than from an offset.
				bundle.putInt("simple_data", -1);
				bundle.putInt("start_type", mode);
				fragment.setArguments(bundle);
			}
		}
		return fragment;
	}

	private String getEndTime(int position) {
		Calendar calendar = (Calendar) current.clone();

		switch (mode){
			default:
				// This is the offset from the current period. For example, with 1024 pages,
				// position 1020 gives -(1024-2-1020) = -2, two days back. Position 1022 gives 0,
				// the current day.
				calendar.add(Calendar.DAY_OF_MONTH, -(getCount() - 2 - position));
				break;
			case MODE_WEEK:
				// For past weeks the end becomes the Sunday closing the current week, or today if
				// today is Sunday, because the minus and plus one week cancel. The offset then
				// steps back whole weeks. The current week's page ends today.
				if (position != (getCount() - 2)){
					int week = calendar.get(Calendar.DAY_OF_WEEK);

					if (week != Calendar.SUNDAY){
						calendar.set(Calendar.DAY_OF_WEEK, 1);
					}else{
						calendar.add(Calendar.WEEK_OF_YEAR, -1);
					}
					calendar.add(Calendar.WEEK_OF_YEAR, 1);
				}
				calendar.add(Calendar.WEEK_OF_YEAR, -(getCount() - 2 - position));
				break;
			case MODE_MONTH:
				calendar.add(Calendar.MONTH, -(getCount() - 2 - position));
				if (position != (getCount() - 2)){
					// Past months end on their last day, found with getActualMaximum so month
					// lengths and leap years are respected. The current month's page ends today.
					calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				break;
		}

		return DateUtils.getNidingFormat(calendar.getTimeInMillis());
	}

	@Override
	public int getCount() {
		// Normal modes have 1023 period pages plus the unsubmitted page. Custom mode has one range
		// page plus the unsubmitted page.
		return mode == MODE_CUSTOM ? 2 : 1024;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		CharSequence title;

		if (position == getCount() - 1){
			title = "未报销";
		}else{
			int nowYear = current.get(Calendar.YEAR);
			int nowMonth = current.get(Calendar.MONTH);

			Calendar startCal = Calendar.getInstance();
			// The range strings are parsed back to millis so their years can be compared with the
			// current year.
			startCal.setTimeInMillis(DateUtils.getNidingFormat(getStartTime(position)));
			int startYear = startCal.get(Calendar.YEAR);

			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(DateUtils.getNidingFormat(getEndTime(position)));
			int endYear = endCal.get(Calendar.YEAR);

			switch (mode){
				default:
					// The current day's page is titled 今天. Other pages show the end date, with the
					// year flag set when the end date is in the current year.
					title = position == (getCount() - 2) ? "今天" : DateUtils.getAccountDayDate(endCal.getTimeInMillis(),
							false, nowYear == endYear);
					break;
				case MODE_WEEK:
					// The end date's year flag is true only when both dates fall in the current
					// year.
					title = String.format("%s到%s",
							DateUtils.getAccountDayDate(startCal.getTimeInMillis(), false, nowYear == startYear),
							DateUtils.getAccountDayDate(endCal.getTimeInMillis(), false,
									startYear == endYear && nowYear == startYear));
					break;
				case MODE_MONTH:
					title = DateUtils.getAccountMonthDate(endCal.getTimeInMillis(), endYear == nowYear);
					break;
				case MODE_CUSTOM:
					startCal = Calendar.getInstance();
					startCal.setTimeInMillis(DateUtils.getNidingFormat(customStart));
					startYear = startCal.get(Calendar.YEAR);
					int startMonth = startCal.get(Calendar.MONTH);

					endCal = Calendar.getInstance();
					endCal.setTimeInMillis(DateUtils.getNidingFormat(customEnd));
					// Both dates are formatted with flags taken from the start date's month and
					// year compared with now.
					title = String.format("%s到%s",
							DateUtils.getAccountDayDate(startCal.getTimeInMillis(), nowMonth == startMonth, nowYear == startYear),
							DateUtils.getAccountDayDate(endCal.getTimeInMillis(), nowMonth == startMonth, nowYear == startYear));
					break;
			}
		}

		return title;
	}

	public static final int MODE_DAY = 0;
	public static final int MODE_WEEK = 1;
	public static final int MODE_MONTH = 2;
	public static final int MODE_CUSTOM = 3;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	private String getStartTime(int pos){
		Calendar calendar = (Calendar) current.clone();

		switch (mode){
			default:
				calendar.add(Calendar.DAY_OF_MONTH, -(getCount() - 2 - pos));
				break;
			case MODE_WEEK:
				int week = calendar.get(Calendar.DAY_OF_WEEK);

				// Week pages start on Monday. When today is Sunday, stepping back one week keeps
				// Sunday as the last day of its own week, matching getEndTime.
				if (week != Calendar.MONDAY){
					calendar.set(Calendar.DAY_OF_WEEK, 2);
				}
				if (week == Calendar.SUNDAY){
					calendar.add(Calendar.WEEK_OF_YEAR, -1);
				}
				calendar.add(Calendar.WEEK_OF_YEAR, -(getCount() - 2 - pos));
				break;
			case MODE_MONTH:
				calendar.add(Calendar.MONTH, -(getCount() - 2 - pos));
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				break;
		}

		return DateUtils.getNidingFormat(calendar.getTimeInMillis());
	}

	@Override
	public int getItemPosition(Object object) {
		// Always answering POSITION_NONE makes the pager discard and recreate every fragment after
		// notifyDataSetChanged, so a mode change never shows pages from the old mode.
		return POSITION_NONE;
	}

	/**
	 * These setters do not refresh pages. Both should be set before setMode(MODE_CUSTOM), whose
	 * notifyDataSetChanged rebuilds the pages with them.
	 */
	public void setCustomStart(String customStart) {
		this.customStart = customStart;
	}

	public void setCustomEnd(String customEnd) {
		this.customEnd = customEnd;
	}
}
