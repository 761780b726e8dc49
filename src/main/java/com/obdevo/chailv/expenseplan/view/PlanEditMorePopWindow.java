/*
 * Shows a one-button pop-up for a plan being edited. The button either ends the edit activity with
 * a delete request or refuses with a toast. The window keeps the travel and activity passed to the
 * constructor and acts on them when the delete button is clicked.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.utils.ToastUtils;

/**
 * 行程编辑更多操作的popupwindow
 */
@SuppressLint("InflateParams")
public class PlanEditMorePopWindow extends PopupWindow implements View.OnClickListener {

    private Travel travel;
    private Activity context;

    public PlanEditMorePopWindow(Activity context, Travel travel) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.plan_edit_more_popup_layout, null);
        this.travel = travel;
        this.context = context;
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        final Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_plan_delete);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The window closes first in both branches. Deletion goes ahead only when there is no
            // travel or its oid is empty. In that case the activity finishes with RESULT_OK and
            // request_action 105, which go back to whoever started it for a result. A travel with
            // a non-empty oid is left alone.
            case R.id.btn_plan_delete:
                dismiss();
                if (travel == null || TextUtils.isEmpty(travel.getOid())) {
                    Intent intent = new Intent();
                    intent.putExtra("request_action", 105);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                } else {
                    ToastUtils.showToast(context, "订过票的行程不能删除!");
                }
                break;
        }

    }
}
