package com.obdevo.chailv.account.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.Calendar;

/**
 * 选择日期的popupwindow:确定后把日期和星期写入tv_result(account_calendar_item_date格式)
 */
public class TimePopupWindow extends PopupWindow {

    public TimePopupWindow(final Activity context, final TextView tv_result) {
        super(context);
        final DatePicker datePicker = new DatePicker(context);
        // 打开时选中输入框中已有的日期
        Calendar calendar = Calendar.getInstance();
        String text = tv_result.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            long time = DateTimeUtils.getAccountDate(text);
            if (time > 0) {
                calendar.setTimeInMillis(time);
            }
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        Button btnConfirm = new Button(context);
        btnConfirm.setText(android.R.string.ok);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                tv_result.setText(context.getString(R.string.account_calendar_item_date,
                        DateTimeUtils.returnFormatTime(chosen.getTimeInMillis()),
                        DateTimeUtils.getWeekOfDate(chosen.getTime(), context)));
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(btnConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
