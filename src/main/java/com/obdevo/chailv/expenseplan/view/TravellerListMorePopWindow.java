/*
 * Shows a two-action pop-up on the traveller list and passes the choice to the caller's Handler.
 * onClick sends 0 for new or 1 for delete, then closes the window; the Handler must be non-null
 * before any click.
 */
package com.obdevo.chailv.expenseplan.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;

/**
 * 出行人列表更多操作的popupwindow
 */
public class TravellerListMorePopWindow extends PopupWindow implements View.OnClickListener {

    private Handler handler;

    public TravellerListMorePopWindow(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.menu_traveller_list, null);
        view.findViewById(R.id.btn_traveller_list_new).setOnClickListener(this);
        view.findViewById(R.id.btn_traveller_list_delete).setOnClickListener(this);
        this.setFocusable(true);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The message is queued before the window closes; other ids fall through to default
            // and do nothing.
            case R.id.btn_traveller_list_new:
                handler.sendEmptyMessage(0);
                dismiss();
                break;
            case R.id.btn_traveller_list_delete:
                handler.sendEmptyMessage(1);
                dismiss();
                break;
            default:
                break;
        }

    }
}
