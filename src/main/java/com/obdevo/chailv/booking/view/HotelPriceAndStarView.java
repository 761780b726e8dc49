/*
 * A hotel filter panel: a price range seek bar, an "all" checkbox and four star-level checkboxes
 * inflated into this LinearLayout. The shared onCheckedChanged keeps "all" exclusive with the
 * level boxes. Confirm collects the checked labels and their level numbers 2 to 5 and passes both,
 * comma joined, to the registered PriceeViewOnClickListener. Clear notifies that listener and then
 * unchecks every box. setArrString restores the checks from a label string and keeps that string
 * in a static field shared by all instances.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.rangeSeekBar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotelPriceAndStarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private CheckBox cb_all, cb_economics, cb_comfort, cb_grade, cb_luxury;
    private TextView tv_price_range, tv_clear, tv_confirm;
    /**
     * May be null; every call through it is guarded, so clicks before setStarOnClickListener only
     * change the boxes.
     */
    private PriceeViewOnClickListener onPriceeClickListener;
    private StringBuilder stringBuilder;
    private LinearLayout ll_price, ll_price_ll;
    private static String arrString;
    private String data;

    public HotelPriceAndStarView(Context context) {
        this(context, null);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first, because onClick dereferences tv_clear and tv_confirm, which
        // only initView assigns.
        initView(context);
        onClick();
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's children directly to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_price_star, this);
        // The seek bar is kept only in a local variable, so nothing in this class reads the chosen
        // price range back.
        RangeSeekBar rangeSeekBar = (RangeSeekBar) view.findViewById(R.id.range_seek_bar);
        rangeSeekBar.setProgressColor(Color.parseColor("#3DA4FF"));
        rangeSeekBar.setIndicatorTextDecimalFormat("0￥");
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        ll_price_ll = (LinearLayout) view.findViewById(R.id.ll_price_ll);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        cb_all = (CheckBox) view.findViewById(R.id.cb_all);
        // All five boxes report to this view's onCheckedChanged, which enforces the "all" versus
        // level exclusivity.
        cb_all.setOnCheckedChangeListener(this);
        cb_economics = (CheckBox) view.findViewById(R.id.ch_economics);
        cb_economics.setOnCheckedChangeListener(this);
        cb_comfort = (CheckBox) view.findViewById(R.id.ch_comfort);
        cb_comfort.setOnCheckedChangeListener(this);
        cb_grade = (CheckBox) view.findViewById(R.id.ch_grade);
        cb_grade.setOnCheckedChangeListener(this);
        cb_luxury = (CheckBox) view.findViewById(R.id.ch_luxury);
        cb_luxury.setOnCheckedChangeListener(this);
    }

    private void onClick() {
        stringBuilder = new StringBuilder();
        tv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPriceeClickListener != null) {
                    // The listener is told before the boxes are reset; each setChecked(false)
                    // calls onCheckedChanged, whose unchecked branches do nothing.
                    onPriceeClickListener.OnClearListener();
                }
                cb_all.setChecked(false);
                cb_economics.setChecked(false);
                cb_comfort.setChecked(false);
                cb_grade.setChecked(false);
                cb_luxury.setChecked(false);
            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> strNum = new ArrayList<>();
                List<String> str = new ArrayList<>();
                strNum.clear();
                str.clear();
                // The order of these checks fixes the output order: economics, comfort, grade,
                // luxury map to 2, 3, 4, 5.
                if (cb_economics.isChecked()) {
                    strNum.add("2");
                    str.add(cb_economics.getText().toString());
                }
                if (cb_comfort.isChecked()) {
                    str.add(cb_comfort.getText().toString());
                    strNum.add("3");
                }
                if (cb_grade.isChecked()) {
                    str.add(cb_grade.getText().toString());
                    strNum.add("4");
                }
                if (cb_luxury.isChecked()) {
                    str.add(cb_luxury.getText().toString());
                    strNum.add("5");
                }
                // When "all" is checked its label is added and the level numbers are dropped, so
                // the number string comes out empty. onCheckedChanged normally leaves no level
                // checked alongside it anyway.
                if (cb_all.isChecked()) {
                    str.add(cb_all.getText().toString());
                    strNum.clear();
                }
                String[] numArray = new String[strNum.size()];
                String[] strArray = new String[str.size()];
                strNum.toArray(numArray);
                str.toArray(strArray);
                if (onPriceeClickListener != null) {

                    // With nothing checked, both strings passed on are empty.
                    if (str.size() == 0) {
                        onPriceeClickListener.OnConfirmListener("", "");
                    } else if (str.size() > 0) {
                        // Arrays.toString turns {"2","5"} into "[2, 5]", the substring strips the
                        // brackets and removing spaces gives "2,5". The label string below keeps
                        // its ", " separators. An empty array gives "[]", which becomes "".
                        String substring = Arrays.toString(numArray).substring(1, Arrays.toString(numArray).length() - 1).replaceAll(" ", "");
                        String str_s = Arrays.toString(strArray).substring(1, Arrays.toString(strArray).length() - 1);
                        Log.i("OnConfirmListener", "OnConfirmListener: " + str_s + " --- " + substring);
                        onPriceeClickListener.OnConfirmListener(str_s, substring);

                    }
                }
            }
        });

    }

    /**
     * Returns a static field, so every instance sees the same value, as last set by setArrString.
     */
    public String getArrString() {
        return arrString;
    }

    /**
     * Makes both price containers visible; no method in this class hides them again.
     */
    public void hotelListPriceVisibility() {
        ll_price.setVisibility(View.VISIBLE);
        ll_price_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking "all" unchecks the four levels, and checking any level unchecks "all". The
        // resulting callbacks arrive unchecked and change nothing, so there is no loop. Unchecking
        // a box never checks another, so having nothing selected is possible.
        if (buttonView == cb_all) {
            if (isChecked) {
                cb_economics.setChecked(false);
                cb_comfort.setChecked(false);
                cb_grade.setChecked(false);
                cb_luxury.setChecked(false);

            }
        } else if (buttonView == cb_economics) {
            if (isChecked) {
                cb_all.setChecked(false);

            }
        } else if (buttonView == cb_comfort) {
            if (isChecked) {
                cb_all.setChecked(false);

            }
        } else if (buttonView == cb_grade) {
            if (isChecked) {
                cb_all.setChecked(false);

            }
        } else if (buttonView == cb_luxury) {
            if (isChecked) {
                cb_all.setChecked(false);

            }
        }

    }

    public interface PriceeViewOnClickListener {
        /**
         * Called with the selected star labels and their level numbers, comma separated.
         */
        void OnConfirmListener(String string, String num);

        /**
         * Fired before the clear button unchecks the boxes.
         */
        void OnClearListener();
    }

    public void setStarOnClickListener(PriceeViewOnClickListener listener) {
        // Only one listener is kept; a later call replaces it, and null is tolerated.
        this.onPriceeClickListener = listener;
    }

    public void setArrString(String str) {
        // Each box is checked when its label occurs anywhere in str, and a null str throws
        // NullPointerException here. "All" is set first, so if str names it together with a level,
        // checking the level then unchecks "all" through onCheckedChanged.
        if (str.contains("不限")) {
            cb_all.setChecked(true);
        } else {
            cb_all.setChecked(false);
        }
        if (str.contains("二星经济")) {
            cb_economics.setChecked(true);
        } else {
            cb_economics.setChecked(false);
        }
        if (str.contains("三星舒适")) {
            cb_comfort.setChecked(true);
        } else {
            cb_comfort.setChecked(false);
        }
        if (str.contains("四星高档")) {
            cb_grade.setChecked(true);
        } else {
            cb_grade.setChecked(false);
        }
        if (str.contains("五星豪华")) {
            cb_luxury.setChecked(true);
        } else {
            cb_luxury.setChecked(false);
        }
        // The string is stored only after all five boxes are updated, and it is the static value
        // getArrString returns.
        arrString = str;

    }
}
