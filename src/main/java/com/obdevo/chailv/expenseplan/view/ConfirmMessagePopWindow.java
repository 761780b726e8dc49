/*
 * A full-screen pop-up that asks the user to confirm contact details before moving on to the
 * SendCheck screen with an ApplyInfo. The four fields are pre-filled from the TicketInfo kept by
 * SPManager. Confirm only checks that at least one field has text, then starts SendCheck and
 * finishes the host activity. Cancel opens TicketMessage instead, and a touch above or below the
 * content panel closes the pop-up.
 */
package com.obdevo.chailv.expenseplan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expense.SendCheck;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.main.center.TicketInfo;
import com.obdevo.chailv.main.center.TicketMessage;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;

@SuppressLint("InflateParams")
public class ConfirmMessagePopWindow extends PopupWindow implements
        View.OnClickListener {

    /**
     * Held as an Activity, not a plain Context, so confirm can finish the screen that opened the
     * pop-up.
     */
    private Activity context;
    /**
     * Passed on unchanged to SendCheck when the user confirms.
     */
    private ApplyInfo applyInfo;

    private LinearLayout ll_content;

    private EditText et_name;
    private EditText et_phone;
    private EditText et_email;
    private EditText et_card;

    public ConfirmMessagePopWindow(Activity context, ApplyInfo applyInfo) {
        super(context);
        this.applyInfo = applyInfo;
        this.context = context;

        SPManager spManager = new SPManager(context);
        TicketInfo ticketInfo = spManager.getTicketInfo();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.confirm_message_layout, null);

        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Activity);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        Button btn_cancel = (Button) mMenuView
                .findViewById(R.id.btn_edit_remark_cancle);
        Button btn_confirm = (Button) mMenuView
                .findViewById(R.id.btn_edit_remark_confirm);

        ll_content = (LinearLayout) mMenuView
                .findViewById(R.id.ll_content);

        et_name = (EditText) mMenuView
                .findViewById(R.id.et_message_name);
        et_phone = (EditText) mMenuView
                .findViewById(R.id.et_message_phone);
        et_email = (EditText) mMenuView
                .findViewById(R.id.et_message_email);
        et_card = (EditText) mMenuView
                .findViewById(R.id.et_message_card);

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // With no stored ticket info, all four fields start empty, and confirm will refuse until
        // one of them is filled.
        if (ticketInfo != null) {
            et_name.setText(ticketInfo.getUserName());
            et_phone.setText(ticketInfo.getPhoneNum());
            et_email.setText(ticketInfo.getEmail());
            et_card.setText(ticketInfo.getIdCardNum());
        }

        // Closes the pop-up when the touch's raw Y lies above or below ll_content on screen;
        // touches inside the panel's height are kept. Returning true consumes every touch on the
        // background view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // performClick is called on release here, unlike the calendar pop-up, which
                    // calls it on press.
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }

                int[] location = new int[2];
                ll_content.getLocationOnScreen(location);
                if (location[1] > event.getRawY()
                        || location[1] + ll_content.getHeight() < event
                        .getRawY()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel leads to TicketMessage, where the stored details can be edited, and closes
            // the pop-up.
            case R.id.btn_edit_remark_cancle:
                Intent intent = new Intent(context, TicketMessage.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_edit_remark_confirm:
                // The toast appears only when all four fields are blank after trimming; any single
                // filled field lets confirm go ahead.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())
                        && TextUtils.isEmpty(et_phone.getText().toString().trim())
                        && TextUtils.isEmpty(et_email.getText().toString().trim())
                        && TextUtils.isEmpty(et_card.getText().toString().trim())) {
                    ToastUtils.showToast(context, R.string.tickets_error);
                } else {
                    confirm();
                    dismiss();
                }
                break;

        }
    }

    /**
     * SendCheck gets applyInfo under sms_tag and the fixed value 22 under plan_data; the text
     * typed into the four fields is not put in the intent.
     */
    private void confirm() {
        Intent intentCheck = new Intent(context, SendCheck.class);
        intentCheck.putExtra("sms_tag", applyInfo);
        intentCheck.putExtra("plan_data", 22);
        context.startActivity(intentCheck);
        // Finishing the host after starting SendCheck removes it from the back stack, so going
        // back from SendCheck does not return to it.
        context.finish();
    }


}
