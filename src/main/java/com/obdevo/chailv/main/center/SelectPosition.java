/*
 * Bottom popup for choosing one of three positions (finance, boss, staff) and saving that choice
 * on the given user through SPManager. The constructor inflates the layout and highlights the row
 * whose string resource equals the label passed in. Row taps move the highlight and rewrite lable.
 * Only confirm writes lable into the user, changes its state and persists it; cancel, or a tap
 * above the panel, closes the popup without saving. Callers can read the current choice through
 * getLable.
 */
package com.obdevo.chailv.main.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;

/**
 * 类描述:  选择职位
 */

public class SelectPosition extends PopupWindow implements
        View.OnClickListener {

    private Activity context;
    /**
     * Created from the same activity and used only by confirm to persist the user.
     */
    private SPManager spManager;
    /**
     * Root of the inflated layout; the touch listener compares touch positions against its
     * pop_layout child.
     */
    private View mMenuView;
    /**
     * 财务
     */
    private LinearLayout ll_position_finance;
    /**
     * 老板
     */
    private LinearLayout ll_position_boss;
    /**
     * 员工
     */
    private LinearLayout ll_position_staff;
    /**
     * 财务文本
     */
    private TextView tv_position_finance;
    /**
     * 老板文本
     */
    private TextView tv_position_boss;
    /**
     * 员工文本
     */
    private TextView tv_position_staff;
    /**
     * 职位标识
     */
    private String lable;
    /**
     * 用户
     */
    private User user;

    /**
     * Returns the current highlight, which may differ from what was saved if confirm was never
     * pressed.
     */
    public String getLable() {
        return lable;
    }

    @SuppressLint("InflateParams")
    public SelectPosition(Activity context, String lable, User user) {
        super(context);
        this.user = user;
        this.context = context;
        this.lable = lable;
        spManager = new SPManager(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_position_layout, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // A focusable popup takes input focus while it is shown.
        this.setFocusable(true);
        Button btn_cancle = (Button) mMenuView
                .findViewById(R.id.btn_select_position_cancle);
        Button btn_confirm = (Button) mMenuView
                .findViewById(R.id.btn_select_position_confirm);
        ll_position_finance = (LinearLayout) mMenuView
                .findViewById(R.id.ll_position_finance);
        ll_position_boss = (LinearLayout) mMenuView
                .findViewById(R.id.ll_position_boss);
        ll_position_staff = (LinearLayout) mMenuView
                .findViewById(R.id.ll_position_staff);
        tv_position_finance = (TextView) mMenuView.findViewById(R.id.tv_position_finance);
        tv_position_boss = (TextView) mMenuView.findViewById(R.id.tv_position_boss);
        tv_position_staff = (TextView) mMenuView.findViewById(R.id.tv_position_staff);
        // 取消监听
        btn_cancle.setOnClickListener(this);
        // 确定监听
        btn_confirm.setOnClickListener(this);
        ll_position_finance.setOnClickListener(this);
        ll_position_boss.setOnClickListener(this);
        ll_position_staff.setOnClickListener(this);
        // These checks are independent. A label that equals none of the three strings leaves every
        // row unhighlighted and lable unchanged until a row is tapped.
        if (context.getResources().getString(R.string.finance).equals(lable)) {
            selectFinance();
        }
        if (context.getResources().getString(R.string.boss).equals(lable)) {
            selectBoss();
        }
        if (context.getResources().getString(R.string.staff).equals(lable)) {
            selectStaff();
        }
        // Outside-panel taps are detected by hand through this listener rather than by a popup
        // setting.
        mMenuView.setOnTouchListener(new MyTouchListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_position_cancle:
                dismiss();
                break;
            case R.id.btn_select_position_confirm:
                confirm();
                break;
            case R.id.ll_position_finance:
                selectFinance();
                break;
            case R.id.ll_position_boss:
                selectBoss();
                break;
            case R.id.ll_position_staff:
                selectStaff();
                break;
            default:
                break;
        }
    }

    /**
     * 确定选择
     */
    private void confirm() {
        // Same rule as the profile screen: state 1 becomes 2, and any other state is unchanged.
        switch (user.getUserState()) {
            case 1:
                user.setUserState(2);
                break;
            default:
                break;
        }
        // The user is changed even if the save below fails.
        user.setUserLableMark(lable);
        // The popup closes only when SPManager reports a successful save; on failure it stays open
        // with no message.
        if (spManager.setUserInfo(user)) {
            this.dismiss();
        }
    }

    /**
     * 选择老板
     */
    private void selectBoss() {
        // Each select method sets the same three parts for every row: boss_color text, a white
        // background and the plain icon for the chosen row, and finance_color text, the
        // select_window_color background and the icon ending in 1 for the other two.
        tv_position_boss.setTextColor(context.getResources().getColor(R.color.boss_color));
        tv_position_finance.setTextColor(context.getResources().getColor(R.color.finance_color));
        tv_position_staff.setTextColor(context.getResources().getColor(R.color.finance_color));
        ll_position_boss.setBackgroundColor(Color.WHITE);
        ll_position_finance.setBackgroundResource(R.color.select_window_color);
        ll_position_staff.setBackgroundResource(R.color.select_window_color);
        tv_position_finance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_finance1, 0, 0, 0);
        tv_position_boss.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_boss, 0, 0, 0);
        tv_position_staff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_staff1, 0, 0, 0);
        // lable is set last, from the resource, so the state always matches the highlighted row.
        lable = context.getResources().getString(R.string.boss);
    }

    /**
     * 选择员工
     */
    private void selectStaff() {
        tv_position_staff.setTextColor(context.getResources().getColor(R.color.boss_color));
        tv_position_boss.setTextColor(context.getResources().getColor(R.color.finance_color));
        tv_position_finance.setTextColor(context.getResources().getColor(R.color.finance_color));
        ll_position_staff.setBackgroundColor(Color.WHITE);
        ll_position_boss.setBackgroundResource(R.color.select_window_color);
        ll_position_finance.setBackgroundResource(R.color.select_window_color);
        tv_position_finance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_finance1, 0, 0, 0);
        tv_position_boss.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_boss1, 0, 0, 0);
        tv_position_staff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_staff, 0, 0, 0);
        lable = context.getResources().getString(R.string.staff);
    }

    /**
     * 选择财务
     */
    private void selectFinance() {
        // Same pattern as selectBoss, with finance as the chosen row; only the order of the steps
        // differs.
        ll_position_finance.setBackgroundColor(Color.WHITE);
        ll_position_boss.setBackgroundResource(R.color.select_window_color);
        ll_position_staff.setBackgroundResource(R.color.select_window_color);
        tv_position_finance.setTextColor(context.getResources().getColor(R.color.boss_color));
        tv_position_boss.setTextColor(context.getResources().getColor(R.color.finance_color));
        tv_position_staff.setTextColor(context.getResources().getColor(R.color.finance_color));
        tv_position_finance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_finance, 0, 0, 0);
        tv_position_boss.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_boss1, 0, 0, 0);
        tv_position_staff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_staff1, 0, 0, 0);
        lable = context.getResources().getString(R.string.finance);
    }

    /**
     * 类描述：OnTouch事件类
     */
    private class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Taken on every event but used only on ACTION_UP: a release with y smaller than
            // pop_layout's top dismisses the popup. For example, with a top of 600, a release at y
            // 300 closes it and a release at y 700 does not.
            int height = mMenuView.findViewById(R.id.pop_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                if (y < height) {
                    dismiss();
                }
            }
            // Every touch on the root view is consumed, whether or not the popup closes.
            return true;
        }
    }
}
