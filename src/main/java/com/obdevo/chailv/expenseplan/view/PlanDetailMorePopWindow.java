/*
 * Shows a pop-up menu of actions for one plan and passes the chosen action to the caller as a
 * Handler message. The constructor inflates the menu and routes every button's clicks to onClick.
 * It then shows or hides each button according to the process state, so the set of visible actions
 * is fixed when the window is built. onClick sends one empty message whose what code identifies
 * the button, then dismisses the window; the receiving Handler decides what each code does.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;

/**
 * 行程详情更多操作的popupwindow
 */
public class PlanDetailMorePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the action codes from onClick; it is used on every click, so the caller must supply
     * a non-null Handler.
     */
    private Handler mHandler;

    /**
     * process may be null, but then applyInfo is read for its company id, so applyInfo must be
     * non-null in that case.
     */
    @SuppressLint("InflateParams")
    public PlanDetailMorePopWindow(Activity context, ApplyInfo applyInfo, Handler handler, ApplyProcess process) {
        super(context);
        mHandler = handler;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout width and height attributes are not
        // applied; the window size comes from the WRAP_CONTENT calls below.
        @SuppressLint("InflateParams") View mMenuView = inflater.inflate(R.layout.plan_detail_more_popup_layout, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        final Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_expense_detail_delete);
        final Button btn_update = (Button) mMenuView.findViewById(R.id.btn_expense_detail_update);
        final Button btn_check = (Button) mMenuView.findViewById(R.id.btn_expense_detail_check);
        final Button btn_tell = (Button) mMenuView.findViewById(R.id.btn_expense_tell_finance);
        final Button btn_back = (Button) mMenuView.findViewById(R.id.btn_expense_backout);
        final Button btn_create = (Button) mMenuView.findViewById(R.id.btn_expense_new);
        // All six buttons share this window as their listener; onClick tells them apart by view
        // id.
        btn_delete.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_tell.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        /*
          根据行程单状态，设置中间的按钮是否可见（审核中、已同意、被驳回、未提交）
         */
        int state = process == null ? -1 : process.getState();
        // A null process maps to -1, the not-submitted case. A state outside -1 to 2 matches no
        // case, so every button keeps the visibility it has in the layout. Each step only switches
        // between VISIBLE and GONE, so a button the layout marks INVISIBLE stays INVISIBLE.
        switch (state) {
            // Not submitted: delete and update are shown; tell-finance, back-out and new are
            // hidden; the check button depends on the company id below.
            case -1:
                if (btn_delete.getVisibility() == View.GONE) {
                    btn_delete.setVisibility(View.VISIBLE);
                }
                if (btn_update.getVisibility() == View.GONE) {
                    btn_update.setVisibility(View.VISIBLE);
                }
                if (btn_tell.getVisibility() == View.VISIBLE) {
                    btn_tell.setVisibility(View.GONE);
                }
                if (btn_back.getVisibility() == View.VISIBLE) {
                    btn_back.setVisibility(View.GONE);
                }
                // A null or empty company id hides the check button; any non-empty id shows it.
                if (TextUtils.isEmpty(applyInfo.getCompanyId())) {// 如果是个人版的，都不可以去审批
                    if (btn_check.getVisibility() == View.VISIBLE) {
                        btn_check.setVisibility(View.GONE);
                    }
                } else {
                    if (btn_check.getVisibility() == View.GONE) {
                        btn_check.setVisibility(View.VISIBLE);
                    }
                }
                if (btn_create.getVisibility() == View.VISIBLE) {
                    btn_create.setVisibility(View.GONE);
                }
                break;
            // Only the back-out button stays visible.
            case 0: // 审核中，取消申请并撤回
                if (btn_delete.getVisibility() == View.VISIBLE) {
                    btn_delete.setVisibility(View.GONE);
                }
                if (btn_update.getVisibility() == View.VISIBLE) {
                    btn_update.setVisibility(View.GONE);
                }
                if (btn_check.getVisibility() == View.VISIBLE) {
                    btn_check.setVisibility(View.GONE);
                }
                if (btn_tell.getVisibility() == View.VISIBLE) {
                    btn_tell.setVisibility(View.GONE);
                }
                if (btn_back.getVisibility() == View.GONE) {
                    btn_back.setVisibility(View.VISIBLE);
                }
                if (btn_create.getVisibility() == View.VISIBLE) {
                    btn_create.setVisibility(View.GONE);
                }
                break;
            // Update, tell-finance and new are shown; delete, check and back-out are hidden.
            case 1: // 已同意，告诉财务
                if (btn_delete.getVisibility() == View.VISIBLE) {
                    btn_delete.setVisibility(View.GONE);
                }
                if (btn_update.getVisibility() == View.GONE) {
                    btn_update.setVisibility(View.VISIBLE);
                }
                if (btn_check.getVisibility() == View.VISIBLE) {
                    btn_check.setVisibility(View.GONE);
                }
                if (btn_tell.getVisibility() == View.GONE) {
                    btn_tell.setVisibility(View.VISIBLE);
                }
                if (btn_back.getVisibility() == View.VISIBLE) {
                    btn_back.setVisibility(View.GONE);
                }
                if (btn_create.getVisibility() == View.GONE) {
                    btn_create.setVisibility(View.VISIBLE);
                }
                break;
            // Delete, update and check are shown; tell-finance, back-out and new are hidden.
            case 2: // 已驳回，重新编辑并删除
                if (btn_delete.getVisibility() == View.GONE) {
                    btn_delete.setVisibility(View.VISIBLE);
                }
                if (btn_update.getVisibility() == View.GONE) {
                    btn_update.setVisibility(View.VISIBLE);
                }
                if (btn_check.getVisibility() == View.GONE) {
                    btn_check.setVisibility(View.VISIBLE);
                }
                if (btn_tell.getVisibility() == View.VISIBLE) {
                    btn_tell.setVisibility(View.GONE);
                }
                if (btn_back.getVisibility() == View.VISIBLE) {
                    btn_back.setVisibility(View.GONE);
                }
                if (btn_create.getVisibility() == View.VISIBLE) {
                    btn_create.setVisibility(View.GONE);
                }
                break;
        }

        // Receives touches on the content root that no button consumes. A press calls performClick
        // on the root, and every event is reported as handled, so it goes no further.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Codes sent: delete 1, update 2, check 3, back-out 4, tell-finance 5, new 6. Each message
        // is queued before dismiss runs, and it is delivered later on the Handler's thread. Other
        // ids do nothing.
        switch (view.getId()) {
            case R.id.btn_expense_detail_update:
                mHandler.sendEmptyMessage(2);
                dismiss();
                break;
            case R.id.btn_expense_detail_delete:
                mHandler.sendEmptyMessage(1);
                dismiss();
                break;
            case R.id.btn_expense_detail_check:
                mHandler.sendEmptyMessage(3);
                dismiss();
                break;
            case R.id.btn_expense_tell_finance:
                mHandler.sendEmptyMessage(5);
                dismiss();
                break;
            case R.id.btn_expense_backout:
                mHandler.sendEmptyMessage(4);
                dismiss();
                break;
            case R.id.btn_expense_new:// 新建权限
                mHandler.sendEmptyMessage(6);
                dismiss();
                break;
        }

    }
}
