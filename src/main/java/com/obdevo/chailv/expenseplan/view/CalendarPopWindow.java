/*
 * A full-screen translucent pop-up that holds a CalendarView in range mode and writes the chosen
 * start and end dates into a TextView supplied by the caller. Date taps reach ItemClickListener,
 * which stores the range in start and end. The arrow buttons page the month and refresh the
 * header, and confirm formats the range into tv_result and closes the window. After
 * setEnableHistory(false), confirm refuses a range that starts before today. A touch above or
 * below the calendar panel also closes the window.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.CalendarView;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：自定义日历弹出框
 */
@SuppressLint({"InflateParams"})
public class CalendarPopWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private CalendarView calendarViewRange;
    // 上面的年月
    private TextView tv_month;
    // 内容layout
    private RelativeLayout layout_calendar;

    // The last range reported by the calendar view. Both start as the current moment, so
    // confirming before any tap gives a range from today to today.
    private Date start, end;

    // The caller's TextView; confirm writes the formatted range into it.
    private TextView tv_result;

    // 是否可选历史日期
    private boolean enableHistory = true;

    // The inflated view fills the screen behind a half-transparent black background, with the
    // calendar panel inside it.
    public CalendarPopWindow(Activity context, TextView tv_result) {
        super(context);
        this.tv_result = tv_result;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.calendar_more_popup_layout,
                null);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // A focusable pop-up takes key events, so the back key closes it.
        this.setFocusable(true);

        calendarViewRange = (CalendarView) mMenuView
                .findViewById(R.id.calendar);
        // 上一月
        ImageButton ib_left = (ImageButton) mMenuView
                .findViewById(R.id.calendarLeft);
        // 下一月
        ImageButton ib_right = (ImageButton) mMenuView
                .findViewById(R.id.calendarRight);
        // 当前年月
        tv_month = (TextView) mMenuView.findViewById(R.id.calendarCenter);
        // 确定按钮
        Button btn_confirm = (Button) mMenuView
                .findViewById(R.id.btn_calendar_confirm);

        layout_calendar = (RelativeLayout) mMenuView.findViewById(R.id.layout_calendar);

        calendarViewRange.setOnItemClickListener(new ItemClickListener());
        calendarViewRange.setSelectMore(true);
        calendarViewRange.invalidate();

        // The header is built by splitting the view's year-month text at its first hyphen: the
        // part before fills the first placeholder of the date string and the part after fills the
        // second. Text without a hyphen leaves the header as laid out.
        String rangeCalendar = calendarViewRange.getYearAndmonth();
        int index = rangeCalendar.indexOf("-");
        if (index != -1) {
            tv_month.setText(context.getString(R.string.account_calendar_date, rangeCalendar.substring(0, index), rangeCalendar.substring(index + 1)));
        }

        ib_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // The whole pop-up view gets this listener. It compares only the raw Y of the touch with
        // the panel's top and bottom on screen, so touches beside the panel at the same height do
        // not close it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Calling performClick on press keeps the touch handler in step with click
                        // accessibility.
                        v.performClick();
                        break;
                }

                int[] location = new int[2];
                layout_calendar.getLocationOnScreen(location);
                if (location[1] > event.getRawY()
                        || location[1] + layout_calendar.getHeight() < event
                        .getRawY()) {
                    dismiss();
                }
                // Returning true consumes every touch on the background view.
                return true;
            }
        });


        start = new Date();
        end = new Date();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendarLeft:
                // 上一个月
                String leftYearAndMonth = calendarViewRange.clickLeftMonth();
                int indexLeft = leftYearAndMonth.indexOf("-");
                if (indexLeft != -1) {
                    tv_month.setText(context.getString(R.string.account_calendar_date, leftYearAndMonth.substring(0, indexLeft), leftYearAndMonth.substring(indexLeft + 1)));
                }
                break;
            case R.id.calendarRight:
                // 下一个月
                String rightYearAndMonth = calendarViewRange.clickRightMonth();
                int indexRight = rightYearAndMonth.indexOf("-");
                if (indexRight != -1) {
                    tv_month.setText(context.getString(R.string.account_calendar_date, rightYearAndMonth.substring(0, indexRight), rightYearAndMonth.substring(indexRight + 1)));
                }
                break;

            case R.id.btn_calendar_confirm:
                // A null bound from the calendar view leads to the please-select-time toast
                // instead of a result.
                if (start != null && end != null) {
                    // 是否可选历史日期
                    if (!enableHistory) {
                        // Formatting now as year/month/day and parsing it back drops the time of
                        // day, giving today's midnight in the default zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        try {
                            Date currentTime = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
                            // Date.compareTo returns -1 when start is earlier. A start on any
                            // earlier day is refused, while a start at any time today passes,
                            // because it is not before midnight today.
                            if (start.compareTo(currentTime) == -1) {
                                ToastUtils.showToast(context, R.string.calendar_no_history);
                                // This break leaves the switch before dismiss, so the pop-up stays
                                // open and the user can pick again.
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both bounds go through DateTimeUtils.returnFormatTime and fill the two
                    // placeholders of the time-gap string.
                    tv_result.setText(context.getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(start.getTime()), DateTimeUtils.returnFormatTime(end.getTime())));
                    dismiss();
                } else {
                    ToastUtils.showToast(context, R.string.please_select_time);
                }
                break;
        }
    }

    //日期点击事件
    private class ItemClickListener implements CalendarView.OnItemClickListener {

        @Override
        public void OnItemClick(Date selectedStartDate,
                                Date selectedEndDate, Date downDate) {
            // Only the start and end of the range are kept; the tapped date is not used.
            start = selectedStartDate;
            end = selectedEndDate;

        }
    }

    /**
     * 是否可选历史时间
     */
    public boolean isEnableHistory() {
        return enableHistory;
    }

    public void setEnableHistory(boolean enableHistory) {
        this.enableHistory = enableHistory;
    }
}
