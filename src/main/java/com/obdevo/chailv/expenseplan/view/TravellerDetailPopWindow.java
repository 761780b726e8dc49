/*
 * Shows a two-action pop-up for one traveller and reports the chosen action to the caller's
 * Handler as an empty message. Both buttons route to onClick, which closes the window and then
 * sends 0 for update or 1 for delete.
 */
package com.obdevo.chailv.expenseplan.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;

/**
 * 出行人详情更多操作的popupwindow
 */
public class TravellerDetailPopWindow extends PopupWindow implements View.OnClickListener {

    private Handler handler;

    public TravellerDetailPopWindow(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.menu_traveller_detail, null);
        view.findViewById(R.id.btn_traveller_detail_update).setOnClickListener(this);
        view.findViewById(R.id.btn_traveller_detail_delete).setOnClickListener(this);
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_traveller_detail_update:
                // The window closes before the message is queued; ids other than the two buttons
                // are ignored.
                dismiss();
                handler.sendEmptyMessage(0);
                break;
            case R.id.btn_traveller_detail_delete:
                dismiss();
                handler.sendEmptyMessage(1);
                break;

            default:
                break;
        }

    }
}
