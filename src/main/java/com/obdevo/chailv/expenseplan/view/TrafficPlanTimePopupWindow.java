/*
 * Provides a full-screen pop-up with four wheels for picking year, month, day and hour, and writes
 * the pick back into a TextView. The Activity constructors inflate the layout and give each wheel
 * a WheelTextAdapter and one shared selection listener. prepareData then seeds the wheels from the
 * TextView's current text, or from the current time if it is blank. Scrolling a wheel updates the
 * mCur fields, and changing the year or month rebuilds the day list for that month's length.
 * Confirm writes the pick as year/month/day/hour when useResult is set and closes the window; a
 * touch above the picker panel also closes it.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.view.wheel.TosAdapterView;
import com.obdevo.chailv.view.wheel.TosGallery;
import com.obdevo.chailv.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择年、月、日和小时的popupwindow
 */
public class TrafficPlanTimePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Days per month, indexed by 0-based month; prepareDayDate replaces February's entry with 28
     * or 29.
     */
    private static final int[] DAYS_PER_MONTH = {
            31,
            28,
            31,
            30,
            31,
            30,
            31,
            31,
            30,
            31,
            30,
            31};
    private static final String[] MONTH_NAME = {"1月", "2月", "3月", "4月", "5月", "6月", "7月",
            "8月", "9月", "10月", "11月", "12月"};
    /**
     * Hour labels indexed by hour of day 0 to 23, used both for the hour wheel rows and for the
     * formatted result.
     */
    private static final String[] AM_PM_NAME = {"0时", "1时", "2时", "3时", "4时", "5时", "6时",
            "7时", "8时", "9时", "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时"};
    /**
     * Backing lists for the four wheels; each TextInfo.mIndex holds the value its row stands for.
     */
    public ArrayList<TextInfo> mMonths = new ArrayList<>();
    public ArrayList<TextInfo> mYears = new ArrayList<>();
    public ArrayList<TextInfo> mDates = new ArrayList<>();
    public ArrayList<TextInfo> mAMPM = new ArrayList<>();
    private View mMenuview;
    private WheelView mDateWheel = null;
    private WheelView mMonthWheel = null;
    private WheelView mYearWheel = null;
    private WheelView mAMPMWheel = null;
    private Activity context;
    private TextView tv_result;
    /**
     * Current picks: mCurDate is the 1-based day, mCurMonth the 0-based month, mCurYear the full
     * year and mCurAPM the hour 0 to 23. The listener keeps them in step with the wheels, and
     * onClick and getCurrentDate format them.
     */
    private int mCurDate = 0;
    private int mCurMonth = 0;
    private int mCurYear = 0;
    private int mCurAPM = 0;
    /**
     * When false, confirming only closes the window, and the pick is available only through
     * getCurrentDate.
     */
    private boolean useResult;

    @SuppressLint("InflateParams")
    public TrafficPlanTimePopupWindow(Activity context, TextView tv_result, boolean useResult) {
        super(context);
        this.useResult = useResult;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuview = inflater.inflate(R.layout.plan_time_view, null);
        this.setContentView(mMenuview);
        this.context = context;
        this.tv_result = tv_result;
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        Button btn_confirm = (Button) mMenuview.findViewById(R.id.btn_confirm);
        mYearWheel = (WheelView) mMenuview.findViewById(R.id.date_yrar);
        mMonthWheel = (WheelView) mMenuview.findViewById(R.id.date_month);
        mDateWheel = (WheelView) mMenuview.findViewById(R.id.date_day);
        mAMPMWheel = (WheelView) mMenuview.findViewById(R.id.date_am_pm);
        btn_confirm.setOnClickListener(this);
        // Each adapter reports zero rows until prepareData hands it a list.
        mYearWheel.setAdapter(new WheelTextAdapter(context));

        // One listener serves all four wheels, told apart by the parent's id. The adapters report
        // a huge row count, so the raw position is reduced modulo the list size; in the 12-month
        // list, position 243 maps to index 3.
        TosAdapterView.OnItemSelectedListener listener = new TosAdapterView.OnItemSelectedListener() {
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.date_yrar:
                        TextInfo infoYear = mYears.get(position % mYears.size());
                        setYear(infoYear.mIndex);
                        break;
                    case R.id.date_month:
                        TextInfo info = mMonths.get(position % mMonths.size());
                        setMonth(info.mIndex);
                        break;
                    case R.id.date_day:
                        TextInfo infoDay = mDates.get(position % mDates.size());
                        setDate(infoDay.mIndex);
                        break;
                    case R.id.date_am_pm:
                        TextInfo infoAm = mAMPM.get(position % mAMPM.size());
                        setAMPM(infoAm.mIndex);
                        break;
                }
            }

            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        };
        mYearWheel.setOnItemSelectedListener(listener);
        mMonthWheel.setAdapter(new WheelTextAdapter(context));
        mMonthWheel.setOnItemSelectedListener(listener);
        mDateWheel.setAdapter(new WheelTextAdapter(context));
        mDateWheel.setOnItemSelectedListener(listener);
        mAMPMWheel.setAdapter(new WheelTextAdapter(context));
        mAMPMWheel.setOnItemSelectedListener(listener);
        // prepareData must run after all four adapters are set, because it casts each wheel's
        // adapter to WheelTextAdapter.
        mMenuview.setOnTouchListener(new TouchListener());
        prepareData();
    }

    /**
     * These constructors inflate nothing and leave the wheels, lists and tv_result unset; only the
     * Activity constructors build the picker.
     */
    public TrafficPlanTimePopupWindow(Context context) {
        super(context);
    }

    public TrafficPlanTimePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as the three-argument form with useResult true, so confirm writes into tv_result.
     */
    @SuppressLint("InflateParams")
    public TrafficPlanTimePopupWindow(Activity context, TextView tv_result) {
        this(context, tv_result, true);
    }

    /**
     * Non-blank text is turned into milliseconds by DateTimeUtils.getYYMMDDHH and used as the
     * start; blank text starts from the current time. The mCur fields are set before
     * prepareDayDate runs, because it clamps the day and positions the day wheel from mCurDate.
     */
    private void prepareData() {
        Calendar chosenCalendar;
        if (!TextUtils.isEmpty(tv_result.getText().toString().trim())) {
            chosenCalendar = Calendar.getInstance();
            chosenCalendar.setTimeInMillis(DateTimeUtils.getYYMMDDHH(tv_result.getText().toString().trim()));
        } else {
            chosenCalendar = Calendar.getInstance();
        }
        int curYear = chosenCalendar.get(Calendar.YEAR);
        int curMonth = chosenCalendar.get(Calendar.MONTH);
        int curDate = chosenCalendar.get(Calendar.DAY_OF_MONTH);
        int curAPM = chosenCalendar.get(Calendar.HOUR_OF_DAY);
        // The year wheel covers eleven years, five on either side of the start year.
        int startYear = curYear - 5;
        int endYear = curYear + 5;
        mCurDate = curDate;
        mCurMonth = curMonth;
        mCurYear = curYear;
        mCurAPM = curAPM;
        for (int i = 0; i < MONTH_NAME.length; i++) {
            mMonths.add(new TextInfo(i, MONTH_NAME[i], (i == curMonth)));
        }
        for (int i = startYear; i <= endYear; i++) {
            mYears.add(new TextInfo(i, i + "年", (i == curYear)));
        }
        for (int i = 0; i < AM_PM_NAME.length; i++) {
            mAMPM.add(new TextInfo(i, AM_PM_NAME[i], (i == mCurAPM)));
        }
        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);
        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears);
        ((WheelTextAdapter) mAMPMWheel.getAdapter()).setData(mAMPM);
        prepareDayDate(curYear, curMonth, curDate);
        // Selections are pushed 20 full cycles into the endless list so the wheel can scroll both
        // ways. For months, curMonth 3 gives 12*20 + 3 = 243. For years, the start year Y gives
        // Y-(Y-5) + 11*20 = 225, and 225 % 11 = 5, which is the row for Y. The hour wheel is set
        // to its raw index without this offset.
        mMonthWheel.setSelection(mMonths.size() * 20 + curMonth);
        mYearWheel.setSelection(curYear - startYear + (mYears.size() * 20));
        mDateWheel.setSelection(curDate - 1 + (mDates.size() * 20));
        mAMPMWheel.setSelection(curAPM);
    }

    /**
     * Rebuilds the day list for one month. The curDate argument only sets each row's selected
     * flag; the wheel position comes from mCurDate, which is first clamped to the month length.
     * Example: mCurDate 31 in a non-leap February gives 28 days, so mCurDate becomes 28. The
     * selection is then 27 + 28*20 = 587, and row 587 % 28 = 27 holds day 28.
     */
    private void prepareDayDate(int year, int month, int curDate) {
        mDates.clear();
        int dates = DAYS_PER_MONTH[month];
        // February uses the leap-year check instead of the table value.
        if (1 == month) {
            if (isLeapYear(year)) {
                dates = 29;
            } else {
                dates = 28;
            }
        }
        if (mCurDate > dates) {
            mCurDate = dates;
        }
        for (int i = 1; i <= dates; i++) {
            mDates.add(new TextInfo(i, i + "日", (i == curDate)));
        }
        ((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates);
        mDateWheel.setSelection(mCurDate - 1 + (mDates.size() * 20));
    }

    /**
     * Only stores the day; the other wheels do not depend on it.
     */
    private void setDate(int date) {
        if (date != mCurDate) {
            mCurDate = date;
        }
    }

    private void setAMPM(int date) {
        if (date != mCurAPM) {
            mCurAPM = date;
        }
    }

    /**
     * Only a real year change rebuilds the days, since the year can change February's length.
     */
    private void setYear(int year) {
        if (year != mCurYear) {
            mCurYear = year;
            prepareDayDate(year, mCurMonth, mCurDate);
        }
    }

    /**
     * A month change rebuilds the days for the new month and clamps mCurDate. The row flag passed
     * along comes from the system's day of month, not from mCurDate.
     */
    private void setMonth(int month) {
        if (month != mCurMonth) {
            mCurMonth = month;
            int curDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            prepareDayDate(mCurYear, month, curDate);
        }
    }

    /**
     * A year divisible by 4 is a leap year unless it is divisible by 100; a century year is a leap
     * year only when it is divisible by 400.
     */
    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || ((year % 400) == 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (useResult) {
                    // The month is stored 0-based, so one is added. Year Y, month index 2, day 5
                    // and hour 9 give Y/03/05/9时.
                    tv_result.setText(String.format(Locale.getDefault(), "%02d/%02d/%02d/%s", mCurYear, mCurMonth + 1, mCurDate, AM_PM_NAME[mCurAPM]));
                }
                dismiss();
                break;
        }
    }

    /**
     * 应该在结束的时候调用，否则会返回前面的时间
     */
    public String getCurrentDate() {
        return String.format(Locale.getDefault(), "%02d/%02d/%02d/%s", mCurYear, mCurMonth + 1, mCurDate, AM_PM_NAME[mCurAPM]);
    }

    /**
     * Closes the window when a finger is lifted above the top of pop_layout_main; a lift at or
     * below that line keeps it open. Every event is consumed.
     */
    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
            }
            // event.getY is measured from mMenuview's top, while getTop is measured from
            // pop_layout_main's parent.
            int height = mMenuview.findViewById(R.id.pop_layout_main).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    TrafficPlanTimePopupWindow.this.dismiss();
                }
            }
            return true;
        }

    }

    /**
     * One wheel row: the label, the value it stands for in mIndex, and a selected flag. mColor
     * stays black whether or not the row is selected, and the adapter paints every row with it.
     */
    protected class TextInfo {
        public String mText;
        public boolean mIsSelected = false;
        public int mIndex = -1;
        public int mColor = Color.BLACK;

        public TextInfo(int index, String text, boolean isSelected) {
            mIndex = index;
            mText = text;
            mIsSelected = isSelected;
            if (isSelected) {
                mColor = Color.BLACK;
            }
        }
    }

    /**
     * Feeds an endless wheel: with data it reports Integer.MAX_VALUE rows and maps each position
     * back with position modulo the list size; with no data it reports none.
     */
    protected class WheelTextAdapter extends BaseAdapter {

        ArrayList<TextInfo> mData = null;

        int mWidth = LayoutParams.MATCH_PARENT;
        /**
         * Row height in dp, converted to pixels in the constructor.
         */
        int mHeight = 50;
        Context mContext = null;

        public WheelTextAdapter(Context context) {
            mContext = context;
            mHeight = DisplayUtils.dip2px(mContext, mHeight);
        }

        /**
         * Keeps the caller's list itself, so later changes to that list, such as prepareDayDate
         * clearing mDates, appear after the next notifyDataSetChanged.
         */
        public void setData(ArrayList<TextInfo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * The new width only affects rows created afterwards, because getView sets layout params
         * only on new views.
         */
        public void setItemSize(int width) {
            mWidth = width;
            mHeight = DisplayUtils.dip2px(context, mHeight);
        }

        @Override
        public int getCount() {
            return (null != mData) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public TextInfo getItem(int position) {
            return (null != mData) ? mData.get(position % mData.size()) : null;
        }

        @Override
        public long getItemId(int position) {
            // Needs data to be set; maps the position the same way as getItem.
            return position % mData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            if (null == convertView) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));

                view = (TextView) convertView;
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                view.setTextColor(Color.BLACK);
            }
            if (null == view) {
                view = (TextView) convertView;
            }
            TextInfo info = getItem(position);
            view.setText(info.mText);
            view.setTextColor(info.mColor);
            return convertView;
        }

    }
}
