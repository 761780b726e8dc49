/*
 * Handles the four arrow buttons of the month picker by reading and rewriting the activity's
 * labels. The year arrows move yearLabel by one, but only while it stays within minYear..maxYear.
 * They then rewrite the header as year-month and reload the list. The month arrows hand off to
 * lastMonth and nextMonth, which update their own labels and reload the list.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.view.View;

public class Detail_Acitvity$SelectDateButtonListener implements View.OnClickListener {

		private Detail_Acitvity activity;

		public Detail_Acitvity$SelectDateButtonListener(Detail_Acitvity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prev_year_button:
				// Year text is compared as an int on every click; when the label already equals
				// minYear, the click does nothing.
				if (Integer.valueOf(activity.yearLabel.getText().toString()) > Integer
						.valueOf(activity.minYear)) {
					activity.yearLabel.setText(String.valueOf(Integer.valueOf(activity.yearLabel
							.getText().toString()) - 1));
					Detail_Acitvity.getDateHeaderText(activity).setText(activity.yearLabel.getText().toString() + "-"
							+ Detail_Acitvity.getMonthLabel(activity).getText().toString());
					// getDateToCalendar reads the label just written, so the header and the query
					// use the same year-month.
					activity.addDataForListView(activity.getDateToCalendar());
				}
				break;
			case R.id.next_year_button:
				if (Integer.valueOf(activity.yearLabel.getText().toString()) < Integer
						.valueOf(activity.maxYear)) {
					activity.yearLabel.setText(String.valueOf(Integer.valueOf(activity.yearLabel
							.getText().toString()) + 1));
					Detail_Acitvity.getDateHeaderText(activity).setText(activity.yearLabel.getText().toString() + "-"
							+ Detail_Acitvity.getMonthLabel(activity).getText().toString());
					activity.addDataForListView(activity.getDateToCalendar());
				}
				break;
			case R.id.prev_month_button:

				activity.lastMonth();

				break;
			case R.id.next_month_button:

				activity.nextMonth();

				break;

			}
		}

	}
