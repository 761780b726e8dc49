/*
 * Builds a popup entirely in code: a year picker covering the current year and the ten before it,
 * a month picker from 1 to 12, and a confirm button. Starting values are parsed from the two
 * TextViews the caller passes. Confirm writes the picks back into those same views and dismisses.
 * Closing by an outside touch or back writes nothing.
 */
package com.obdevo.chailv.setting.analyze;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.Calendar;

/**
 * 选择年、月的popupwindow:确定后年写入tvYear(year_calendar格式),月写入tvMonth(1-12)
 */
public class AnalyzeTimePopupWindow extends PopupWindow {

    public AnalyzeTimePopupWindow(final Activity context, final TextView tvYear, final TextView tvMonth) {
        super(context);
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(curYear - 10);
        yearPicker.setMaxValue(curYear);
        // Removes 年 before parsing so a year this popup wrote can be read again. Text outside the
        // picker range, such as a year eleven back, falls back to the current year.
        yearPicker.setValue(parse(tvYear.getText().toString().replace("年", ""), curYear, curYear - 10, curYear));
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Falls back to the current month; Calendar.MONTH counts from 0, hence the +1.
        monthPicker.setValue(parse(tvMonth.getText().toString(), Calendar.getInstance().get(Calendar.MONTH) + 1, 1, 12));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 splits the row evenly; the month picker gets its own copy of
        // the params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        pickers.addView(yearPicker, lp);
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(lp));

        Button btnConfirm = new Button(context);
        btnConfirm.setText(android.R.string.ok);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year goes through the year_calendar string and month as a bare number, matching
                // what the constructor parses.
                tvYear.setText(context.getString(R.string.year_calendar, String.valueOf(yearPicker.getValue())));
                tvMonth.setText(String.valueOf(monthPicker.getValue()));
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(btnConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Semi-transparent black. PopupWindow needs a background for outside touches to dismiss it
        // on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Returns def for unparsable text or values outside [min, max], and def itself is not
     * range-checked. For example, parse("13", 5, 1, 12) gives 5 and parse(" 7 ", 5, 1, 12) gives
     * 7.
     */
    private static int parse(String text, int def, int min, int max) {
        try {
            int value = Integer.parseInt(text.trim());
            return value < min || value > max ? def : value;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
