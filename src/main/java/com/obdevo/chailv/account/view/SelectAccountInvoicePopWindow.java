/*
 * Shows a full-screen wheel picker of plain strings over a dimmed background. When confirm is
 * pressed, it writes the chosen string into the caller's text view. The wheel's listener keeps the
 * current choice, which starts as the first string. Releasing a touch above the sheet closes the
 * popup without changing the view.
 */
package com.obdevo.chailv.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.WheelView;

import java.util.List;

public class SelectAccountInvoicePopWindow extends PopupWindow implements View.OnClickListener {
    private TextView tv_ticket;
    private View mMenuView;
    private String selectType;

    /**
     * Builds no content and sets no target view; the picker is assembled only by the other
     * constructor.
     */
    public SelectAccountInvoicePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAccountInvoicePopWindow(Activity context, TextView tv_ticket, List<String> list) {
        super(context);
        this.tv_ticket = tv_ticket;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.account_sort_layout, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        WheelView listView = (WheelView) mMenuView.findViewById(R.id.lv_data);
        Button btn_confirm = (Button) mMenuView.findViewById(R.id.btn_pop_confirm);
        listView.setItems(list);
        // Throws on an empty list; until the wheel reports a selection, confirm writes the first
        // string.
        selectType = list.get(0);
        listView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectType = item;
            }
        });
        btn_confirm.setOnClickListener(this);
        // Releasing a touch above the top of pop_layout dismisses the popup; returning true makes
        // the content view consume every touch.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_confirm:
                // Writes whatever the wheel last reported, then closes the popup.
                tv_ticket.setText(selectType);
                dismiss();
                break;
        }
    }

}
